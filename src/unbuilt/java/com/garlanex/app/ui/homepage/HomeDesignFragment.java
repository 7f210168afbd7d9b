/*
 * Home screen tab that lists design templates in a two-column grid with pull-to-refresh. A
 * full-width "create anything" tile sits as the grid header. init builds the title bar, option
 * bar, header and grid spacing, then asks HomeDesignModelPresenter to load data. The presenter
 * drives the grid, header, refresh spinner and load-more footer through the getters and start and
 * end methods here. Tapping the header opens DesignNormalActivity, using the presenter's common
 * model when one exists.
 */
package com.garlanex.app.ui.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.presenter.homepage.HomeDesignModelPresenter;
import com.garlanex.app.presenter.homepage.IDesignModelView;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.TemplateOptionView;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页  -- 设计 Fragment
 */
@Deprecated
public class HomeDesignFragment extends MakaGridFragment implements View.OnClickListener,
            IDesignModelView ,SwipeRefreshLayout.OnRefreshListener ,TemplateOptionView.SelectListener{
    private static final String TAG = "HomeDesignFragment" ;
    private ImageLoader mImageLoader ;  // 图片家在器
    private HomeDesignModelPresenter mModelPresenter ;
    private TemplateOptionView mOptionView ;
    private ImageView mHeadImageView ;
    private TextView mHeadTextView ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static HomeDesignFragment newInstance() {
        HomeDesignFragment homeDesignFragment = new HomeDesignFragment() ;
        return homeDesignFragment ;
    }

    @Override
    protected void init() {
        super.init();
        // The cast requires the host activity to be a MakaCommonActivity.
        mModelPresenter = new HomeDesignModelPresenter((MakaCommonActivity) getActivity(), this) ;

        // The title bar is shown, but its back button and title text are both hidden, so only the
        // option view below stands out.
        mView.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.left).setVisibility(View.GONE);
        TextView titleTextView = (TextView) mView.findViewById(R.id.title) ;
        titleTextView.setText(R.string.maka_home_design);
        titleTextView.setVisibility(View.GONE);

        mOptionView = (TemplateOptionView) mView.findViewById(R.id.option_view);
        mOptionView.setVisibility(View.VISIBLE);
        mOptionView.setmSelectListener(this);
        mRefreshContainer.setOnRefreshListener(this);
        // 6 dp of padding on each side, plus the 6 dp column gap set below, gives each of the two
        // columns a width of (screen width - 18 dp) / 2.
        mRefreshContainer.setPadding(ScreenUtil.dpToPx(6) , ScreenUtil.dpToPx(0) ,  ScreenUtil.dpToPx(6),  ScreenUtil.dpToPx(0));


        // 创作一切
        View headView = View.inflate(getActivity(), R.layout.item_normal_design_model, null);
        // Header tile image with a random placeholder colour from the first 16 entries of
        // MakaBaseAdapter.Colors behind a fixed drawable.
        mHeadImageView = (ImageView) headView.findViewById(R.id.image_bg) ;
        mHeadImageView.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
        mHeadImageView.setImageResource(R.drawable.maka_creation_all2x);

        // 设置 ImageView 宽高
        RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams) mHeadImageView.getLayoutParams() ;
        // Height equals one column's width and width spans both columns. For example, a 1080 px
        // screen at 3x density gives (1080 - 54) / 2 = 513 px high and 1080 - 36 = 1044 px wide.
        layoutParams.height = (ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(18)) / 2 ;
        layoutParams.width =  ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(12) ;
        mHeadImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mHeadImageView.setLayoutParams(layoutParams);

        mHeadTextView = (TextView) headView.findViewById(R.id.name) ;
        headView.setPadding( 0 , ScreenUtil.dpToPx(6) , 0 , 0);

        mHeadImageView.setOnClickListener(this);
        // The row inside the grid gets the same size as the image; without it the header would
        // take the size the list assigns by default.
        AbsListView.LayoutParams headLayoutParams = new AbsListView.LayoutParams(ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(12),( ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(18)) / 2) ;
        headView.setLayoutParams(headLayoutParams);
        mMakaGridView.addHeaderView(headView);
        // Two columns with 6 dp spacing both ways; this spacing is what the 18 dp in the header
        // size already accounts for.
        mMakaGridView.setNumColumns(2);
        mMakaGridView.setHorizontalSpacing(ScreenUtil.dpToPx(6));
        mMakaGridView.setVerticalSpacing(ScreenUtil.dpToPx(6));
        // Loading starts only after the header and grid settings are in place.
        mModelPresenter.setData();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any spinner still running when the page is left, so it does not stay on when the
        // user returns.
        if (mRefreshContainer!=null){
            mRefreshContainer.setRefreshing(false);
        }
        // The page key ended here is started again in onResume, so Umeng times each visit to this
        // tab.
        MobclickAgent.onPageEnd("CreateProject_ViewKey") ;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CreateProject_ViewKey") ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public MakaGridView getGridView() {
        return mMakaGridView;
    }

    @Override
    public void startRefresh() {
        if (mRefreshContainer!=null){
            mRefreshContainer.setRefreshing(true);
        }
    }

    @Override
    public void endRefresh() {
        // Clears the spinner only if it is actually shown.
        if (mRefreshContainer!=null&&mRefreshContainer.isRefreshing()){
            mRefreshContainer.setRefreshing(false);
        }
    }

    @Override
    public ImageLoader getImageLoader() {
        // Falls back to HomeActivity's loader on first use; this cast requires the fragment to be
        // hosted by HomeActivity.
        if (mImageLoader==null) {
            HomeActivity homeActivity = (HomeActivity) getActivity() ;
            mImageLoader = homeActivity.getmImageLoader() ;
        }
        return mImageLoader;
    }

    public void setImageLoader( ImageLoader imageLoader ) {
        this.mImageLoader = imageLoader ;
    }

    @Override
    public ImageView getHeadImageView() {
        return mHeadImageView;
    }

    @Override
    public TextView getHeadTextView() {
        return mHeadTextView;
    }

    @Override
    public void startLoadMore() {
        // Shows the load-more footer; endLoadMore hides it again with GONE, so the footer takes no
        // space while idle.
        mLoadMoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void endLoadMore() {
        mLoadMoreView.setVisibility(View.GONE);
    }



    @Override
    public void onRefresh() {
        // Pull-to-refresh is handled entirely by the presenter, which calls endRefresh when it
        // finishes.
        mModelPresenter.onRefresh() ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_bg:
                ((MakaCommonActivity) getActivity()).addUmengClickStatistics("ProjectCommon_Template_ClickKey");
                // Opens the template screen in a new task, passing the presenter's common design
                // model only when one has been loaded.
                if (mModelPresenter.getmDesignCommonModel()!=null) {
                    DesignNormalActivity.open(getActivity(), mModelPresenter.getmDesignCommonModel(), true);
                } else {
                    DesignNormalActivity.open(getActivity() , true);
                }
                break;
        }
    }

    @Override
    public void onSelectLeft() {

    }

    @Override
    public void onSelectRight() {

    }
}
