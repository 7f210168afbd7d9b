/*
 * Applies parallel arrays of names and values to the target: undo writes the old values and redo
 * writes the new ones, both in the same forward order.
 */
package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.JSONData;

/** Several attributes of an element or page changed at once; undone and redone together. */
public class AttributesCommand extends DataCommand {

    /**
     * names[i] pairs with oldValues[i] and newValues[i], so both value arrays must be at least as
     * long as this one.
     */
    private final String[] names;
    private final Object[] oldValues;
    private final Object[] newValues;

    public AttributesCommand(JSONData target, String[] names, Object[] oldValues, Object[] newValues) {
        super(target);
        this.names = names;
        this.oldValues = oldValues;
        // The arrays are kept by reference, not copied, so later writes into the caller's arrays
        // change what undo and redo apply.
        this.newValues = newValues;
    }

    @Override
    public void undo() {
        // If a name repeats, the later entry wins: names {"a","a"} with old values {1,2} leave a
        // at 2 after undo.
        for (int i = 0; i < names.length; i++) {
            getTarget().setAttribute(names[i], oldValues[i]);
        }
    }

    @Override
    public void redo() {
        for (int i = 0; i < names.length; i++) {
            getTarget().setAttribute(names[i], newValues[i]);
        }
    }
}
