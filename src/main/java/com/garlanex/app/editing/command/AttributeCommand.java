package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.JSONData;

/** One attribute of an element or page changed from an old value to a new one. */
public class AttributeCommand extends DataCommand {

    private final String name;
    private final Object oldValue;
    private final Object newValue;

    public AttributeCommand(JSONData target, String name, Object oldValue, Object newValue) {
        super(target);
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void undo() {
        getTarget().setAttribute(name, oldValue);
    }

    @Override
    public void redo() {
        getTarget().setAttribute(name, newValue);
    }
}
