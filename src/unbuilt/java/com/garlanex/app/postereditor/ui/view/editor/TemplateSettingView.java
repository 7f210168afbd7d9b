/*
 * Hosts a two-tab panel that switches between searchView and mineView. initViews inflates the
 * layout, binds the three child views, and adds both tabs to the header with onTabSelected as
 * their handler. It also logs an editor event once for each construction. onTabSelected branches
 * on the tab's tag, which must be a non-null String; a string matching neither label leaves both
 * children unchanged.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.EventTracker;

public class TemplateSettingView extends FrameLayout  {

    @BindView(R.id.header)
    BottomTabHeader header;
    @BindView(R.id.search_view)
    TemplateSearchView searchView;
    @BindView(R.id.mine_view)
    TemplateMineView mineView;


    public TemplateSettingView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_template_setting, this);
        ButterKnife.bind(this, this);

        header.addTab("模版库", view -> {onTabSelected(view);}, true);
        header.addTab("我的", view -> {onTabSelected(view);}, false);
        header.hideDivider();


        EventTracker.trackEvent(EditorHelper.getController(getContext()).getProjectData(), "模板展开");
    }

    private void onTabSelected(View tab) {
        switch ((String) tab.getTag()) {
            case "模版库":
                // After a recognised tab exactly one child is visible, and searchView's own
                // onVisibilityChanged then turns its nested scrolling on or off.
                searchView.setVisibility(VISIBLE);
                mineView.setVisibility(GONE);
                break;
            case "我的":
                searchView.setVisibility(GONE);
                mineView.setVisibility(VISIBLE);
                break;

        }
    }
}
