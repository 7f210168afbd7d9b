/*
 * Shows the templates of one folder as a row of category tabs above a paged list, one page per
 * category. The category list and the folder arrive as intent extras, and initView builds one tab
 * per category and then a pager adapter whose page count matches the tab count. Tab taps move the
 * pager, and every page change, from a tap or a swipe, goes through selectTab, which restyles the
 * tabs and records the selected tab's alias. Each page is a CreatedFolderTemplateFragment given a
 * category id string and the folder id.
 */
package com.garlanex.app.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.h5editor.model.FolderModel;
import com.garlanex.app.postereditor.ui.view.editor.TabTextView;
import com.garlanex.app.store.ui.fragment.CreatedFolderTemplateFragment;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.garlanex.store.data.search.Category;

import java.util.ArrayList;
import java.util.List;

public class CreatedFolderTemplateActivity extends BaseActivity {

    @BindView(R.id.fl_my_templates_back)
    View back;
    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.ll_my_tempaltes_tab_layout)
    ViewGroup mTabLayout;

    @BindView(R.id.vp_my_templates_pager)
    MakaViewPager mViewPager;


    /**
     * Folder whose templates are listed; its name becomes the title and its id is passed to every
     * page.
     */
    FolderModel folder;

    List<Category> categories;

    /**
     * One value per tab, in the same order as the tab views: the joined id list for the tab named
     * 全部, and the category's own id as a string for any other tab.
     */
    private List<String> tabValues = new ArrayList<>();
    /**
     * Alias of the selected tab, read back from the tag on that tab view; null when the selected
     * position has no child view.
     */
    private String selectedAlias;

    /**
     * Restyles every tab so that only the one at position appears selected, at 18sp bold, while
     * the rest drop to 14sp normal. Each child is cast to TabTextView, which holds because
     * initView clears the layout before adding only TabTextViews.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TabTextView tabView = (TabTextView) mTabLayout.getChildAt(i);
            boolean isSelectedTab = position == i;
            tabView.setIsShow(isSelectedTab);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelectedTab ? 18 : 14);
            tabView.setTypeface(Typeface.defaultFromStyle(isSelectedTab ? Typeface.BOLD : Typeface.NORMAL));
        }
        // getChildAt returns null for an index outside the children, which leaves the alias null
        // instead of failing.
        View child = mTabLayout.getChildAt(position);
        selectedAlias = child == null ? null : (String) child.getTag();
    }

    /**
     * Returns the alias of the last position passed to selectTab, or null before any selection.
     */
    public String getSelectedAlias(){
        return selectedAlias;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if(intent != null){
            categories = intent.getParcelableArrayListExtra("category");
            folder = intent.getParcelableExtra("folder");
        }else {
            finish();
        }
        back.setOnClickListener(v -> finish());
        tvTitle.setText(folder.getName());
        // 添加标题
        mTabLayout.removeAllViews();
        int padding = DensityUtil.dp2px(14.0F);
        TabTextView tabTextView;

        // “全部”标签对应其余所有分类的 id，以逗号分隔
        StringBuilder sb = new StringBuilder();
        // Index 0 is skipped and the ids from index 1 on are joined. For example, ids 3, 5 and 8
        // at indices 1 to 3 build "3,5,8,", which the trim turns into "3,5,8". With fewer than two
        // categories nothing is joined and the id list stays empty.
        for (int i = 1; i < categories.size(); i++) {
            sb.append(categories.get(i).getId()).append(",");
        }
        String categoryIds = sb.length() > 0 ? sb.subSequence(0, sb.length() - 1).toString() : "";

        for (Category category : categories) {
            tabTextView = new TabTextView(this);
            tabTextView.setText(category.getName());
            // The tag carries the alias that selectTab later reads back into selectedAlias.
            tabTextView.setTag(category.getAlias());

            tabTextView.setPadding(padding, 0, padding, 0);
            tabTextView.setTextSize(14);
            tabTextView.setIndicatorWidth(DensityUtil.dp2px(15.0F));
            tabTextView.setIndicatorHeight(DensityUtil.dp2px(3.0F));
            tabTextView.setIndicatorColor(0xFF187CEA);
            tabTextView.setGravity(Gravity.CENTER);
            // The 全部 tab is found by its display name, not by its position, so only a category
            // named exactly that gets the joined id list.
            tabValues.add(category.getName().equals("全部") ? categoryIds : String.valueOf(category.getId()));
            LinearLayout.LayoutParams tabTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTabLayout.addView(tabTextView, tabTextViewParams);
        }

        // Styles the first tab as selected before the adapter is set, matching the pager's
        // starting page 0.
        selectTab(0);
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), tabValues, categories, folder);
        mViewPager.setAdapter(categoryPagerAdapter);
        mViewPager.setNoScroll(false);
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

        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // indexOfChild gives -1 for a view that is not a tab, so such clicks are ignored; for a
        // tab, moving the pager fires onPageSelected, which restyles the tabs.
        int i = mTabLayout.indexOfChild(v);
        if (i >= 0) {
            mViewPager.setCurrentItem(i);
        }
    }

    private static class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> tabIds;
        private List<Category> categories;
        private FolderModel folder;

        public CategoryPagerAdapter(FragmentManager fm, List<String> tabValues, List<Category> categories, FolderModel folder) {
            super(fm);
            tabIds = tabValues;
            this.categories = categories;
            this.folder = folder;
        }

        @Override
        public int getCount() {
            return tabIds.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets an empty category id whatever its tab value is, and every other page
            // gets its own tab value; the folder id is turned into a string, so id 12 becomes
            // "12".
            return CreatedFolderTemplateFragment.newInstance(position == 0? "" : tabIds.get(position), folder.getId()+"");
        }
    }

    /**
     * Starts this screen with the two extras initView reads. The categories list must be an
     * ArrayList, because it is cast to one before it is stored.
     */
    public static void launch(Context context, List<Category> categories, FolderModel folder){
        Intent intent = new Intent(context, CreatedFolderTemplateActivity.class);
        intent.putParcelableArrayListExtra("category", (ArrayList<? extends Parcelable>) categories);
        intent.putExtra("folder", folder);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder_templates;
    }
}
