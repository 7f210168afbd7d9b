/*
 * A FrameLayout that works as an expandable stack of buttons. When inflated, the child tagged
 * "btn" becomes the toggle. Every other child is aligned to the bottom, hidden, and kept in
 * collapsibleViews; children tagged "btn4" also go into btn4Views. Clicking the toggle calls
 * either expand, which rotates the toggle and slides each non-GONE collapsible child upward by
 * translation, or collapse, which slides them back to zero and hides them when the animation ends.
 * The expanded and showBtn4Views flags are shared state: hideBtn4Views and showBtn4Views only
 * change the screen while expanded, and otherwise the flag takes effect on the next expansion.
 */
package com.garlanex.app.postereditor.editor.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableViewGroup extends FrameLayout implements View.OnClickListener {

    /**
     * Filled only in onFinishInflate, in child order. expand walks it from the end, so the last
     * child ends up nearest the toggle.
     */
    private List<View> collapsibleViews = new ArrayList<>();
    /**
     * A subset of collapsibleViews: the same view objects, held in both lists.
     */
    private List<View> btn4Views = new ArrayList<>();
    /**
     * Gap in pixels between stacked items, used both for the expanded offsets and for the measured
     * height.
     */
    private int itemSpacing;
    private View closeView;
    private boolean expanded;
    private boolean showBtn4Views;

    public ExpandableViewGroup(@NonNull Context context) {
        this(context, null, 0);
    }

    public ExpandableViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableViewGroup(
            @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.ExpandableViewGroup, defStyleAttr, 0);
        // The default is 15dp in pixels, for example 45 px at density 3. The first attribute of
        // the styleable overrides it when set.
        itemSpacing = (int) (getResources().getDisplayMetrics().density * 15f);
        itemSpacing = a.getDimensionPixelOffset(0, itemSpacing);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(
            @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    }

    /**
     * Each visible view moves up by the running total of its own height plus itemSpacing. Views
     * are handled from the last child to the first. GONE views are skipped without counting toward
     * realIndex.
     */
    public void expand(boolean showBtn4Views) {
        this.showBtn4Views = showBtn4Views;
        rotateCloseOpen();
        if (collapsibleViews != null && collapsibleViews.size() > 0) {
            int size = collapsibleViews.size();
            int offset = 0;
            int realIndex = 0;
            for (int i = size - 1; i >= 0; i--) {
                View v = collapsibleViews.get(i);
                if (v.getVisibility() == View.GONE) {
                    continue;
                }
                real:
                {
                    int index = size - realIndex;
                    // A "btn4" view hidden this way leaves the offset unchanged, so it takes no
                    // slot in the stack, but it still advances realIndex.
                    if (!showBtn4Views && TextUtils.equals((String) v.getTag(), "btn4")) {
                        v.setVisibility(View.INVISIBLE);
                        break real;
                    }
                    //修正位移距离
                    int diff = closeView.getHeight() - v.getHeight();

                    // Subtracting diff measures the stack from the toggle's top edge. With a 48 px
                    // toggle, 40 px items and 15 px spacing, the first item moves by -55 - 8 =
                    // -63, leaving a 15 px gap above the toggle, and the next moves by -118.
                    offset -= (v.getHeight() + itemSpacing);
                    v.setVisibility(View.VISIBLE);
                    // Duration shrinks as realIndex grows. With size 3, the first visible view
                    // gets 100 + 200*4/3 = 366 ms, then 300 ms, then 233 ms.
                    v.animate()
                            .translationY(offset - diff)
                            .setDuration((long) (100 + 200 * (float) (index + 1) / size))
                            .start();
                }
                realIndex++;
            }
        }
        expanded = true;
    }

    public void refreshExpansion() {
        expand(showBtn4Views);
    }

    /**
     * Only the btn4Views are animated back to zero and hidden; the other collapsible views keep
     * their current translation until the next expand.
     */
    public void hideBtn4Views() {
        showBtn4Views = false;
        if (expanded) {
            if (btn4Views != null && btn4Views.size() > 0) {
                int size = btn4Views.size();
                for (int i = 0; i < size; i++) {
                    View v = btn4Views.get(i);
                    v.animate()
                            .translationY(0)
                            .setDuration((long) (100 + 200 * (float) (size - i + 1) / size))
                            .withEndAction(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setVisibility(INVISIBLE);
                                        }
                                    })
                            .start();
                }
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    protected void resetCloseRotation() {
        if (closeView != null) {
            closeView.animate().rotation(0).setDuration(300).start();
        }
    }

    /**
     * rotation sets an absolute angle, so repeated calls do not add up; resetCloseRotation returns
     * it to 0.
     */
    protected void rotateCloseOpen() {
        if (closeView != null) {
            closeView.animate().rotation(225).setDuration(300).start();
        }
    }

    /**
     * If not expanded, only the flag is set, and the next refreshExpansion uses it.
     */
    public void showBtn4Views() {
        showBtn4Views = true;
        if (expanded) {
            if (btn4Views != null && btn4Views.size() > 0) {
                expand(true);
            }
        }
    }

    public View getCloseView() {
        return closeView;
    }

    @Override
    public void onClick(View v) {
        // onFinishInflate registers this listener only on the toggle; each click flips between
        // expand and collapse.
        if (v == closeView) {
            if (!expanded) {
                refreshExpansion();
            } else {
                collapse();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tags are cast to String, so any child tag must be a String or null. If several children
        // are tagged "btn", the last one becomes closeView.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            String tag = (String) child.getTag();
            if (TextUtils.equals(tag, "btn")) {
                closeView = child;
                closeView.setOnClickListener(this);
            } else {
                collapsibleViews.add(child);
                child.setVisibility(View.INVISIBLE);
                if (TextUtils.equals(tag, "btn4")) {
                    btn4Views.add(child);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        // count - 1 gaps for count stacked children. In AT_MOST mode the children's heights are
        // added, for example four 48 px children with 45 px spacing give 135 + 192 = 327 px.
        int finalHeight = (count - 1) * itemSpacing;
        if (heightMode == MeasureSpec.AT_MOST) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int childHeight = child.getMeasuredHeight();
                finalHeight += childHeight;
            }
        }
        setMeasuredDimension(getMeasuredWidth(), finalHeight);
    }

    public void collapse() {
        resetCloseRotation();
        if (collapsibleViews != null && collapsibleViews.size() > 0) {
            int size = collapsibleViews.size();
            int realIndex = 0;
            // Iterates front to back, the reverse of expand, so with size 3 the durations run 366,
            // 300 and 233 ms.
            for (int i = 0; i < size; i++) {
                View v = collapsibleViews.get(i);
                if (v.getVisibility() == View.GONE) {
                    continue;
                }

                // The end action hides each view only after it has slid back onto the toggle.
                v.animate()
                        .translationY(0)
                        .setDuration((long) (100 + 200 * (float) (size - realIndex + 1) / size))
                        .withEndAction(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setVisibility(INVISIBLE);
                                    }
                                })
                        .start();
                realIndex++;
            }
        }
        expanded = false;
    }
}
