/*
 * A floating action button with a plus icon that toggles an expanded flag on each click, rotating
 * itself 135 degrees when expanding and back to 0 when collapsing. The flag changes at once, not
 * at the end of the 300ms animation. An optional listener then receives the resulting state.
 */
package com.garlanex.app.view.editor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garlanex.app.R;

public class ExpandableFab extends FloatingActionButton {

    private boolean expanded = false;

    private ExpandableFab.OnExpandChangedListener expandListener;

    public ExpandableFab(Context context) {
        this(context, null);
    }

    public ExpandableFab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClick();
    }

    private void setupClick() {
        setImageResource(R.mipmap.ic_editor_fab_add);
        setOnClickListener(v -> {
            // Each click requests the opposite of the current state, so clicks alternate between
            // expand and collapse.
            setExpand(!expanded);
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpand(boolean isExpand) {
        // The listener is called with the resulting state even when animateExpand returned early
        // because nothing changed.
        animateExpand(isExpand);
        if (expandListener != null) {
            expandListener.onExpandChanged(expanded);
        }
    }

    public void animateExpand(boolean isExpand) {
        // Asking for the current state does nothing, so the rotation never restarts from the wrong
        // angle.
        if (isExpand == expanded) {
            return;
        }
        ObjectAnimator rotate;
        if (isExpand) {
            rotate = ObjectAnimator.ofFloat(this, "rotation", 0f, 135f).setDuration(300);
            rotate.start();
        } else {
            rotate = ObjectAnimator.ofFloat(this, "rotation", 135f, 0f).setDuration(300);
            rotate.start();
        }
        rotate.start();
        // Updated as soon as the animation starts, so isExpanded reports the new state during the
        // rotation.
        expanded = isExpand;
    }

    public void setExpandChangedListener(OnExpandChangedListener expandChangedListener) {
        this.expandListener = expandChangedListener;
    }

    public interface OnExpandChangedListener {
        void onExpandChanged(boolean expand);
    }

}
