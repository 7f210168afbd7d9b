// Stand-in for binioter GuideView 1.0 (com.binioter.guideview), which no registry serves:
// a mask over the activity with a rounded hole around the target view and the components placed beside it.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Guide {

    private final GuideBuilder mBuilder;
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    public void show(Activity activity) {
        if (mMaskView != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mMaskView = new MaskView(activity, mBuilder);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Component component : mBuilder.components) {
            mMaskView.addComponent(component, component.getView(inflater));
        }
        if (mBuilder.autoDismiss) {
            mMaskView.setOnClickListener(v -> dismiss());
        }
        content.addView(mMaskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
    }

    /** Draws the mask and lays the component views out around the target. */
    private static final class MaskView extends FrameLayout {
        private final GuideBuilder builder;
        private final float density;
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();
        private final List<Component> components = new ArrayList<>();

        MaskView(Context context, GuideBuilder builder) {
            super(context);
            this.builder = builder;
            this.density = context.getResources().getDisplayMetrics().density;
            maskPaint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            setWillNotDraw(false);
            setClickable(true);
        }

        void addComponent(Component component, View view) {
            components.add(component);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private void computeHole() {
            hole.setEmpty();
            View target = builder.targetView;
            if (target == null || target.getWidth() == 0) {
                return;
            }
            int[] targetLocation = new int[2];
            int[] ownLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            float padding = builder.paddingDp * density;
            float left = targetLocation[0] - ownLocation[0];
            float top = targetLocation[1] - ownLocation[1];
            hole.set(left - padding, top - padding,
                    left + target.getWidth() + padding, top + target.getHeight() + padding);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            computeHole();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (component.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = hole.left - w;
                        y = fit(component, hole.top, hole.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fit(component, hole.left, hole.right, w);
                        y = hole.top - h;
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = hole.right;
                        y = fit(component, hole.top, hole.bottom, h);
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = fit(component, hole.left, hole.right, w);
                        y = hole.bottom;
                        break;
                    default:
                        x = fit(component, hole.left, hole.right, w);
                        y = fit(component, hole.top, hole.bottom, h);
                }
                int left = Math.round(x + component.getXOffset() * density);
                int top = Math.round(y + component.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        private static float fit(Component component, float start, float end, int size) {
            switch (component.getFitPosition()) {
                case Component.FIT_START:
                    return start;
                case Component.FIT_END:
                    return end - size;
                default:
                    return (start + end - size) / 2f;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!hole.isEmpty()) {
                float corner = builder.cornerDp * density;
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(path, maskPaint);
            super.dispatchDraw(canvas);
        }
    }
}
