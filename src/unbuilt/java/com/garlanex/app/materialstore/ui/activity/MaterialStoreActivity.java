/*
 * Hosts two pages in a ViewPager, a material library at index 0 and a bought-materials page at
 * index 1, with two tab labels whose selected state follows the current page. A tab tap or
 * selectTab only moves the pager. The page-change listener then updates the labels, so both ways
 * of switching go through one path. Callers start the screen for a result through open. When a
 * screen returns with REQUEST_CODE_SELECT, RESULT_OK and non-null data, that data is passed back
 * unchanged and this screen closes. As the pages' ActivityCallback, it forwards
 * hideSearchContainer to the library page.
 */
package com.garlanex.app.materialstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.material.callback.ActivityCallback;
import com.garlanex.app.materialstore.ui.fragment.MaterialBoughtFragment;
import com.garlanex.app.materialstore.ui.fragment.MaterialLibFragment;
import com.garlanex.app.store.ui.adapter.CommonPagerAdapter;
import com.garlanex.app.view.createproject.view.MakaViewPager;

/**
 * 素材商店页面
 *
 */
public class MaterialStoreActivity extends BaseActivity implements ActivityCallback {
    /**
     * Only results that come back with this request code are relayed to the caller of this
     * activity.
     */
    public static final int REQUEST_CODE_SELECT = 1234;
    public static final int TAB_LIBRARY = 0;
    private static final int TAB_BOUGHT = 1;
    @BindView(R.id.tv_material_library)
    TextView mMaterialLibrary;
    @BindView(R.id.tv_material_bought)
    TextView mMaterialBought;
    @BindView(R.id.vp_material_store_pager)
    MakaViewPager mViewPager;
    private Fragment[] mFragments = new Fragment[2];
    /**
     * Titles are indexed like mFragments, so index 0 must stay the library and index 1 the bought
     * page.
     */
    private String[] mTitles = new String[]{"素材库", "已购素材"};
    private CommonPagerAdapter mPagerAdapter;
    private MaterialLibFragment mLibraryFragment;

    /**
     * Index 0 marks the library label and 1 marks the bought label; any other value leaves both
     * unselected.
     */
    private void updateTabSelection(int selected) {
        mMaterialLibrary.setSelected(selected == 0);
        mMaterialBought.setSelected(selected == 1);
    }

    /**
     * The caller gets the relayed selection data in its own onActivityResult under the requestCode
     * given here.
     */
    public static void open(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MaterialStoreActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    public void selectTab(int position) {
        // Calls made before the pager is bound, and positions outside 0 to 1, are ignored.
        if(mViewPager == null || position < 0 || position >= mFragments.length)return;
        mViewPager.setCurrentItem(position);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_store;
    }

    @Override
    protected void initData() {
        mLibraryFragment = MaterialLibFragment.newInstance();
        // Array order is page order. It must match mTitles and the indexes used in onViewClicked.
        mFragments[0] = mLibraryFragment;
        mFragments[1] = MaterialBoughtFragment.newInstance();
        mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(),
                mFragments, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        // With two pages a limit of 2 keeps both fragments and their views alive, so switching
        // pages does not rebuild the library's loaded state.
        mViewPager.setOffscreenPageLimit(mFragments.length);
        // The page listener is added only after this, so the first label state has to be set by
        // hand.
        updateTabSelection(0);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and results without data leave this screen open.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE_SELECT
                || data == null) return;
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @OnClick({R.id.fl_material_store_back, R.id.tv_material_bought, R.id.tv_material_library})
    public void onViewClicked(View view) {
        // Tab labels only move the pager; their selected look is updated by onPageSelected.
        switch (view.getId()) {
            case R.id.fl_material_store_back:
                finish();
                break;
            case R.id.tv_material_bought:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_material_library:
                mViewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSearchCleared() {

    }

    @Override
    public void hideSearchContainer() {
        // Relies on initData having created the library page.
        mLibraryFragment.hideSearchContainer();
    }
}
