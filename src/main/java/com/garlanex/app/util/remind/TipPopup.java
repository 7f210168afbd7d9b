package com.garlanex.app.util.remind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small bubble inflated from a layout and shown next to a view: the editors' lock tip and
 * their layer-level menu. A tap outside closes it.
 */
public class TipPopup extends PopupWindow {

    public TipPopup(int layoutId, Context context) {
        this(layoutId, context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public TipPopup(int layoutId, Context context, int width, int height, boolean focusable) {
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height, focusable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Shows the bubble below the anchor (below true) or above it, moved by xOffset and yOffset.
     * A bubble already showing stays where it is.
     */
    public void show(View anchor, int xOffset, int yOffset, boolean below) {
        if (isShowing() || anchor.getWindowToken() == null) {
            return;
        }
        if (below) {
            showAsDropDown(anchor, xOffset, yOffset);
        } else {
            View content = getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, xOffset, -anchor.getHeight() - content.getMeasuredHeight() - yOffset);
        }
    }
}
