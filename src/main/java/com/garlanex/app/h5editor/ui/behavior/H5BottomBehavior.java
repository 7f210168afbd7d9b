/*
 * Sizes a CoordinatorLayout child from the parent's measured size when the sibling driven by
 * BottomSheetBehaviorTwo changes, and offers helpers that reach the element edit frame inside an
 * H5PageRender. The offsets are recomputed on every change, while the child's size is set on the
 * first change only.
 */
package com.garlanex.app.h5editor.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.editor.render.H5PageRender;
import com.garlanex.app.postereditor.editor.BottomSheetBehaviorTwo;
import com.garlanex.app.postereditor.editor.base.ElementTransformFrame;
import com.garlanex.app.postereditor.ui.view.RenderFrameLayout;
import com.garlanex.app.util.display.DensityUtil;

public class H5BottomBehavior extends CoordinatorLayout.Behavior<View> {
    // 默认高度
    float defaultHeight = -1;
    // 中间高度这块没有用
    float middleTopOffset = -1;
    // 中间高度偏移量
    float halfTopOffset = -1;

    public H5BottomBehavior() {
        super();
    }

    public H5BottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matches only the sibling whose behavior is a BottomSheetBehaviorTwo, so
     * onDependentViewChanged runs when that sheet moves or resizes.
     */
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        return behavior instanceof BottomSheetBehaviorTwo;
    }

    /**
     * Finds the view tagged "ElementEditFrame" and passes the controller's current element back to
     * selectElement. Nothing happens unless parent is an H5PageRender and the tag is found, and
     * the tagged view must be an ElementTransformFrame for the cast.
     */
    public void refreshEditFrame(ViewGroup parent) {
        if (parent instanceof H5PageRender) {
            ElementTransformFrame elementTransformFrame = (ElementTransformFrame) ((H5PageRender) parent).findViewWithTag("ElementEditFrame");
            if(elementTransformFrame != null) {
                elementTransformFrame.getEditorController().selectElement(elementTransformFrame.getEditorController().getCurrentElement());
            }
        }
    }

    /**
     * Uses the same lookup as refreshEditFrame, but only hides the frame with GONE.
     */
    public void hideEditFrame(ViewGroup parent) {
        if (parent instanceof H5PageRender) {
            ElementTransformFrame elementTransformFrame = (ElementTransformFrame) ((H5PageRender) parent).findViewWithTag("ElementEditFrame");
            if(elementTransformFrame != null) {
                elementTransformFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        dependency.getTop();
        child.getTop();
        int measuredWidth = parent.getMeasuredWidth();
        // Width follows the parent, and height leaves 114 dp free at the bottom: a 2000-pixel
        // parent where dpToPx(114) gives 342 yields 1658.
        int measuredHeight = parent.getMeasuredHeight() - DensityUtil.dpToPx(114);

        // Both offsets are recomputed from the current parent height on every call, unlike the
        // child size below.
        halfTopOffset = parent.getMeasuredHeight() - DensityUtil.dpToPx(225);
        middleTopOffset = parent.getMeasuredHeight() - DensityUtil.dpToPx(320);

        // defaultHeight starts at -1, so only the first call resizes the child; later parent size
        // changes keep that first size.
        if(defaultHeight == -1) {
            // 设置编辑辅助框的大小
            defaultHeight = measuredHeight;
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            layoutParams.width = measuredWidth;
            layoutParams.height = measuredHeight;
            child.setLayoutParams(layoutParams);
        }
        return true;
    }

    /**
     * 设置底部图层的高度
     */
    private void setLayerHeight(View child, int height) {
        // child must contain a view with id layout_layer; height is in pixels.
        View view = child.findViewById(R.id.layout_layer);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 在第一次布局完成后刷新编辑框
     */
    private void listenForLayout(final View layer, final View child) {
        // The listener removes itself first, so it acts on the first layout pass only. The refresh
        // applies only when layer is a RenderFrameLayout, and child's parent must be a ViewGroup.
        layer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                layer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layer instanceof RenderFrameLayout) {
                    refreshEditFrame((ViewGroup) child.getParent());
                }
            }
        });
    }

}
