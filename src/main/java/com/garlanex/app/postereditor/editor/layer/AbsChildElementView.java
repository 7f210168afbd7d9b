/*
 * Base view for a small square tile that shows one member of a group in the layer list.
 * Construction sets a background and a fixed size, then lets the subclass build its content, and
 * setData stores the element for that content to use.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.util.display.DensityUtil;

public abstract class AbsChildElementView extends FrameLayout {
    protected ElementData elementData;

    public AbsChildElementView(@NonNull Context context) {
        this(context, null);
    }

    public AbsChildElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsChildElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * initChildViews runs from inside the super constructor, before subclass field initializers
     * run. A subclass field given an initializer would therefore overwrite whatever initChildViews
     * stored in it.
     */
    private void initView() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_editor_layer_item));
        FrameLayout.LayoutParams layoutParams = new LayoutParams(DensityUtil.dp(36.0F), DensityUtil.dp(36.0F));
        layoutParams.topMargin = DensityUtil.dp(10.0F);
        setLayoutParams(layoutParams);
        initChildViews();
    }

    protected abstract void initChildViews();

    public void setData(ElementData element) {
        elementData = element;
    }
}
