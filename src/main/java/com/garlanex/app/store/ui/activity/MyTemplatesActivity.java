/*
 * Hosts three template pages in a pager, a CollectionFragment, a MyTemplatesFragment and a
 * CreatedTemplateFragment, with a row of tab labels above it. initView finds the views and routes
 * clicks to onClick. initData uses the pager that initView assigned: it builds the adapter over an
 * initially empty shared fragment list, links page changes to tab styling and requests the
 * category list. The three fragments are created, appended in a fixed order and shown only when
 * the categories arrive. Tab taps move the pager, the back view saves the current page index and
 * finishes, and onDestroy disposes the pending request.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.base.net.ResponseObserver;
import com.common.base.utils.RxSchedulers;
import com.common.base.utils.SLSUtil;
import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.store.collection.ui.CollectionFragment;
import com.garlanex.app.store.ui.adapter.CommonPagerAdapter;
import com.garlanex.app.store.ui.fragment.CreatedTemplateFragment;
import com.garlanex.app.store.ui.fragment.MyTemplatesFragment;
import com.garlanex.app.util.prefs.PreferenceStore;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.garlanex.store.data.StoreInjection;
import com.garlanex.store.data.search.CategoriesModel;
import com.garlanex.store.data.search.Category;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyTemplatesActivity extends BaseActivity {

  private static final String TAG = "MyTemplatesActivity";

  private LinearLayout indicatorLayout;
  private MakaViewPager viewPager;
  private Disposable disposable;
  private TextView chooseProjectView;
  /**
   * Index of the page selected last, 0 at start; the back view saves this value.
   */
  private int currentPosition;

  private static final String POSITION_KEY_NAME = "myTemplatesPosition";
  private static final String KEY_POSITION = "keyPosition";


  /**
   * Page indexes follow the order in which onNext adds fragments: 0 is the CollectionFragment and
   * 1 the MyTemplatesFragment, while the CreatedTemplateFragment at 2 has no constant.
   */
  private static final int TAB_BOUGHT = 0;
  private static final int TAB_MEMBER = 1;
  private TextView tipView;

  private CommonPagerAdapter pagerAdapter;
  private List<Fragment> fragments = new ArrayList<>();
  private CollectionFragment collectionFragment;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_templates;
  }

  @Override
  protected void initData() {
    super.initData();

    // 已收藏/已购模板展示的Tab
    currentPosition = TAB_BOUGHT;

    // The adapter shares the fragments list, which is still empty here; pages appear only after
    // onNext fills the list and notifies the adapter.
    pagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"我的收藏", "已购模版"});
    viewPager.setAdapter(pagerAdapter);
    // With only three pages, a limit of 3 keeps every page alive once it has been created.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setNoScroll(true);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Tab styling and the saved index follow every page change, whether it comes from a tab
        // tap or from onNext.
        selectTab(position);
        currentPosition = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    loadCategories();
  }

  @Override
  protected void initView() {
    StatusBarUtil.setColor(this, -1);
    setTitle("我的模版");
    indicatorLayout = (LinearLayout) findViewById(R.id.ll_template_indicator);
    // These clicks reach onClick below through the base activity's listener.
    findViewById(R.id.fl_my_templates_back).setOnClickListener(this);
    findViewById(R.id.tv_template_bought).setOnClickListener(this);
    findViewById(R.id.tv_template_member).setOnClickListener(this);
    findViewById(R.id.tv_template_mine).setOnClickListener(this);
    chooseProjectView = (TextView) findViewById(R.id.tv_choose_project);

    viewPager = (MakaViewPager) findViewById(R.id.vp_my_templates_pager);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.fl_my_templates_back:
        // Saves the page being shown before closing; for example, 2 if the CreatedTemplateFragment
        // page was visible.
        PreferenceStore.putInt(POSITION_KEY_NAME, MyTemplatesActivity.this, KEY_POSITION, currentPosition);
        finish();
        break;
      case R.id.tv_template_bought:
        viewPager.setCurrentItem(TAB_BOUGHT);
        break;
      case R.id.tv_template_member:
        viewPager.setCurrentItem(TAB_MEMBER);
        break;
      case R.id.tv_template_mine:
        // 2 is the third page, the CreatedTemplateFragment.
        viewPager.setCurrentItem(2);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // Disposing the category request stops a late result from adding fragments after the screen is
    // gone.
    DisposableUtils.dispose(disposable);
    collectionFragment = null;
    super.onDestroy();
  }


  private void selectTab(int position) {
    // Assumes every indicator child is a TextView and that child i labels page i; for example,
    // position 1 makes the second label bold and selected and leaves the others normal.
    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
      TextView childAt = (TextView) indicatorLayout.getChildAt(i);
      if (position == i) {
        childAt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        childAt.setPressed(true);
        childAt.setSelected(true);
      } else {
        childAt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        childAt.setPressed(false);
        childAt.setSelected(false);
      }
    }
  }


  /**
   * 主分类
   */
  private void loadCategories() {
    // Unwraps the response model to its category list before that list is handed to the fragments.
    StoreInjection.INSTANCE.provideSearchRepository().getCategoriesAndSecondaryCategories(false)
      .map(CategoriesModel::getCategories)
      .compose(RxSchedulers.ioToMain())
      .subscribe(new ResponseObserver<List<Category>>() {
        @Override
        public void onSubscribe(Disposable d) {
          disposable = d;
        }

        @Override
        public void onNext(List<Category> categories) {
          // MyTemplatesFragment and CreatedTemplateFragment receive the categories, and
          // CollectionFragment is built without them.
          MyTemplatesFragment myTemplatesFragment = MyTemplatesFragment.newInstance(categories);
          collectionFragment = new CollectionFragment();

          CreatedTemplateFragment mineFragment = CreatedTemplateFragment.newInstance(categories);

          fragments.add(collectionFragment);

          fragments.add(myTemplatesFragment);

          fragments.add(mineFragment);

          // Needed because the adapter already holds this list; without the notification the new
          // pages would not show.
          pagerAdapter.notifyDataSetChanged();

          // Restores styling and page to currentPosition, which is still 0 unless a page was
          // selected before the data arrived.
          selectTab(currentPosition);
          viewPager.setCurrentItem(currentPosition);
          SLSUtil.log("my_template", true, "");
        }

        @Override
        public void onFailure(Throwable e) {
          // On failure no fragments are added and the pager stays empty; a null error is logged
          // with an empty message.
          SLSUtil.log("my_template", false, e != null ? e.getMessage() : "", SLSUtil.Level.error);
        }
      });
  }

  public static void open(Activity activity) {
    Intent intent = new Intent(activity, MyTemplatesActivity.class);
    activity.startActivity(intent);
  }

}
