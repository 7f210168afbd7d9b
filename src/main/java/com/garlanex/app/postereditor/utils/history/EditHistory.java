package com.garlanex.app.postereditor.utils.history;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The editor's undo and redo stacks. A pushed command empties the redo stack; the listener hears of
 * each undone or redone command and of the stack sizes after every change.
 */
public class EditHistory {

    /** Hears of executed commands and of the undo/redo counts. */
    public interface EditHistoryListener {
        void onCommandExecuted(EditCommand command, boolean undo);

        void onHistoryChanged(int undoCount, int redoCount);
    }

    private static final int MAX_SIZE = 50;

    private final Deque<EditCommand> undoStack = new ArrayDeque<>();
    private final Deque<EditCommand> redoStack = new ArrayDeque<>();
    private EditHistoryListener listener;

    public void setListener(EditHistoryListener listener) {
        this.listener = listener;
    }

    public void push(EditCommand command) {
        if (command == null) {
            return;
        }
        undoStack.push(command);
        if (undoStack.size() > MAX_SIZE) {
            undoStack.removeLast();
        }
        redoStack.clear();
        notifyChanged();
    }

    public boolean undo() {
        EditCommand command = undoStack.poll();
        if (command == null) {
            return false;
        }
        command.undo();
        redoStack.push(command);
        if (listener != null) {
            listener.onCommandExecuted(command, true);
        }
        notifyChanged();
        return true;
    }

    public boolean redo() {
        EditCommand command = redoStack.poll();
        if (command == null) {
            return false;
        }
        command.redo();
        undoStack.push(command);
        if (listener != null) {
            listener.onCommandExecuted(command, false);
        }
        notifyChanged();
        return true;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }
    }
}
