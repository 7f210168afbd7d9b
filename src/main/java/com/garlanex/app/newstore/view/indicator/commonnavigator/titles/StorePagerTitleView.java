/*
 * Tab title for a MagicIndicator pager with 13dp side padding; selecting it sets 15sp
 * normal-weight text and deselecting it sets 16sp bold text, each after the base class runs its
 * own state change.
 */
package com.garlanex.app.newstore.view.indicator.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;

import com.garlanex.app.util.display.DensityUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class StorePagerTitleView extends SimplePagerTitleView {

    public StorePagerTitleView(Context context) {
        super(context);

        // dp2px turns 13dp into pixels so the side gap scales with screen density; top and bottom
        // padding stay zero.
        final int padding = DensityUtil.dp2px(13.0F);
        setPadding(padding, 0, padding, 0);

    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(15);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(16);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
