/*
 * Builds one text tab per category from the fragment arguments, and a pager with one list page per
 * tab. Tabs and pages stay in step both ways: a tab tap moves the pager, and a page change
 * restyles the tabs. mTabIds holds the type string each page is created with, in tab order.
 */
package com.garlanex.app.store.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.garlanex.store.data.search.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The "made by me" page of My templates: category tabs above a pager, each page the user's
 * self-made templates and template folders of that category (CreatedTemplateListFragment). As in
 * MyTemplatesFragment, the "全部" tab stands for the ids of all the other categories.
 */
public class CreatedTemplateFragment extends BaseFragment implements View.OnClickListener {
    private ViewGroup mTabLayout;
    private MakaViewPager mViewPager;
    private ArrayList<Category> mCategories;
    /**
     * Parallel to the tab views: entry i is the type passed to page i, either one category id or a
     * comma-joined list of ids.
     */
    private final List<String> mTabIds = new ArrayList<>();

    /**
     * Copies the categories into the arguments so they survive the fragment being recreated.
     */
    public static CreatedTemplateFragment newInstance(List<Category> categories) {
        CreatedTemplateFragment fragment = new CreatedTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("category", new ArrayList<>(categories));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the tab at position is bold and selected; the selected state drives the colour selector
     * set in initViews.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tabView = (TextView) mTabLayout.getChildAt(i);
            tabView.setTypeface(Typeface.defaultFromStyle(position == i ? Typeface.BOLD : Typeface.NORMAL));
            tabView.setSelected(i == position);
        }
    }

    @Override
    protected void initViews() {
        mTabLayout = mView.findViewById(R.id.ll_my_tempaltes_tab_layout);
        mViewPager = mView.findViewById(R.id.vp_my_templates_pager);
        Bundle bundle = getArguments();
        // Missing arguments give no categories, so there are no tabs and the pager is empty.
        mCategories = bundle != null && bundle.getParcelableArrayList("category") != null
                ? bundle.<Category>getParcelableArrayList("category") : new ArrayList<Category>();
        // Clearing first stops tabs and ids from doubling when the views are built again for the
        // same fragment.
        mTabLayout.removeAllViews();
        mTabIds.clear();

        StringBuilder others = new StringBuilder();
        // Skips the first category and joins the ids of the rest. With ids [0, 3, 7, 9] it gives
        // "3,7,9", which the tab named 全部 then uses as its type.
        for (int i = 1; i < mCategories.size(); i++) {
            if (others.length() > 0) {
                others.append(",");
            }
            others.append(mCategories.get(i).getId());
        }
        int padding = getResources().getDimensionPixelOffset(R.dimen.sw_px_8);
        ColorStateList csl = getResources().getColorStateList(R.color.template_selector_txt_bg);
        for (Category category : mCategories) {
            TextView tabView = new TextView(getContext());
            tabView.setText(category.getName());
            tabView.setTextColor(csl);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(this);
            // Every other tab passes its own id. The id list grows together with the tab views, so
            // tab index and page index match.
            mTabIds.add(category.getName().equals("全部") ? others.toString() : String.valueOf(category.getId()));
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabIds.size();
            }

            @Override
            public Fragment getItem(int position) {
                return CreatedTemplateListFragment.newInstance(mTabIds.get(position), mCategories);
            }
        });
        mViewPager.setNoScroll(false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's index among the tabs is the page to show; a view not among them gives
        // -1 and is ignored.
        int index = mTabLayout.indexOfChild(v);
        if (index >= 0) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_templates;
    }
}
