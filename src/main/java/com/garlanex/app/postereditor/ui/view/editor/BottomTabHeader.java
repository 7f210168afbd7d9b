/*
 * Builds a horizontal tab strip inside an inflated header layout. addTab appends one text view per
 * title to the container and stores that title's listener in a map. A click on any tab goes
 * through onClick to setShowTitle, which uses the title held in the view's tag to highlight that
 * tab, unhighlight the rest and run the title's listener.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.util.display.DensityUtil;

import java.util.HashMap;
import java.util.Iterator;

public class BottomTabHeader extends FrameLayout implements View.OnClickListener {

    /**
     * Keyed by tab title, which is also each tab view's tag; clearTabs empties this map and the
     * container together to keep them in step.
     */
    private HashMap<String, View.OnClickListener> tabListeners;//tabs

    private LinearLayout tabContainer;

    public BottomTabHeader(@NonNull Context context) {
        this(context, null);
    }

    public BottomTabHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Must run before findViewById, since the container exists only in the inflated layout.
        inflate(getContext(), R.layout.editor_header_taber, this);
        tabListeners = new HashMap<>();
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
    }

    public void clearTabs() {
        tabContainer.removeAllViews();
        tabListeners.clear();
    }


    /**
     * 添加tab;
     * 顺序按照 添加顺序
     * @param title tab title
     * @param listener 切换要显示的view
     * @param isDefaultSelect 是否默认选中
     */
    public void addTab(String title, View.OnClickListener listener,boolean isDefaultSelect) {

        // A null title is skipped because the title serves as both map key and view tag.
        if (title == null) {
            return;
        }

        // Applied to both sides, so adjacent tabs sit 24dp apart.
        int margin = DensityUtil.dp2px(12f);

        // A repeated title replaces the stored listener but still adds a second view, and
        // findViewWithTag later reaches only the first.
        tabListeners.put(title, listener);
        TabTextView tabTextView = new TabTextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = margin;
        params.rightMargin = margin;

        tabTextView.setText(title);
        tabTextView.setOnClickListener(this);
        tabTextView.setTag(title);
        tabTextView.setGravity(Gravity.CENTER_VERTICAL);
        tabTextView.setOnShowColor(ContextCompat.getColor(getContext(),R.color.light_blue));
        // Only the highlight is set here; the listener does not run until a click or a
        // setShowTitle call.
        tabTextView.setIsShow(isDefaultSelect);
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        tabTextView.setIndicatorHeight(0);
        tabContainer.addView(tabTextView, params);
    }

    public void hideDivider() {

        findViewById(R.id.divider).setVisibility(View.GONE);
    }

    public void showHeaderLine(){
        findViewById(R.id.header_line).setVisibility(View.VISIBLE);
    }

    public void setHideAsDone() {

        TextView tvHide = (TextView) findViewById(R.id.hide);
        tvHide.setText("完成");
        tvHide.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 点击切换
     */
    @Override
    public void onClick(View v) {
        // The tag was set to the title in addTab, so for tab views this cast yields a String.
        setShowTitle((String) v.getTag());
    }

    /**
     * 切换显示tab
     */
    public void setShowTitle(String showTag) {

        // Visits every registered title, so each call resets the state of all tabs.
        Iterator<String> iterator = tabListeners.keySet().iterator();

        while (iterator.hasNext()) {

            String key = iterator.next();
            TabTextView textView = (TabTextView) tabContainer.findViewWithTag(key);
            // showTag must be non-null, since equals is called on it.
            if (showTag.equals(key)) {

                View.OnClickListener onClickListener = tabListeners.get(key);

                // If the matching title's listener is null, its tab is not highlighted, while the
                // other tabs are still cleared.
                if (onClickListener != null) {

                    textView.setIsShow(true);
                    onClickListener.onClick(textView);
                }

            } else {

                textView.setIsShow(false);
            }

        }
    }

}
