/*
 * A selectable view made of two stacked layers, where the selected layer is shown or removed to
 * reflect the checked state. It implements RadioManager.Checkable2, so a RadioManager can check
 * one item and uncheck the previous one through applyChecked. The drawables for both layers and
 * the starting state come from styled attributes, with bundled drawables as defaults.
 */
package com.garlanex.app.store.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.garlanex.app.R;

public class MakaRadio extends RelativeLayout implements RadioManager.Checkable2 {

    private Context context;
    private RelativeLayout contentView;
    private FrameLayout unselectedView;
    private FrameLayout selectedView;

    private boolean checked = false;

    public MakaRadio(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;

        contentView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.view_maka_radio, this);
        // With null attrs, as passed by the one-argument constructor, the array holds no values,
        // so the bundled drawables and the unchecked state are kept.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MakaRadio);

        unselectedView = contentView.findViewById(R.id.unselected_view);
        selectedView = contentView.findViewById(R.id.selected_view);


        Drawable selectedDrawable = ContextCompat.getDrawable(this.context, R.drawable.uikit_ic_selected);
        Drawable defaultDrawable = ContextCompat.getDrawable(this.context, R.drawable.uikit_ic_unselect);

        if (null != typedArray) {
            // Raw index 0 replaces the selected drawable, index 2 replaces the unselected one, and
            // index 1 gives the initial checked state, which is false when absent.
            if (typedArray.hasValue(0)) {
                selectedDrawable = typedArray.getDrawable(0);
            }
            if (typedArray.hasValue(2)) {
                defaultDrawable = typedArray.getDrawable(2);
            }
            checked = typedArray.getBoolean(1, false);

            typedArray.recycle();
        }

        // This runs after both layers are found, because setChecked changes the selected layer's
        // visibility.
        setChecked(checked);

        unselectedView.setBackground(defaultDrawable);
        selectedView.setBackground(selectedDrawable);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only the selected layer changes; the unselected layer stays in place beneath it.
        selectedView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public MakaRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MakaRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void applyChecked(boolean checked) {
        setChecked(checked);
    }
}
