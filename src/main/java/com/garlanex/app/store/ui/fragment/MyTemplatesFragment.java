/*
 * Builds a row of text tabs from the Category list in the arguments and a ViewPager with one
 * MyTemplateListFragment per category. A tab click moves the pager, and a page change restyles the
 * tabs through selectTab. initViews fills the tabs and mTabIds, and initData reads them to build
 * the pager adapter, so initViews must run first.
 */
package com.garlanex.app.store.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.store.ui.view.TipsDialogManager;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.garlanex.store.data.search.Category;

import java.util.ArrayList;
import java.util.List;

public class MyTemplatesFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MyTemplatesFragment.class.getSimpleName();
    private static final int DEFAULT_TAB_INDEX = 0;

    @BindView(R.id.ll_my_tempaltes_tab_layout)
    ViewGroup mTabLayout;
    @BindView(R.id.vp_my_templates_pager)
    MakaViewPager mViewPager;
    @BindView(R.id.stub)
    ViewStub stub;

    /**
     * Set in initViews from the arguments, or to an empty list when there are none. Its order
     * defines both the tab order and the page order.
     */
    List<Category> mCategories;
    /**
     * Same order as mCategories: entry i is the type string passed to page i.
     */
    private List<String> mTabIds = new ArrayList<>();

    public static MyTemplatesFragment newInstance(List<Category> categories) {
        MyTemplatesFragment fragment = new MyTemplatesFragment();
        Bundle bundle = new Bundle();
        // The Bundle stores parcelable lists only as an ArrayList, so the categories are copied
        // into one. categories must not be null.
        bundle.putParcelableArrayList("category", new ArrayList<>(categories));
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectTab(int position) {

        // Casting each child to TextView holds because initViews clears the row before adding only
        // TextViews. The chosen tab is bold, pressed and selected, and every other tab is reset.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {

            TextView tabView = (TextView) mTabLayout.getChildAt(i);
            tabView.setTypeface(Typeface.defaultFromStyle(position == i ? Typeface.BOLD : Typeface.NORMAL));
            tabView.setPressed(i == position);
            tabView.setSelected(i == position);
        }
    }

    @Override
    protected void initData() {

        new TipsDialogManager().show(getActivity(), stub, "template_unlock", "template_list");

        selectTab(DEFAULT_TAB_INDEX);

        // The adapter keeps the same mTabIds and mCategories lists, which initViews fills one
        // entry per category, so they have equal lengths.
        TemplateListPagerAdapter adapter = new TemplateListPagerAdapter(getChildFragmentManager(), mTabIds, mCategories);
        mViewPager.setAdapter(adapter);

        mViewPager.setNoScroll(false);
        // Keeps up to 5 pages on each side of the current one alive, so nearby tabs are not
        // rebuilt when revisited.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initViews() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategories = bundle.getParcelableArrayList("category");
        } else {
            mCategories = new ArrayList<>();
        }
        mTabLayout.removeAllViews();
        mTabIds.clear();

        int padding = getResources().getDimensionPixelOffset(R.dimen.sw_px_8);
        ColorStateList csl = getResources().getColorStateList(R.color.template_selector_txt_bg);

        // ids of every category after the first, used by the "全部" tab
        StringBuilder categoryIds = new StringBuilder();
        // For example, categories with ids 0, 12 and 15 produce "12,15," here.
        for (int i = 1; i < mCategories.size(); i++) {
            categoryIds.append(mCategories.get(i).getId());
            categoryIds.append(",");
        }

        // Drops the trailing comma, so "12,15," becomes "12,15". With one category or none the
        // builder stays empty and the result is "".
        String ids = categoryIds.length() > 0 ? categoryIds.subSequence(0, categoryIds.length() - 1).toString() : "";
        for (Category category : mCategories) {
            TextView tabView = new TextView(getContext());
            tabView.setText(category.getName());
            tabView.setTag(category.getAlias());
            tabView.setTextColor(csl);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabView.setGravity(Gravity.CENTER);

            // A tab named "全部" gets the joined ids as its type. Any other tab gets its own id as a
            // string, for example id 12 gives "12".
            mTabIds.add(category.getName().equals("全部") ? ids : String.valueOf(category.getId()));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mTabLayout.addView(tabView, lp);
        }

        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // The child index equals the page index. A view that is not in the row gives -1 and is
        // ignored.
        int index = mTabLayout.indexOfChild(v);
        if (index >= 0) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_templates;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates a new list fragment for a position through getItem when the pager needs one. The
     * count follows tabIds, and each position reads the category at the same index.
     */
    private static class TemplateListPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> tabIds;
        private List<Category> categories;

        public TemplateListPagerAdapter(FragmentManager fm, List<String> tabIds, List<Category> categories) {
            super(fm);
            this.tabIds = tabIds;
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return tabIds.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MyTemplateListFragment.newInstance(tabIds.get(position), categories.get(position));
        }
    }
}
