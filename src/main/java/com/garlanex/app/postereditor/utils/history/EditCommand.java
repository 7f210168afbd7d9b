package com.garlanex.app.postereditor.utils.history;

/**
 * One undoable edit of the editor: it was already applied when it is pushed to {@link EditHistory};
 * undo takes it back, redo applies it again.
 */
public interface EditCommand {

    void undo();

    void redo();
}
