/*
 * Title bar view that inflates its own layout with a back area, a title, and a right area holding
 * an image and a text. Every constructor chains into the three-argument one, which reads the
 * styled attributes into fields and then builds the views from those fields, so the two calls must
 * run in that order. The back area finishes the hosting Activity unless a listener is supplied.
 * Public setters later change the title, the colors and the right-side content, and most
 * right-side setters show either the image or the text and hide the other.
 */
package com.garlanex.app.store.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.util.display.DensityUtil;

/**
 * 自定义通用标题栏
 */

public class MakaToolbar extends RelativeLayout {
    private RelativeLayout backgroundLayout;
    private TextView titleView;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private ImageView rightImageView;
    private TextView rightTextView;
    private View grayLine;

    //属性
    private boolean gradientEnabled;
    private String titleText;
    private int titleColor;
    private int titleSize;
    private int leftVisibility;
    private int rightImageVisibility;
    private int rightImageRes;
    private int rightTextVisibility;
    private String rightText;
    private int rightTextSize;
    private int rightTextColor;

    public MakaToolbar(Context context) {
        this(context, null);
    }

    public MakaToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakaToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, context);
        initView(context);
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        // Values are read by raw styleable index, each with a default. The defaults are: no
        // gradient, a visible back area, a 0xff2e2e2e title at 18dp, a hidden right image with the
        // search icon, and hidden right text at 17dp in 0xff187cea.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MakaToolbar);
        gradientEnabled = attr.getBoolean(2, false);
        titleText = attr.getString(9);
        titleColor = attr.getColor(10, 0xff2e2e2e);
        titleSize = attr.getDimensionPixelSize(11, dpToPx(18));
        // Visibility attributes are read as plain integers and matched against the View constants
        // later by applyVisibility.
        leftVisibility = attr.getInteger(1, View.VISIBLE);
        rightImageVisibility = attr.getInteger(4, View.GONE);
        rightImageRes = attr.getResourceId(3, R.drawable.ic_search_primary);
        rightTextVisibility = attr.getInteger(8, View.GONE);
        rightText = attr.getString(5);
        rightTextSize = attr.getDimensionPixelSize(7, dpToPx(17));
        rightTextColor = attr.getColor(6, 0xff187cea);

        attr.recycle();
    }

    private void initView(Context context) {
        // Inflating with the toolbar as root attaches the layout and returns the toolbar itself,
        // so the lookups find the inflated children.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_toolbar, this);
        backgroundLayout = rootView.findViewById(R.id.rl_toolbar_background);
        titleView = rootView.findViewById(R.id.tv_toolbar_title);
        leftLayout = rootView.findViewById(R.id.rl_toolbar_left);
        rightLayout = rootView.findViewById(R.id.rl_toolbar_right);
        rightImageView = rootView.findViewById(R.id.iv_toolbar_right_iv);
        rightTextView = rootView.findViewById(R.id.tv_toolbar_right_text);
        grayLine = rootView.findViewById(R.id.view_gray_line);

        // Passing null installs the default back action, so the back area responds even if no
        // caller sets a listener.
        setOnBackListener(null);

        if (gradientEnabled) {
            setBackgroundGradient();
        }
        applyVisibility(leftLayout, leftVisibility);
        // Title text is set only when the attribute is non-empty; otherwise the layout's own text
        // remains. Color and size always apply, and the size is in raw pixels because the
        // dimension was already converted.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // The attribute drawable goes on the view's background. setRightImage later sets the image
        // content drawn over it rather than replacing it.
        rightImageView.setBackgroundResource(rightImageRes);
        applyVisibility(rightImageView, rightImageVisibility);
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
        }
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        rightTextView.setTextColor(rightTextColor);
        applyVisibility(rightTextView, rightTextVisibility);
    }

    private void applyVisibility(View view, int visibility) {
        // Values other than VISIBLE, INVISIBLE and GONE fall through without a change, which
        // leaves the visibility set by the layout.
        switch (visibility) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
        }
    }

    private void setBackgroundGradient() {
        backgroundLayout.setBackgroundResource(R.drawable.ic_store_toolbar_bg);
        // Only on API 19 and 20 is the background height forced to 45dp plus the status bar
        // height. Other versions keep the layout's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            backgroundLayout.getLayoutParams().height = DensityUtil.dip2px(45) + DensityUtil.getStatusBarHeight(getResources());
        }
    }

    public TextView getRightTitle() {
        return rightTextView;
    }

    public int getTextColor() {
        return titleView.getCurrentTextColor();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setBackVisibility(int visibilityType) {
        if (leftLayout != null) {
            leftLayout.setVisibility(visibilityType);
        }
    }

    public void setBackgroundColor(String colorString) {
        // ColorUtils.parseColor is given Color.WHITE along with the string.
        backgroundLayout.setBackgroundColor(ColorUtils.parseColor(colorString, Color.WHITE));
    }

    public void setOnBackListener(View.OnClickListener listener) {
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        } else {
            leftLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = getContext();
                    // The default back action acts only when the view's context is an Activity.
                    // Under any other context a click does nothing.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    public void setOnRightImageListener(OnClickListener listener) {
        // A null listener is ignored, so these listener setters cannot clear an existing listener.
        if (listener != null) {
            if (rightImageView != null) {
                rightImageView.setOnClickListener(listener);
            }
        }
    }

    public void setOnRightTextListener(OnClickListener listener) {
        if (listener != null) {
            if (rightTextView != null) {
                rightTextView.setOnClickListener(listener);
            }
        }
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        if (listener != null) {
            if (rightLayout != null) {
                rightLayout.setOnClickListener(listener);
            }
        }
    }

    public void setRightImage(int resId) {
        rightImageView.setImageResource(resId);
    }

    public void setRightImageColor(String color) {
        // Shows the image in place of the text and tints whatever drawable the image currently
        // holds. If it holds none, only the visibility changes. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        rightImageView.setVisibility(VISIBLE);
        rightTextView.setVisibility(GONE);
        Drawable drawable = rightImageView.getDrawable();
        if (drawable != null) {
            DrawableCompat.setTint(drawable, Color.parseColor(color));
        }

    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        rightImageView.setVisibility(GONE);
    }

    public void setRightTextBackground(@DrawableRes int backgroundResId) {
        rightTextView.setBackgroundResource(backgroundResId);
    }

    public void setRightTextClickable(boolean isEnable) {
        rightTextView.setClickable(isEnable);
    }

    public void setRightTextColor(@ColorRes int color) {
        rightTextView.setVisibility(VISIBLE);
        rightImageView.setVisibility(GONE);
        // The argument is a color resource id resolved through the resources, unlike
        // setRightTextColorHex, which parses a hex string.
        rightTextView.setTextColor(getResources().getColor(color));
    }

    public void setRightTextColorHex(String hexColor) {
        rightTextView.setVisibility(VISIBLE);
        rightImageView.setVisibility(GONE);
        rightTextView.setTextColor(Color.parseColor(hexColor));
    }

    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(String hexColor) {
        titleView.setTextColor(Color.parseColor(hexColor));
    }

    public void setRightImage(String imageUrl) {
        rightImageView.setVisibility(VISIBLE);
        rightTextView.setVisibility(GONE);
        // The words "share" and "search" select bundled icons. Any other string is passed to Glide
        // as an image source and loaded into the view asynchronously.
        if ("share".equals(imageUrl)) {
            rightImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_share));
        } else if("search".equals(imageUrl)){
            rightImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_search_primary));
        } else {
            Glide.with(getContext()).load(imageUrl).into(rightImageView);
        }
    }

    public void hideGrayLine(){
        grayLine.setVisibility(GONE);
    }

    private int dpToPx(float dp) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics(); //解析屏幕参数
        // Rounds to the nearest pixel: 18dp at density 2.75 is 49.5, and adding 0.5 gives 50.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
