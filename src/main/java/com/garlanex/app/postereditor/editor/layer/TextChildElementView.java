/*
 * Child view that shows a text element's content as plain text, centred, at most two lines and cut
 * with an ellipsis. setData loads the "con" attribute and onAttributeChanged refreshes it when
 * "con" changes. Both pass the value through EditorHelper.stripHtml, so markup is removed before
 * display.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.display.DensityUtil;

public class TextChildElementView extends AbsChildElementView implements JSONData.AttributeObserver{
    private TextView textView;

    public TextChildElementView(Context context) {
        this(context, null);
    }

    public TextChildElementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextChildElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initChildViews() {
        textView = new TextView(getContext());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The TextView takes its pressed or selected state from this parent, so state-based text
        // styling follows the whole child view.
        textView.setDuplicateParentStateEnabled(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        // Content past two lines is cut off with a trailing ellipsis, keeping the child the same
        // height for long text.
        textView.setMaxLines(2);
        textView.setPadding(DensityUtil.dp(5f), DensityUtil.dp(3f), DensityUtil.dp(5f), DensityUtil.dp(3f));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_22));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(textView, lp);
    }

    @Override
    public void onAttributeChanged(DataAttrs attrs, String name, Object oldValue, Object newValue) {
        // Only "con" affects this view; changes to any other attribute are ignored.
        switch (name) {
            case "con":
                textView.setText(EditorHelper.stripHtml(attrs.getStr(name, "")));
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(ElementData data) {
        super.setData(data);

        // A missing "con" shows as empty text.
        String html = data.getAttrs().getStr("con", "");
        textView.setText(EditorHelper.stripHtml(html));
    }
}
