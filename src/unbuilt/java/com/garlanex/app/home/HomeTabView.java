/*
 * A bottom-bar tab that shows an icon and a title for a HomeConfig.HomeTab and keeps itself as the
 * only selected child of its parent. All selection changes pass through setSelected, where an
 * OnSelectListener can veto selecting but not deselecting. Taps reach it through performClick.
 * setHomeTabItem must be called before any selection change, because setUp reads tabItem.
 */
package com.garlanex.app.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;

public class HomeTabView extends RelativeLayout{
    private TextView titleView;
    private ImageView iconView;
    private HomeConfig.HomeTab tabItem;
    private OnSelectListener selectListener;

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_home_tab_item,this);
        iconView = (ImageView) findViewById(R.id.tab_icon);
        titleView = (TextView) findViewById(R.id.tab_text);
        // Clickable so that taps reach performClick and go through the selection logic.
        setClickable(true);
    }

    public void setHomeTabItem(HomeConfig.HomeTab item) {
        tabItem = item;
        titleView.setText(item.name);
        // Renders the item in the view's current state right away, normally the unselected look.
        setUp(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // When selecting, the listener (if any) may veto the selection.
        boolean handled = selectListener == null || (!selected || selectListener.onSelect(true, this, tabItem));
        // With no listener every change passes; deselecting is never vetoed. The listener always
        // receives true as initiator from this call.
        if (handled) {
            // Only react to an actual change of the selected state.
            if (selected != isSelected()) {
                // Calling super first makes isSelected report the new state before the icons and
                // siblings are updated.
                super.setSelected(selected);

                setUp(selected);

                if (selected) {
                    // Deselect the other tabs so only one is selected.
                    deselectSiblings();
                }
            }
        }
    }

    /**
     * 设置选中是的效果
     * @param selected
     */
    private void setUp(boolean selected) {
        // A nonzero resId wins. Otherwise the icon is loaded through ImageLoader from the icon's
        // string form.
        HomeConfig.TabIcon icon = selected?tabItem.selectedIcon:tabItem.normalIcon;
        int res = icon.resId;
        if(res != 0){
            iconView.setImageResource(res);
        }else{
            ImageLoader.with(getContext()).load(icon.toString(),iconView);
        }

        // The title colour follows the same state as the icon.
        titleView.setTextColor(selected?tabItem.getSelectedColor():tabItem.getNormalColor());
    }

    @Override
    public boolean performClick() {
        // Tapping an already selected tab skips reselection; the base click handling runs whether
        // or not the listener vetoed.
        if (!isSelected()) {
            setSelected(true);
        }
        return super.performClick();
    }

    private void deselectSiblings() {
        // A tab that is not attached to a parent has no siblings to clear.
        ViewGroup tabContainer = (ViewGroup) getParent();
        if (tabContainer != null) {
            // Walk through all items and deselect them except for self.
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View child = tabContainer.getChildAt(i);
                if (child != this) {
                    // Siblings get setSelected(false), which is never vetoed; deselection does not
                    // call deselectSiblings, so this does not recurse.
                    child.setSelected(false);
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        /**
         * Returns true to allow the selection and false to veto it.
         */
        boolean onSelect(boolean initiator, HomeTabView tab,HomeConfig.HomeTab item);
    }

}
