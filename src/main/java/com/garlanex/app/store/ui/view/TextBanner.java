/*
 * Cycles a list of strings through a TextSwitcher every interval milliseconds, sliding each new
 * line in from below while the old one slides up and out. A self-reposting Runnable drives the
 * ticks, and updateRunState starts or stops it from three flags: the window is visible, no touch
 * is held, and the list is non-empty. The data setters jump back to the first item, while window
 * visibility, detach and touch events feed the flags.
 */
package com.garlanex.app.store.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garlanex.app.R;
import com.garlanex.app.store.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

public class TextBanner extends TextSwitcher {

    /**
     * These initializers run before animDuration is assigned, so createAnimation sets a duration
     * of 0 here; the constructor sets the real duration afterward.
     */
    private Animation enterAnimation = createAnimation(1.5f, 0f);
    private Animation exitAnimation = createAnimation(0f, -1.5f);
    private List<String> texts = new ArrayList<>();
    private int index = 0;
    private int interval = 3000;
    private int animDuration = 900;
    private boolean attached = false;
    private boolean hasData = false;
    private boolean touchReleased = true;
    private boolean running = false;

    private final TextBannerViewFactory viewFactory = new TextBannerViewFactory();

    /**
     * Builds the TextViews the switcher alternates between, using the size, color, line count and
     * gravity read from XML.
     */
    private class TextBannerViewFactory implements ViewSwitcher.ViewFactory {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        float textSize = dpToPx(14);
        // 1 means no color was set
        int textColor = 1;
        int maxLines = 1;
        int gravity = Gravity.LEFT;

        /**
         * Reads by index into R.styleable.TextBanner: 0 text size, 1 color, 2 max lines, 3
         * gravity; a missing attribute keeps the field's default.
         */
        void applyAttributes(TypedArray ta) {
            maxLines = ta.getInteger(2, maxLines);
            textSize = ta.getDimension(0, textSize);
            textColor = ta.getColor(1, textColor);
            gravity = ta.getInteger(3, gravity);
        }

        private int dpToPx(float dp) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
        }

        @Override
        public View makeView() {
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setMaxLines(maxLines);
            if (textColor != 1) {
                tv.setTextColor(textColor);
            }
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL | gravity);
            tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return tv;
        }
    }

    /**
     * Reposts itself only while running is true; removeCallbacks in updateRunState cancels the
     * pending post when running turns false.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                showItem(index + 1);
                postDelayed(tickRunnable, interval);
            }
        }
    };

    public TextBanner(Context context) {
        this(context, null);
    }

    public TextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setInAnimation(enterAnimation);
        setOutAnimation(exitAnimation);
        setFactory(viewFactory);
        enterAnimation.setDuration(animDuration);
        exitAnimation.setDuration(animDuration);
    }

    /**
     * Indices 4 and 5 give the tick interval and the animation duration in milliseconds; the
     * factory reads the other attributes before the array is recycled.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextBanner);
        interval = ta.getInteger(4, 3000);
        animDuration = ta.getInteger(5, 900);
        viewFactory.applyAttributes(ta);
        ta.recycle();
    }

    public int getIndex() {
        return index;
    }

    public void setData(List<String> texts) {
        this.texts = texts;
        refresh();
    }

    /**
     * Clears the current list in place, so a list earlier passed to setData is emptied and
     * refilled with the banner titles.
     */
    public void setBannerData(List<BannerModel> list) {
        if (texts == null) {
            texts = new ArrayList<>();
        }
        texts.clear();
        for (BannerModel model : list) {
            texts.add(model.getTitle());
        }
        refresh();
    }

    /**
     * showItem is skipped for a null or empty list, since its modulo would divide by zero. If
     * ticking was already running, the pending tick is not reset, so the next switch may come
     * sooner than a full interval after item 0 appears.
     */
    private void refresh() {
        if (texts != null && texts.size() >= 1) {
            hasData = true;
            updateRunState();
            showItem(0);
        } else {
            hasData = false;
            updateRunState();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        attached = visibility == View.VISIBLE;
        updateRunState();
    }

    /**
     * A press pauses the cycling, and release or cancel resumes it; the event is still passed on
     * either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchReleased = false;
                updateRunState();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touchReleased = true;
                updateRunState();
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateRunState();
    }

    /**
     * Acts only when the combined state changes, so repeated calls do not post a second tick while
     * one is pending.
     */
    private void updateRunState() {
        boolean toRun = attached && touchReleased && hasData;
        if (toRun != running) {
            if (toRun) {
                postDelayed(tickRunnable, interval);
            } else {
                removeCallbacks(tickRunnable);
            }
            running = toRun;
        }
    }

    /**
     * Wraps the index: with 3 texts, the tick after item 2 calls showItem(3), and 3 % 3 = 0. Each
     * text is parsed as HTML before display.
     */
    private void showItem(int i) {
        index = i % texts.size();
        CharSequence t = Html.fromHtml(texts.get(index));
        setText(t);
    }

    /**
     * Moves only vertically, in parent heights: 1.5 starts the view one and a half heights below,
     * and -1.5 ends it the same distance above.
     */
    private Animation createAnimation(float fromYValue, float toYValue) {

        TranslateAnimation tranAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, fromYValue,
                Animation.RELATIVE_TO_PARENT, toYValue
        );
        tranAnim.setDuration(animDuration);
        tranAnim.setFillAfter(false);
        tranAnim.setInterpolator(new LinearInterpolator());
        return tranAnim;
    }
}
