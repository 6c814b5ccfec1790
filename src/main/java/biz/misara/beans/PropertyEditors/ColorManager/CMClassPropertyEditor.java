/*
 * Converts between a CMClass and its name. Text becomes a new CMClass, a null value shows as empty
 * text, and generated code rebuilds the value through the constructor.
 */
package biz.misara.beans.PropertyEditors.ColorManager;

import java.beans.PropertyEditorSupport;

/**
 * Edits a CMClass property as its text.
 */
public class CMClassPropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        return getValue() == null ? "" : getValue().toString();
    }

    @Override
    public void setAsText(String text)
    {
        setValue(new CMClass(text));
    }

    @Override
    public String getJavaInitializationString()
    {
        // The text is quoted as it is: the name Alarm gives new
        // biz.misara.beans.PropertyEditors.ColorManager.CMClass("Alarm").
        return "new " + CMClass.class.getName() + "(\"" + getAsText() + "\")";
    }
}
