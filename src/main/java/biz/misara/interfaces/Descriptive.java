/*
 * Declares two accessors: a list of description entries and a printable object.
 */
package biz.misara.interfaces;

import java.util.List;

/**
 * A bean that describes itself for menus and print-outs.
 */
public interface Descriptive
{
    public List getDescriptionVector();

    public Object getPrintString();
}
