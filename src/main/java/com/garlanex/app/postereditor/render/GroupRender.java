/*
 * Render for a group element that uses an ElementGroupLayout as its inner view. Activating or
 * deactivating the group passes the call on to sibling renders. A sibling is a member when its
 * "groupId" attribute equals this group's id. Members are only changed when this group is the
 * first GroupRender among the parent's children. Measuring sizes and lays out the inner layout to
 * exactly the group's current bounds.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.view.ElementGroupLayout;

/*
 * 组件GroupRender
 */

public class GroupRender extends ElementRender<ElementData> {
    private ElementGroupLayout groupLayout;

    public GroupRender(Context context) {
        super(context);
    }

    @Override
    protected View createInnerView(Context mContext) {
        groupLayout = new ElementGroupLayout(mContext);
        return groupLayout;
    }

    @Override
    public void activate() {
        super.activate();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = ((ViewGroup) parent);
            int cs = group.getChildCount();
            for (int i = 0; i < cs; i++) {
                // findMember skips this view, any child that is not an ElementRender, and any
                // render from another group.
                ElementRender ela = findMember(group.getChildAt(i));
                if (ela != null) {
                    // The check depends only on the parent, so either every member is activated or
                    // none is.
                    if (isFirstInGroup(group)) {
                        ela.activate();
                    }
                }
            }
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        ViewParent parent = getParent();
        ElementData json = getData();
        // Without data no group id can be matched, so members are left untouched; this render
        // itself is still deactivated.
        if (json == null) return;

        if (parent instanceof ViewGroup) {
            ViewGroup group = ((ViewGroup) parent);
            int cs = group.getChildCount();
            for (int i = 0; i < cs; i++) {
                ElementRender ela = findMember(group.getChildAt(i));
                if (ela != null) {
                    if (isFirstInGroup(group)) {
                        ela.deactivate();
                    }
                }
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The inner layout is measured to exactly the group's current width and height, then laid
        // out at the origin.
        groupLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        groupLayout.layout(0, 0, groupLayout.getMeasuredWidth(), groupLayout.getMeasuredHeight());
    }

    private ElementRender findMember(View v) {
        if (v == this || !(v instanceof ElementRender)) {
            return null;
        }
        ElementRender ela = ((ElementRender) v);
        ElementData json = (ElementData) ela.getData();
        ElementData data = getData();
        // Group membership compares the member's "groupId" attribute with this group's element id.
        if (data == null || json.getAttrs().getInt("groupId") != data.getId()) {
            return null;
        }
        return ela;
    }

    public boolean isFirstInGroup(ViewGroup container) {
        int childs = container.getChildCount();
        for (int i = 0; i < childs; i++) {
            View v = container.getChildAt(i);
            // The search stops at the first GroupRender child, so a later group in the same
            // container always gets false.
            if (v instanceof GroupRender) {
                return v == this;
            }
        }
        return false;
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);
    }
}
