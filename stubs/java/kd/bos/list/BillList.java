/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * The list control of a list page; records the clearing of its selection and its refreshes.
 */
public class BillList extends Control {

    public boolean selectionCleared;
    public int refreshCount;

    public BillList(String key) {
        super(key);
    }

    public void clearSelection() {
        selectionCleared = true;
    }

    /**
     * This only counts the call, unlike the platform, which reloads the list.
     */
    public void refresh() {
        refreshCount++;
    }
}
