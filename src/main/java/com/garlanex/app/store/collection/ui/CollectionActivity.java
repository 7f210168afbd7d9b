/*
 * Favourites screen: a row of category tabs over a ViewPager with one page per category. initData
 * gives the pager an adapter that shares the categoryIds list, then calls loadCategories. When the
 * repository emits, buildTabs fills categoryIds, adds one TextView tab per category, appends a
 * special-topics entry as the last tab and page, and notifies the adapter. Tab taps and page
 * swipes stay in step through tab tags that equal categoryIds entries and through selectTab. The
 * toolbar's right text toggles select mode on the current page. That mode locks paging and tab
 * taps until it is toggled off or a page calls exitSelectMode.
 */
package com.garlanex.app.store.collection.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.common.base.net.ResponseObserver;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.model.homepage.store.SpecialTopic;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.garlanex.store.R;
import com.garlanex.store.data.StoreInjection;
import com.garlanex.store.data.search.Category;
import com.garlanex.store.data.search.CategoryExtra;
import com.garlanex.store.data.search.CategoryTag;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener, CollectionListFragment.SelectionModeListener {

    public static final String MAKA_TYPE = "maka";
    public static final String DANYE_TYPE = "danye";
    public static final String POSTER_TYPE = "poster";
    public static final String VIDEO_TYPE = "video";
    public static final String SPECIAL_TOPIC_TYPE = "special_topic";
    /**
     * Equals String.valueOf(-1000), the id given to the appended special-topic category, so
     * getItem builds SpecialTopicsFragment for that page.
     */
    public static final String SPECIAL_TOPIC_CATEGORY_ID = "-1000";
    private final static int DEFAULT_TAB_INDEX = 0;

    @BindView(com.garlanex.app.R.id.vp_collection_pager)
    MakaViewPager mViewPager;
    @BindView(com.garlanex.app.R.id.tab_container)
    ViewGroup mTabLayout;
    @BindView(R.id.toolbar)
    MakaToolbar mMakaToolbar;
    CategoryPagerAdapter pagerAdapter;
    /**
     * While true, onClick ignores tab taps and the pager is set not to scroll.
     */
    boolean isSelectMode;
    /**
     * After buildTabs this list runs parallel to categoryIds: the same index gives a page's id and
     * its Category, and getItem relies on that.
     */
    private List<Category> categories;

    Fragment currentFragment;
    /**
     * Assigned in CategoryPagerAdapter's constructor. It maps a position to the fragment currently
     * instantiated there.
     */
    private SparseArray<Fragment> pageFragments;
    /**
     * The adapter holds this same list object, so filling it here changes getCount once
     * notifyDataSetChanged is called.
     */
    private ArrayList<String> categoryIds = new ArrayList<>();

    View.OnClickListener onRightTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentItemIndex = mViewPager.getCurrentItem();
            // getFragmentAt returns null for a position the pager has not instantiated, and the
            // toggle then does nothing.
            currentFragment = pagerAdapter.getFragmentAt(currentItemIndex);
            if (currentFragment == null) {
                return;
            }
            // Every page except the last is a CollectionListFragment; the last is the
            // special-topic page appended by buildTabs. Both casts depend on that order.
            if (currentItemIndex != categoryIds.size() - 1) {
                CollectionListFragment collectionListFragment = (CollectionListFragment) currentFragment;
                List<TemplateModel> templates = collectionListFragment.getTemplates();
                // Only an empty list is refused with a toast; a null list passes and the mode
                // still toggles.
                if (templates != null && templates.size() == 0) {
                    ToastUtil.showMessage("没有可以编辑的收藏");
                    return;
                }

                // Entering changes the title and right text, puts the page into selection and
                // locks paging; the else branch restores all three.
                if (!isSelectMode) {
                    mMakaToolbar.setTitle("选择项目");
                    mMakaToolbar.setRightText("取消");
                    collectionListFragment.setSelectMode(true);
                    mViewPager.setNoScroll(true);
                    isSelectMode = true;
                } else {
                    mMakaToolbar.setTitle("我的收藏");
                    mMakaToolbar.setRightText("编辑");
                    collectionListFragment.setSelectMode(false);
                    mViewPager.setNoScroll(false);
                    isSelectMode = false;
                }
            } else {
                // Same toggle for the special-topic page, driven through setLoadingEnabled instead
                // of setSelectMode.
                SpecialTopicsFragment collectionListFragment = (SpecialTopicsFragment) currentFragment;
                List<SpecialTopic> templates = collectionListFragment.getTopics();
                if (templates != null && templates.size() == 0) {
                    ToastUtil.showMessage("没有可以编辑的收藏");
                    return;
                }

                if (!isSelectMode) {
                    mMakaToolbar.setTitle("选择项目");
                    mMakaToolbar.setRightText("取消");
                    collectionListFragment.setLoadingEnabled(true);
                    mViewPager.setNoScroll(true);
                    isSelectMode = true;
                } else {
                    mMakaToolbar.setTitle("我的收藏");
                    mMakaToolbar.setRightText("编辑");
                    collectionListFragment.setLoadingEnabled(false);
                    mViewPager.setNoScroll(false);
                    isSelectMode = false;
                }
            }
        }
    };

    private void selectTab(int i) {
        // Casts each child to TextView, as buildTabs adds only those; the selected state picks the
        // colour from the tabs' ColorStateList.
        for (int index = 0; index < mTabLayout.getChildCount(); ++index) {
            ((TextView) mTabLayout.getChildAt(index)).setSelected(i == index);
        }
    }

    private void loadCategories() {
        // Fetches categories with their secondary categories (flag false) and keeps only the
        // top-level list. onSubscribe keeps no Disposable.
        StoreInjection.INSTANCE.provideSearchRepository()
                .getCategoriesAndSecondaryCategories(false)
                .map((categoriesModel) -> categoriesModel.getCategories())
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<Category>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<Category> categoryList) {
                // a copy: buildTabs appends the special-topic entry, and the repository keeps the list it fetched
                categories = new ArrayList<>(categoryList);
                buildTabs();
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure no tabs are built and the pager keeps zero pages.
                ToastUtil.showMessage("加载失败，请检查网络");
            }
        });
    }

    private void buildTabs() {
        // Reset before refilling so ids from an earlier build are not kept.
        categoryIds.clear();
        int horizontalPadding = DensityUtil.dp2px(14.0F);
        ColorStateList colorStateList = getResources().getColorStateList(com.garlanex.app.R.color.search_filter_text_selector);
        // With an empty list nothing is built: there are no tabs, no special-topic page and no
        // adapter update.
        if (categories.size() > 0) {
            StringBuilder ids = new StringBuilder();
            // Starts at 1, so the category at index 0 is left out of the joined ids. Example: ids
            // 0, 12, 15 give "12,15," and then, after trimming, "12,15".
            for (int i = 1; i < categories.size(); i++) {
                Category item = categories.get(i);
                ids.append(item.getId());
                ids.append(",");
            }
            // Drops the trailing comma; with a single category the builder is empty and the result
            // is "".
            String categoryIDs = ids.length() > 0 ? ids.subSequence(0, ids.length() - 1).toString() : "";
            Category category = new Category(-1000, "专题", "", "", false, null,
                    null, new CategoryExtra(3, false),
                    null, SPECIAL_TOPIC_TYPE, new CategoryTag(0, "", "new_category", "专题", 0));
            // Appended after the ids are joined, so -1000 is not in categoryIDs, and this entry
            // becomes the last tab and the last page.
            categories.add(category);
            for (Category item : categories) {
                TextView tab = new TextView(this);
                tab.setText(item.getName());
                tab.setTextColor(colorStateList);
                // A tab named "全部" carries the joined ids of the other categories, and any other
                // tab carries its own id. categoryIds gets the same value, so onClick's indexOf
                // maps a tab to its page.
                tab.setTag(item.getName().equals("全部") ? categoryIDs : String.valueOf(item.getId()));
                tab.setPadding(horizontalPadding, horizontalPadding / 2, horizontalPadding, horizontalPadding / 2);
                tab.setTextSize(14);
                categoryIds.add(item.getName().equals("全部") ? categoryIDs : String.valueOf(item.getId()));
                tab.setOnClickListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mTabLayout.addView(tab, params);
            }
            // Called after categoryIds is filled, so getCount sees the new size.
            pagerAdapter.notifyDataSetChanged();
            selectTab(DEFAULT_TAB_INDEX);
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, CollectionActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return com.garlanex.app.R.layout.activity_collection;
    }

    @Override
    public void exitSelectMode() {
        mMakaToolbar.setTitle("我的收藏");
        mMakaToolbar.setRightText("编辑");
        mViewPager.setNoScroll(false);
        isSelectMode = false;
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter starts with an empty categoryIds, so pages appear only after buildTabs fills
        // it.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryIds);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(DEFAULT_TAB_INDEX);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Keeps the tab highlight in step with swipes and with setCurrentItem from tab
                // taps.
                selectTab(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mMakaToolbar.setOnRightTextListener(onRightTextClickListener);
        loadCategories();
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPager.setNoScroll(false);
        mMakaToolbar.hideGrayLine();
    }

    @Override
    public void onClick(View v) {
        if (isSelectMode) return;
        Object tag = v.getTag();
        if (tag instanceof String) {
            // The tag equals a categoryIds entry. indexOf returns the first match, so tabs with
            // the same id all open the first such page.
            int index = categoryIds.indexOf(tag);
            mViewPager.setCurrentItem(index);
        }
    }

    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> categoryIds;

        public CategoryPagerAdapter(FragmentManager fm, List<String> categoryIds) {
            super(fm);
            this.categoryIds = categoryIds;
            // Writes the activity's pageFragments. The initial capacity is the list size, 0 when
            // built in initData, and the SparseArray grows as pages are added.
            pageFragments = new SparseArray<>(this.categoryIds.size());
        }

        public Fragment getFragmentAt(int index) {
            return pageFragments.get(index);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super can return a restored fragment without calling getItem, so the position is
            // recorded here as well.
            Object item = super.instantiateItem(container, position);
            pageFragments.put(position, (Fragment) item);
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Removed so that getFragmentAt returns null for a page the pager has released.
            pageFragments.remove(position);
        }

        @Override
        public int getCount() {
            return categoryIds.size();
        }

        @Override
        public Fragment getItem(int position) {
            String id = this.categoryIds.get(position);
            Fragment fragment = null;
            if (SPECIAL_TOPIC_CATEGORY_ID.equals(id)) {
                fragment = SpecialTopicsFragment.newInstance(CollectionActivity.this);
            } else {
                // categories.get(position) depends on categories and categoryIds having the same
                // order.
                fragment = CollectionListFragment.newInstance(id, categories.get(position), CollectionActivity.this);
            }
            pageFragments.put(position, fragment);
            return fragment;
        }
    }

}
