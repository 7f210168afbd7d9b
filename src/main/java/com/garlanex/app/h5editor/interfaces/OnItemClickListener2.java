package com.garlanex.app.h5editor.interfaces;

/** A tap on one row of a list, told by the row's position. */
public interface OnItemClickListener2 {
    void onItemClick(int position);
}
