/*
 * Screen that pages through the designs of one topic in a narrow ViewPager sized to a fixed
 * 640:1008 portrait ratio. The topic id and title come from the launching Intent. initView finds
 * the widgets and computes the page size. setViewData then sizes the pager and hands the id to
 * DesignTopicPresenter, which reaches the pager, loader and labels through the getters here.
 * Touches anywhere on the screen are forwarded to the pager. The "use" and "retry" buttons call
 * back into the presenter.
 */
package com.garlanex.app.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.DesignModel;
import com.garlanex.app.presenter.homepage.DesignTopicPresenter;
import com.garlanex.app.presenter.homepage.IDesignTopicView;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.system.ScreenUtil;

/**
 * 设计专题页面
 */
@Deprecated
public class DesignTopicActivity extends MakaCommonActivity implements IDesignTopicView, ViewPager.OnPageChangeListener {
    private static final String TAG = "DesignTopicActivity";
    private ViewPager mViewPager ;
    private TextView mName ;
    private LinearLayout mUse ;
    private TextView mSize ;
    public ImageView mRetry ;
    private DesignTopicPresenter mDesignTopicPresenter ;
    private ImageLoader mImageLoader ;
    private static final String KEY_ID = "id" ;
    private static final String KEY_TITLE = "title" ;
    private String mTopicId ;
    private int mItemHeight, mItemWidth ;  // 每个页面的宽度、高度


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate, so mTopicId is already set if the base class
        // builds the views during that call. open(Context) passes no extras, which leaves both id
        // and title null.
        mTopicId = getIntent().getStringExtra(KEY_ID) ;
        String title = getIntent().getStringExtra(KEY_TITLE) ;
        super.onCreate(savedInstanceState, R.layout.activity_design_topic, R.string.maka_cut);
        // Runs after super.onCreate, because mBarView is only usable once the base class has set
        // up the layout.
        mBarView.getTitle().setText(title);
    }

    @Deprecated
    public static void open( Context context , DesignModel designModel ) {
        open(context, designModel, false);
    }

    @Deprecated
    public static void open( Context context , DesignModel designModel , boolean newTask ) {
        Intent intent = new Intent(context, DesignTopicActivity.class) ;
        intent.putExtra(KEY_TITLE, designModel.getTitle());
        // The topic is identified by the model's classify id, which the presenter later receives
        // as mTopicId.
        intent.putExtra(KEY_ID, designModel.getClassifyId());
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Deprecated
    public static void open( Context context ) {
        Intent intent = new Intent(context, DesignTopicActivity.class) ;
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        super.initView();
        initImageLoader() ;

        mViewPager = (ViewPager) findViewById(R.id.viewpager) ;
        mName = (TextView) findViewById(R.id.name) ;
        mUse = (LinearLayout) findViewById(R.id.use);
        mSize = (TextView) findViewById(R.id.page_size);
        mRetry = (ImageView) findViewById(R.id.retry) ;

    }

    private void initImageLoader() {
        // Page height is the screen height minus the status bar and 212 dp taken by the rest of
        // the layout.
        mItemHeight = ScreenUtil.getHeightPixels() - ScreenUtil.getStateBarHeight(getResources()) - ScreenUtil.dpToPx(212);
        // Width follows a 640:1008 ratio, e.g. a height of 1000 px gives (int) 634.9 = 634 px.
        mItemWidth =  (int) (mItemHeight * 640f / 1008f) ;
        mImageLoader = new ImageLoader() ;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mDesignTopicPresenter = new DesignTopicPresenter(this, this) ;
        mUse.setOnClickListener(this);
        mRetry.setOnClickListener(this);


        // 设置 ViewPager 控件的宽高
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        // The cast requires the pager's parent to be a FrameLayout. The pager is narrower than the
        // screen, so neighbouring pages stay partly visible at its sides.
        layoutParams.height = mItemHeight ;
        layoutParams.width = mItemWidth ;
        mViewPager.setLayoutParams(layoutParams);

        // Leaves a 20 dp gap between pages; setOffscreenPageLimit keeps two pages on each side of
        // the current one alive.
        mViewPager.setPageMargin(ScreenUtil.dpToPx(20));
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(this);

        mDesignTopicPresenter.setData(mTopicId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the narrow pager still reach it, so the user can swipe from anywhere on
        // the screen.
        if (mViewPager != null) {
            return mViewPager.dispatchTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.use:
                // The presenter receives the index of the page currently shown, not an id.
                mDesignTopicPresenter.toEdit(mViewPager.getCurrentItem());
                break;
            case R.id.retry:
                // Retries with the same topic id that the Intent supplied.
                mDesignTopicPresenter.reTry(mTopicId);
                break;
        }
    }

    @Override
    protected void onPause() {
        // The same Umeng page key is ended here and started in onResume, so each visit is timed as
        // one page view.
        addUmengPageOnPause("ProjectTemplate_ViewKey");
        super.onPause();
    }

    @Override
    protected void onResume() {
        addUmengPageOnResume("ProjectTemplate_ViewKey");
        super.onResume();
    }

    @Override
    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public void showRetry() {

    }

    @Override
    public TextView getmName() {
        return mName;
    }

    @Override
    public TextView getmSize() {
        return mSize;
    }

    public void getPageData( String id ) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mShowView!=null) {
            // Redraws mShowView, when set, on every scroll frame of the pager.
            mShowView.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
