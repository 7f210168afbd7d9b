/*
 * Pins a view to the bottom edge of its CoordinatorLayout and makes its layout depend on the
 * sibling that uses H5BottomBehavior.
 */
package com.garlanex.app.h5editor.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomOptionBehavior extends CoordinatorLayout.Behavior<View> {
    public BottomOptionBehavior() {
        super();
    }

    public BottomOptionBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast holds because direct children of a CoordinatorLayout carry
     * CoordinatorLayout.LayoutParams; a sibling with no behavior gives null and so is never a
     * dependency.
     */
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        return behavior instanceof H5BottomBehavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // Default layout runs first, then the child is shifted by parent height minus its own
        // height; with it at top 0, a 1920-pixel parent and a 300-pixel child end at 1620..1920.
        parent.onLayoutChild(child, layoutDirection);
        int top = parent.getHeight() - child.getHeight();
        ViewCompat.offsetTopAndBottom(child, top);
        return true;
    }
}
