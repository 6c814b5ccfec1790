/*
 * Dialogs opened by iDialogEntry get the label and its raw value.
 */
package biz.misara.beans.hmi.dialog_entry;

public interface iDialogEntryInterface {
    void activate(iDialogEntry owner, Object o);
}
