/*
 * One callback that receives the TaskResult of a finished task.
 */
package com.misara.interfaces.tasks;

/**
 * Called back when a task (such as a login) ends.
 */
public interface TaskListener
{
    public void taskCompleted(TaskResult result);
}
