/*
 * Builds an empty-state block from a layout that holds an image, two text lines and a retry
 * button, configured from XML attributes at construction. A text or button is hidden when its
 * attribute string is empty. A caller can later replace the button label and attach a click
 * handler.
 */
package com.garlanex.app.view.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;

public class CommonEmptyView extends LinearLayout {

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFA2ACB6");

    private ImageView imageView;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView retryButton;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must be inflated and found before readAttributes, which writes into them.
        initView(context);

        readAttributes(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_empty, this, true);
        imageView = findViewById(R.id.image_empty);
        primaryText = findViewById(R.id.tv_empty1);
        secondaryText = findViewById(R.id.tv_empty2);
        retryButton = findViewById(R.id.tv_retry);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by position in the common_empty_view styleable: 0 icon, 4 primary text
        // with colour 5, 1 secondary text with colour 2, and 3 button label. Missing colours fall
        // back to DEFAULT_TEXT_COLOR.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_empty_view);
        Drawable icDrawable = typedArray.getDrawable(0);
        imageView.setImageDrawable(icDrawable);
        String primaryStr = typedArray.getString(4);
        int primaryTextColor = typedArray.getColor(5, DEFAULT_TEXT_COLOR);
        // An empty or missing string hides the line with GONE, so it takes no space; its colour is
        // applied only when text is shown.
        if (TextUtils.isEmpty(primaryStr)) {
            primaryText.setVisibility(GONE);
        } else {
            primaryText.setText(primaryStr);
            primaryText.setTextColor(primaryTextColor);
        }
        String secondaryStr = typedArray.getString(1);
        int secondTextColor = typedArray.getColor(2, DEFAULT_TEXT_COLOR);
        if (TextUtils.isEmpty(secondaryStr)) {
            secondaryText.setVisibility(GONE);
        } else {
            secondaryText.setText(secondaryStr);
            secondaryText.setTextColor(secondTextColor);
        }
        String bottomBtnStr = typedArray.getString(3);
        if (TextUtils.isEmpty(bottomBtnStr)) {
            retryButton.setVisibility(GONE);
        } else {
            retryButton.setVisibility(VISIBLE);
            retryButton.setText(bottomBtnStr);
        }


        // Returned to the system once all values are read; the array must not be used after this.
        typedArray.recycle();
    }

    public void setRetryButton(String retryText) {
        // Follows the same rule as the XML label: empty or null text hides the button, and any
        // other text shows it.
        if (TextUtils.isEmpty(retryText)) {
            retryButton.setVisibility(GONE);
        } else {
            retryButton.setVisibility(VISIBLE);
            retryButton.setText(retryText);
        }
    }

    public void setRetryClick(OnClickListener listener){
        retryButton.setOnClickListener(listener);
    }


}
