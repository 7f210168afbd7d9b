package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.utils.history.EditCommand;

/**
 * An undoable edit of one piece of editor data (an element or a page); the editor reselects that
 * target after undo or redo.
 */
public abstract class DataCommand implements EditCommand {

    private final JSONData target;

    protected DataCommand(JSONData target) {
        this.target = target;
    }

    public JSONData getTarget() {
        return target;
    }
}
