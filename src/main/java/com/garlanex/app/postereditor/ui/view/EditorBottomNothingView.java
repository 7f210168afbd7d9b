/*
 * A bottom-bar placeholder text view for the editor. Whenever this view itself becomes visible, it
 * tells the editor's view provider to clear the current item selection.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.editor.EditorViewProvider;

public class EditorBottomNothingView extends AppCompatTextView {
    public EditorBottomNothingView(Context context) {
        super(context);
        // The constructors call super directly rather than chaining, so each one must run
        // setupView.
        setupView();
    }

    public EditorBottomNothingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public EditorBottomNothingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        setText("轻点任意内容开始编辑");
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Text size 14 is in sp, and the 52dp top padding places the centred text below the top
        // edge.
        setPadding(0, DensityUtil.dp2px(52), 0, 0);
        setTag("bottom_text_tag");
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.new_editor_bottom_background));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestors' changes, so only this view's own change to
        // VISIBLE clears the selection; a null provider means nothing is cleared.
        if (changedView == this && visibility == VISIBLE) {
            EditorViewProvider provider = EditorViewProvider.from(getContext());
            if (provider != null) {
                provider.setItemSelected(false);
            }
        }
    }
}
