/*
 * Declares how a scripting bean stores its data-change and HMI-change script text, switches
 * scripting on or off, receives a ComboBoxModel of tags, and runs a Rhino Function to a String
 * result. Most setters come in pairs, one underscore-named and one plain.
 */
package biz.misara.interfaces;

import javax.swing.ComboBoxModel;

import org.mozilla.javascript.Function;

/**
 * A bean that runs JavaScript on data changes, over the tags of its OPCTags model.
 */
public interface JSScript
{
    public String ExecuteScript(Function func);

    public void set_DataChangeScript(String script);

    public String get_DataChangeScript();

    public void setDataChangeScript(String script);

    public String getDataChangeScript();

    public void setHMIChangeScript(String script);

    public String getHMIChangeScript();

    public void set_EnableScripting(boolean flag);

    public boolean get_EnableScripting();

    public void set_OPCTags(ComboBoxModel opcModel);

    public void setOPCTags(ComboBoxModel opcModel);
}
