/*
 * Wraps a colour class name as an immutable value whose text form is the name itself.
 */
package biz.misara.beans.PropertyEditors.ColorManager;

/**
 * The colour class of a ColorManagerEnabled bean, as a GUI builder edits it.
 */
public class CMClass
{
    private final String name;

    public CMClass(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
