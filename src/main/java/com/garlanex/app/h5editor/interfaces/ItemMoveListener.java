package com.garlanex.app.h5editor.interfaces;

/**
 * Hears the drag reordering of a list that ItemTouchHelperCallback drives: each step of the drag,
 * then the drop.
 */
public interface ItemMoveListener {

    /** The dragged item passed over the item at toPosition: the list should move it there now. */
    void onItemMove(int fromPosition, int toPosition);

    /** The drag ended: the item that started at fromPosition was dropped at toPosition. */
    void onDragFinished(int fromPosition, int toPosition);
}
