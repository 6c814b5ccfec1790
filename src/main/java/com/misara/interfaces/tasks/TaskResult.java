/*
 * Bundles a fixed message with named values kept in insertion order. Adding a name again replaces
 * its value; values can be added after construction, but the message cannot change.
 */
package com.misara.interfaces.tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a task hands its listener: a message and named results.
 */
public class TaskResult
{
    private final String message;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public TaskResult()
    {
        // An empty message and no values, because a null value adds nothing.
        this("", null);
    }

    /** A result with a message and, when value is not null, that value under the name "value". */
    public TaskResult(String message, Object value)
    {
        this.message = message;
        if (value != null)
        {
            values.put("value", value);
        }
    }

    public void add(String name, Object value)
    {
        values.put(name, value);
    }

    public String getMessage()
    {
        return message;
    }
}
