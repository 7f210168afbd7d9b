/*
 * An edit text that puts the cursor at the start when attached to a window and passes every
 * selection change to one package-level listener before redrawing, so style controls can follow
 * the caret.
 */
package com.garlanex.app.postereditor.editor.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditorEditText extends AppCompatEditText {

    public EditorEditText(Context context) {
        super(context);
    }

    public EditorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSelection(0);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // The platform can call onSelectionChanged from the superclass constructor, before any
        // listener could be set, so the null check also covers that early call.
        if (selectListener != null) {
            selectListener.onSelectionChange(selStart, selEnd);
        }

        invalidate();
    }

    interface OnSelectionChangeListener {
        void onSelectionChange(int start, int end);
    }

    OnSelectionChangeListener selectListener;

    public void setOnSelectChangeListener(OnSelectionChangeListener listener) {
        selectListener = listener;
    }
}
