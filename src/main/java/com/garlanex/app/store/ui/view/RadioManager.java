/*
 * Keeps a single selection among Checkable2 views. registerItem installs a shared click listener
 * that unchecks the previously selected item, checks the clicked one and records it, then forwards
 * the click to an optional external listener.
 */
package com.garlanex.app.store.ui.view;

import android.view.View;

import com.garlanex.app.postereditor.utils.KeyboardUtils2;

import java.util.LinkedHashMap;

public class RadioManager {
    private LinkedHashMap<Integer, Checkable2> items = new LinkedHashMap<>();
    private Checkable2 selectedItem;
    private View.OnClickListener externalClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedItem != null) {
                selectedItem.applyChecked(false);
            }
            // The clicked view is cast to Checkable2, so only views implementing that interface
            // should carry this listener.
            Checkable2 checkable2 = (Checkable2) view;
            if (null != checkable2) {
                checkable2.applyChecked(true);
                selectedItem = checkable2;
            }
            if (null != externalClickListener) {
                externalClickListener.onClick(view);
            }
        }
    };

    public void unregisterItem(Checkable2 checkable2) {
        if (null != checkable2) {
            // Hides the keyboard for the item's view, then runs the same click handling, which
            // leaves this item checked and selected and notifies the external listener.
            KeyboardUtils2.hideKeyboard((View) checkable2);
            clickListener.onClick((View) checkable2);
        }
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        externalClickListener = clickListener;
    }

    /**
     * The item must be a View, since it is cast to one to receive the shared listener. Registering
     * replaces any click listener it already had.
     */
    public void registerItem(Checkable2 checkable2) {
        ((View) checkable2).setOnClickListener(clickListener);
    }


    public Checkable2 getSelectedItem() {
        return selectedItem;
    }

    public interface Checkable2 {
        boolean isChecked();
        void toggle();
        void applyChecked(boolean checked);
    }


}
