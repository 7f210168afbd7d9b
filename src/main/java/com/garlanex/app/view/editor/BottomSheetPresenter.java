package com.garlanex.app.view.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The editor's bottom drawer as a bottom sheet of its CoordinatorLayout: it rests collapsed (its
 * peek shows) while nothing is selected, opens to the element panel shown in it while an element
 * is edited, and can be dragged open.
 */
public class BottomSheetPresenter {

    private final FrameLayout drawer;
    private final BottomSheetBehavior<FrameLayout> behavior;
    private BottomSheetBehavior.BottomSheetCallback callback;
    private int wanted;
    private boolean pending;

    public BottomSheetPresenter(FrameLayout drawer) {
        this.drawer = drawer;
        ViewGroup.LayoutParams params = drawer.getLayoutParams();
        BottomSheetBehavior<FrameLayout> existing = null;
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior) {
            existing = BottomSheetBehavior.from(drawer);
        }
        if (existing == null) {
            existing = new BottomSheetBehavior<>();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) params).setBehavior(existing);
            }
        }
        behavior = existing;
        behavior.setHideable(true);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public void setCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        if (this.callback != null) {
            behavior.removeBottomSheetCallback(this.callback);
        }
        this.callback = callback;
        if (callback != null) {
            behavior.addBottomSheetCallback(callback);
        }
    }

    /**
     * The sheet takes the state asked last, once this turn's calls are done: closed and at once
     * opened again (a page tap closes the element's panel, then opens the page's), the behaviour
     * would put off the first change until the pending layout and drop the second.
     */
    private void setState(int state) {
        wanted = state;
        if (!pending) {
            pending = true;
            drawer.post(() -> {
                pending = false;
                behavior.setState(wanted);
            });
        }
    }

    /** Collapses an open (expanded) sheet; true when it was open. */
    public boolean collapseIfOpen() {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }
        return false;
    }

    public void show() {
        drawer.setVisibility(View.VISIBLE);
        setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * An element's panel takes the bottom: the panels are shown in this drawer (EditorViewProvider),
     * so the sheet opens to the panel's height.
     */
    public void hide() {
        drawer.setVisibility(View.VISIBLE);
        setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** While an element is edited its panel takes the bottom; the sheet comes back after. */
    public void setEditingState(boolean editing) {
        if (editing) {
            hide();
        } else {
            show();
        }
    }

    public void release() {
        setCallback(null);
    }
}
