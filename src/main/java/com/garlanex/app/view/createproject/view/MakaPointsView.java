/*
 * Draws a centred row of 7dp dots marking pages of a carousel, one ImageView per page. addPostions
 * adds dots as needed and hides surplus ones instead of removing them, and setPageViewId moves the
 * white highlight from the last selected dot to the new one.
 */
package com.garlanex.app.view.createproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlanex.app.R;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.view.createproject.util.MakaCreateView;

/**
 * 轮播图表示容器图标
 *
 */
public class MakaPointsView extends LinearLayout {

	/**
	 * Index of the dot currently drawn white; setPageViewId assumes this child exists.
	 */
	private int mSelectIndex = 0;

    public MakaPointsView(Context context) {
        super(context);
        // Only this constructor centres the dots.
        setGravity(Gravity.CENTER);
    }

    public MakaPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPostions(int count) {
        // 隐藏多余的
        int childCount = getChildCount();

        if (childCount > count) {
            for (int i = count; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(View.GONE);
            }
        }
        // 补齐不足的
        if (childCount < count) {
            for (int i = childCount; i < count; i++) {

                addPosition(i);

            }
        }

        // Re-shows dots that an earlier, smaller count had hidden.
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
        }
    }

    private void addPosition(int i) {


        int _WH = AppInfoUtils.dpToPx(7f);
        int _LM = AppInfoUtils.dpToPx(7f);

        int resId;
        // The first dot starts highlighted and has no left margin, so the row's spacing sits only
        // between dots.
        if (i == 0) {
            resId = R.drawable.maka_postion_white_circle;
            _LM = 0;
        } else {
            resId = R.drawable.maka_postion_circle_alpha;
        }

        ImageView pos = MakaCreateView.createImageView(getContext());
        LayoutParams params = MakaCreateView.createLinearLayoutLayoutParams(0, _LM, _WH, _WH);
        pos.setImageResource(resId);
        addView(pos, params);
    }

    /**
     * @param pageIndex
     * @description 设置要选中的位置
     */
    public void setPageViewId(int pageIndex) {
        // Pages without a dot are ignored, and the previous selection stays highlighted.
        if (pageIndex >= getChildCount()) {    // 数量还没有
            return;
        }

        ImageView imageView = (ImageView) getChildAt(mSelectIndex);    // 取消
        imageView.setImageResource(R.drawable.maka_postion_circle_alpha);

        imageView = (ImageView) getChildAt(pageIndex); // 选中
        imageView.setImageResource(R.drawable.maka_postion_white_circle);

        mSelectIndex = pageIndex;
    }

}
