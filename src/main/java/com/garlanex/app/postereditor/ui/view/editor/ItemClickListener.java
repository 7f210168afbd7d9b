package com.garlanex.app.postereditor.ui.view.editor;

/** Hears a tap on the item at a position of a list. */
public interface ItemClickListener {

    void onItemClick(int position);
}
