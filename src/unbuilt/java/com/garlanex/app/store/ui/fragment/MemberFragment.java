/*
 * Shows one tab per Category above a ViewPager whose pages are MemberListFragment instances.
 * initViews reads the categories from the arguments and builds a TabTextView for each one, tagged
 * with its id. The tab named 全部 is instead tagged with the ids of every category after the first,
 * joined by commas. The adapter pages over the same tag and category lists. Tab taps and page
 * swipes both end in selectTab, which restyles the tabs and records the tag that getSelectedTag
 * returns; setTabsEnabled locks or unlocks taps and swiping together.
 */
package com.garlanex.app.store.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.postereditor.ui.view.editor.TabTextView;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.garlanex.store.data.search.Category;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MemberFragment";

    /**
     * The tab styled as selected before any page-change event has fired.
     */
    private static final int INITIAL_INDEX = 0;
    @BindView(R.id.vp_my_templates_pager)
    MakaViewPager mViewPager;
    @BindView(R.id.ll_my_tempaltes_tab_layout)
    ViewGroup mTabLayout;
    /** 顶部选项卡标签 */
    private List<String> tabTags = new ArrayList<>();
    /** 顶部选项卡分类 */
    List<Category> categories;
    /**
     * Null until selectTab first runs, which needs at least one category.
     */
    private String selectedTag;

    /**
     * Keeps the lists it is given rather than copies, so tags and categories must stay the same
     * length and must not change after setAdapter.
     */
    private static class MemberPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> tags;
        private List<Category> categories;

        public MemberPagerAdapter(FragmentManager fm, List<String> tags, List<Category> categories) {
            super(fm);
            this.tags = tags;
            this.categories =categories;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this only when a page has no saved fragment, and
            // page i gets tag i and category i.
            return MemberListFragment.newInstance(tags.get(position), categories.get(position));
        }
    }

    public static MemberFragment newInstance(List<Category> category) {
        MemberFragment fragment = new MemberFragment();
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes an ArrayList.
        bundle.putParcelableArrayList("category", new ArrayList<>(category));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categories = bundle.getParcelableArrayList("category");
        } else {
            // Without arguments the list is empty, so no tabs or pages are built.
            categories = new ArrayList<>();
        }
        // Clearing first lets initViews run again on the same views without duplicating tabs or
        // tags.
        mTabLayout.removeAllViews();
        tabTags.clear();
        int paddingMarginValue = DensityUtil.dp2px(14.0F);
        getActivity().getResources().getColorStateList(R.color.search_filter_text_selector);
        StringBuilder sb = new StringBuilder();
        // Starts at 1, so the first category's id is left out. For example, ids [0, 5, 7] build
        // "5,7,".
        for (int i = 1; i < categories.size(); i++) {
            sb.append(categories.get(i).getId());
            sb.append(",");
        }
        // Drops the trailing comma. With fewer than two categories the builder is empty and the
        // tag is the empty string.
        String allTag = sb.length() > 0 ? sb.subSequence(0, sb.length() - 1).toString() : "";
        for (Category title : categories) {
            TabTextView tabTextView = new TabTextView(getContext());
            tabTextView.setText(title.getName());
            tabTextView.setPadding(paddingMarginValue, 0, paddingMarginValue, 0);
            tabTextView.setTextSize(14);
            tabTextView.setIndicatorWidth(DensityUtil.dp2px(15.0F));
            tabTextView.setIndicatorHeight(DensityUtil.dp2px(3.0F));
            tabTextView.setIndicatorColor(0xFF187CEA);
            tabTextView.setGravity(Gravity.CENTER);
            // Continuing the example: if the first category is named 全部, the tags are "5,7", "5"
            // and "7".
            String tag = title.getName().equals("全部") ? allTag : String.valueOf(title.getId());
            tabTags.add(tag);
            tabTextView.setTag(tag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTabLayout.addView(tabTextView, layoutParams);
        }
        // Tabs are styled before the adapter is attached, so tab 0 looks selected on first show.
        // With no categories there is no tab to select.
        if (!categories.isEmpty()) {
            selectTab(INITIAL_INDEX);
        }
        MemberPagerAdapter pagerAdapter = new MemberPagerAdapter(getChildFragmentManager(), tabTags, categories);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setNoScroll(false);
        // Keeps up to five pages on each side of the current one alive, so switching tabs within
        // that range does not rebuild their list fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and the setCurrentItem call made by a tab tap both arrive here.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each tab's click lands in onClick, which finds the tab's page by its index in
        // mTabLayout.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * 切换分类选项卡的UI状态，并记录选中的标签。
     *
     * @param position 将要处于选中状态的选项卡的位置
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TabTextView tabTextView = (TabTextView) mTabLayout.getChildAt(i);
            boolean isSelected = (position == i);
            tabTextView.setIsShow(isSelected);
            // Only the tab at position gets 18sp bold text; every other tab goes back to 14sp
            // normal.
            tabTextView.setTextSize(Dimension.SP, isSelected ? 18 : 14);
            tabTextView.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
        }
        // position must be a valid child index, or getChildAt returns null.
        selectedTag = (String) mTabLayout.getChildAt(position).getTag();
    }

    @Override
    public void onClick(View v) {
        // indexOfChild returns -1 for a view that is not a tab, and the check ignores that case.
        int index = mTabLayout.indexOfChild(v);
        if (index >= 0) {
            // Changing the page fires onPageSelected, which restyles the tabs. Tapping the tab
            // already selected changes nothing.
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_templates;
    }

    public void setTabsEnabled(boolean enabled) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setClickable(enabled);
        }
        // Disabling also turns on setNoScroll, so the page cannot be changed by tapping or
        // swiping.
        mViewPager.setNoScroll(!enabled);
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
