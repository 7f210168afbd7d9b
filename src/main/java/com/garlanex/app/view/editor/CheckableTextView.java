/*
 * A TextView that carries a checked flag and exposes it as the state_checked drawable state, so
 * state-list drawables and colors can style the checked look. toggle and setChecked share one
 * change-only path.
 */
package com.garlanex.app.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CheckableTextView extends AppCompatTextView implements Checkable{

    private boolean checked;

    private static final int[] CHECKED_STATE={android.R.attr.state_checked};

    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * When checked, reserves one extra state slot and merges state_checked into it. When
     * unchecked, it returns the plain state.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if(checked){
            drawableState=super.onCreateDrawableState(extraSpace+CHECKED_STATE.length);
            mergeDrawableStates(drawableState,CHECKED_STATE);
        }else{
            drawableState=super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing. A real change rebuilds the drawable state
        // and signals accessibility that the content changed.
        if(this.checked!=checked){
            this.checked=checked;
            refreshDrawableState();
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
