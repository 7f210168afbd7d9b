/*
 * Runs a list screen whose header holds a banner pager that advances by itself, hot, new and
 * classify option tabs, and a notice button. Data loading goes to a presenter, which calls back
 * through the view-interface methods. setAdapter creates the presenter and wires refresh.
 * setHeadView builds the header and a second copy of the option bar that shows over the list when
 * it scrolls past a position, so hot and new selections update both bars. Autoplay is a chain of
 * NextTask runnables on one Handler: each page selection cancels the pending task and posts a new
 * one, while mStop, dragging and onPause break the chain. The classify popup is built once and
 * reused, and its label rows report clicks through the same onClick.
 */
package com.garlanex.app.ui.homepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.adapter.AnimalListenerAdapter;
import com.garlanex.app.adapter.BannerFragmentAdapter;
import com.garlanex.app.adapter.ViewPagerChangeAdapter;
import com.garlanex.app.model.homepage.Banner;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.presenter.homepage.HomeHotPresenter;
import com.garlanex.app.presenter.homepage.IHotView;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.view.homepage.MakaListView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.List;

/**热门
 */

@Deprecated
public class HomeHotFragment extends GridViewFragment implements View.OnClickListener, IHotView {

    /**
     * -1 means the banner is not being dragged. It holds SCROLL_STATE_DRAGGING from the start of a
     * drag until the touch dispatcher sees ACTION_UP and resets it.
     */
    private int mBannerStatus = -1;

    /**
     * One loader serves the picture, avatar and banner getters. It stays null unless the setter is
     * called.
     */
    private ImageLoader mImageLoader;

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    private static final String TAG = "HomeHotFragment";
    //选项常量
    private static final int OPTION_HOT = 0;
    private static final int OPTION_NEW = 1;
    //头部view
    private View mHeadView;
    private ViewPager mBannerViewPager;
    private LinearLayout mDotsView;
    private TextView mOption_Hot;
    private TextView mOption_New;
    private TextView mOption_Classify;
    private View mOptionHotTop;
    private View mOptionNewTop;
    private TextView mOption_Hot_Clone;
    private TextView mOption_New_Clone;
    private TextView mOption_Classify_Clone;
    private View mOptionHotTopClone;
    private View mOptionNewTopClone;
    /**
     * True from belowPosition until upPosition. When the show animation ends, this flag is checked
     * so that a scroll back up during the 300 ms leaves the copied bar hidden.
     */
    private boolean mOptionCloneShowing;
    private View mOptionBarClone;
    private FrameLayout mMakaNotice;
    private ImageView mNoticeDot;

    private BannerFragmentAdapter mBannerAdapter;

    //banner页面
    private Handler mHandler = new Handler();
    private NextTask mNextTask;
    /**
     * Delay in ms before the next autoplay step, used by startPlay. The listeners below post with
     * the same 3000 written out.
     */
    private static final int BANNER_CHECK_TIME = 3000;
    private PopupWindow mClassifyWindow;
    /**
     * Set once a label matching choosedId has been highlighted, so at most one row across both
     * label lists is marked.
     */
    private boolean mClassifychoosed;
    private TextView mChoosedTextView;
    /**
     * NextTask checks this when it runs, so setting it true stops a queued step from turning the
     * page even if that step is not removed from mHandler.
     */
    public boolean mStop;
    /**
     * Raw pager position of the last selected page. The dot index is this value modulo the dot
     * count, e.g. 3 dots and position 7 give dot 1.
     */
    private int mCurrentItem;
    /**
     * Two fifths of the screen width, e.g. 1080 px wide gives 432 px.
     */
    private int mBannerHeight;

    private HomeHotPresenter mHomeHotPresenter;
    /**
     * OPTION_HOT or OPTION_NEW, with hot as the default of 0. onDismiss reads it to restore the
     * right underline.
     */
    private int mOption;

    public NextTask getmNextTask() {
        return mNextTask;
    }

    /**
     * Replacing the reference does not remove a task already posted to mHandler. Later
     * removeCallbacks calls target only the new task.
     */
    public void setmNextTask(NextTask mNextTask) {
        this.mNextTask = mNextTask;
    }

    public static HomeHotFragment newInstance() {
        HomeHotFragment fragment = new HomeHotFragment();
        return fragment;
    }

    /**
     * The host activity must be a MakaCommonActivity, or the cast throws. The presenter is
     * registered as the refresh listener before it sets up the banner and list adapters.
     */
    @Override
    protected void setAdapter() {
        mView.setPadding(0, 0, 0, 0);
        mListView.setDividerHeight(ScreenUtil.dpToPx(4));
        mHomeHotPresenter = new HomeHotPresenter((MakaCommonActivity) getActivity(), this);
        mContainer.setOnRefreshListener(mHomeHotPresenter);
        mHomeHotPresenter.setBannerAdapter();
        mHomeHotPresenter.setListAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops the refresh spinner and cancels the pending autoplay step. onResume does not restart
     * autoplay, so it resumes only on the next page selection or startPlay call.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mContainer != null) {
            mContainer.setRefreshing(false);
        }
        Log.i(TAG, " homeHot Fragment on pause");
        if (mNextTask != null && mHandler != null) {
            mStop = true;
            mHandler.removeCallbacks(mNextTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, " homeHot Fragment on resume");
    }

    /**
     * The header views come from the inflated header, but the copied bar's views come from the
     * fragment root mView. Both sets must be found before setHeadViewData attaches listeners to
     * them. mListView must be a MakaListView for the cast to succeed.
     */
    @Override
    protected void setHeadView() {
        mView.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.left).setVisibility(View.GONE);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText(R.string.maka_home_hot);
        mHeadView = View.inflate(getActivity(), R.layout.view_hot_head, null);
        mBannerViewPager = (ViewPager) mHeadView.findViewById(R.id.viewpager_banner);
        mDotsView = (LinearLayout) mHeadView.findViewById(R.id.dots);
        mOption_Hot = (TextView) mHeadView.findViewById(R.id.option_hot);
        mOption_New = (TextView) mHeadView.findViewById(R.id.option_new);
        mOption_Classify = (TextView) mHeadView.findViewById(R.id.option_classify);
        mOptionHotTop = mHeadView.findViewById(R.id.option_hot_top);
        mOptionNewTop = mHeadView.findViewById(R.id.option_new_top);

        mOption_Hot_Clone = (TextView) mView.findViewById(R.id.option_hot_clone);
        mOption_New_Clone = (TextView) mView.findViewById(R.id.option_new_clone);
        mOption_Classify_Clone = (TextView) mView.findViewById(R.id.option_classify_clone);
        mOptionHotTopClone = mView.findViewById(R.id.option_hot_top_clone);
        mOptionNewTopClone = mView.findViewById(R.id.option_new_top_clone);
        mOptionBarClone = mView.findViewById(R.id.option_bar_clone);

        mMakaNotice = (FrameLayout) mView.findViewById(R.id.maka_notice);
        mNoticeDot = (ImageView) mView.findViewById(R.id.notice_red_dot);
        mMakaNotice.setVisibility(View.VISIBLE);
        mMakaNotice.setOnClickListener(this);

        setHeadViewData();
        mListView.addHeaderView(mHeadView);
        MakaListView mlistView = (MakaListView) mListView;
        // belowPosition reveals the copied bar and upPosition removes it. Code elsewhere treats
        // the copied bar as the active one only when it is VISIBLE, so during the 300 ms animation
        // the header bar still counts as active.
        mlistView.setmUpOrDownListener(new MakaListView.UpOrDownPositionListener() {
            @Override
            public void belowPosition() {
                Log.i(TAG, "below position");
                mOptionCloneShowing = true;
                mOptionBarClone.setVisibility(View.INVISIBLE);
                // Width stays fixed while height grows from 0 to full, pivoting on the view's
                // top-left corner by default.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
                animation.setDuration(300);
                //Play Animation after listener init;

                animation.setAnimationListener(new AnimalListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mOptionCloneShowing) {
                            mOptionBarClone.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mOptionBarClone.startAnimation(animation);
            }

            @Override
            public void upPosition() {
                Log.i(TAG, "up position");
                mOptionCloneShowing = false;
                // GONE rather than INVISIBLE also cancels the pending reveal, because the end
                // listener checks mOptionCloneShowing, which is now false.
                mOptionBarClone.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void setHeadViewData() {
        mOption_Hot.setOnClickListener(this);
        mOption_New.setOnClickListener(this);
        mOption_Classify.setOnClickListener(this);
        mOption_Hot_Clone.setOnClickListener(this);
        mOption_New_Clone.setOnClickListener(this);
        mOption_Classify_Clone.setOnClickListener(this);
        // Integer math, e.g. a width of 1080 gives 1080 * 2 / 5 = 432.
        mBannerHeight = ScreenUtil.getWidthPixels() * 2 / 5;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDotsView.getLayoutParams();
        // Places the dots 20 dp above the banner's bottom edge, e.g. 432 - 60 = 372 px when 20 dp
        // is 60 px.
        lp.topMargin = mBannerHeight - ScreenUtil.dpToPx(20);
        mDotsView.setLayoutParams(lp);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerViewPager.getLayoutParams();
        layoutParams.height = mBannerHeight;
        mBannerViewPager.setLayoutParams(layoutParams);
        mBannerViewPager.addOnPageChangeListener(new ViewPagerChangeAdapter() {

            @Override
            public void onPageSelected(int position) {
                // Needs at least one dot, since the modulo divides by the child count. It turns
                // the previous page's dot back to normal before the new one is marked.
                mDotsView.getChildAt(mCurrentItem % mDotsView.getChildCount()).setBackgroundResource(R.drawable.maka_dot_normal);
                if (mNextTask != null) {
                    mHandler.removeCallbacks(mNextTask);
                    mStop = true;
                    mNextTask = null;
                }
                mCurrentItem = position;
                mDotsView.getChildAt(mCurrentItem % mDotsView.getChildCount()).setBackgroundResource(R.drawable.maka_dot_selected);
                mNextTask = new NextTask(position);
                mStop = false;
                // The new task advances to position + 1 after 3000 ms. That selection runs this
                // method again, which keeps the chain going.
                mHandler.postDelayed(mNextTask, 3000);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // A user drag cancels autoplay and records the drag, so the touch dispatcher knows
                // to restart it when the finger lifts.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (mNextTask != null) {
                        mHandler.removeCallbacks(mNextTask);
                        mStop = true;
                        mNextTask = null;
                    }
                    mBannerStatus = state;
                }
            }
        });



        // Watches touches on the refresh container to detect the end of a banner drag.
        mContainer.setOnDispatchTouchEvent(new MakaSwipeRefreshLayout.OnDispatchTouchEvent() {
            @Override
            public boolean onDispatchTouchEvent(MotionEvent event) {
                boolean res = false;
                // On finger-up after a drag, autoplay restarts from mCurrentItem. Because the
                // status is reset here first, the ACTION_UP itself is not forwarded to the banner
                // below.
                if (mBannerStatus == ViewPager.SCROLL_STATE_DRAGGING && event.getAction() == MotionEvent.ACTION_UP) {
                    mStop = false;
                    mNextTask = new NextTask(mCurrentItem);
                    mHandler.postDelayed(mNextTask, 3000);
                    mBannerStatus = -1;
                }
                // While the banner is being dragged, touch events go to the banner
                if (mBannerStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                    res = mBannerViewPager.dispatchTouchEvent(event);
                }
                return res;
            }
        });

    }


    /**
     * Ids from the header bar and the copied bar map to the same actions, so both bars behave
     * alike.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_hot:
                selectHotOption();
                break;
            case R.id.option_new:
                selectNewOption();
                break;
            case R.id.option_classify:
                selectOptionClassify();
                break;
            case R.id.maka_notice:
                NotifyActivity.open(getActivity());
                HomeActivity activity = (HomeActivity) getActivity();
                mNoticeDot.setVisibility(View.GONE);
                break;
            case R.id.option_hot_clone:
                selectHotOption();
                break;
            case R.id.option_new_clone:
                selectNewOption();
                break;
            case R.id.option_classify_clone:
                selectOptionClassify();
                break;
        }
        // Labels in the classify popup carry their LabelModel as tag and match no case above.
        // mChoosedTextView is still null if choosedId matched no label when the window was
        // built, and then no previous label is reset.
        if (v.getTag() != null && v.getTag() instanceof LabelModel) {
            if (mChoosedTextView != null) {
                mChoosedTextView.setTextColor(Color.parseColor("#9B9B9B"));
            }
            LabelModel model = (LabelModel) v.getTag();
            // The presenter gets the label id. The dismiss call then triggers the dismiss
            // listener, which copies this label's text into both classify tabs.
            mHomeHotPresenter.chooseLable(model.getId());
            mChoosedTextView = (TextView) v;
            mChoosedTextView.setTextColor(Color.parseColor("#42C2B3"));
            mClassifyWindow.dismiss();
        }
    }

    /**
     * If the copied bar is showing, its hot and new tabs are hidden and the popup opens at once
     * under it. Otherwise the header tabs are hidden and the list scrolls the header to the top
     * before the popup opens.
     */
    private void selectOptionClassify() {
        if (mOptionBarClone.getVisibility() == View.VISIBLE) {
            hideOptionsClone();
            mHomeHotPresenter.showClassifyWindow();
        } else {
            hideOptions();
            // getTop is zero or negative once the header has scrolled. For example, a 432 px
            // banner with the header scrolled up by 100 (top -100) gives a 332 px scroll over 300
            // ms.
            mListView.smoothScrollBy(mBannerHeight + mHeadView.getTop(), 300);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted 200 ms after the 300 ms scroll starts, so the popup opens while the
                    // scroll is still running.
                    mHomeHotPresenter.showClassifyWindow();
                }
            }, 200);
        }
    }

    /**
     * Moves the underline to new on both bars, then asks the presenter for the new list.
     */
    private void selectNewOption() {
        mOption = OPTION_NEW;
        mOptionNewTop.setVisibility(View.VISIBLE);
        mOptionHotTop.setVisibility(View.INVISIBLE);
        mOptionNewTopClone.setVisibility(View.VISIBLE);
        mOptionHotTopClone.setVisibility(View.INVISIBLE);
        mHomeHotPresenter.selectedNew();
    }

    /**
     * Same as selectNewOption, but for hot.
     */
    private void selectHotOption() {
        mOption = OPTION_HOT;
        mOptionNewTop.setVisibility(View.INVISIBLE);
        mOptionHotTop.setVisibility(View.VISIBLE);
        mOptionNewTopClone.setVisibility(View.INVISIBLE);
        mOptionHotTopClone.setVisibility(View.VISIBLE);
        mHomeHotPresenter.selectedHot();
    }


    @Override
    public ViewPager getBannerViewPager() {
        return mBannerViewPager;
    }

    @Override
    public ListView getProjectListView() {
        return mListView;
    }


    /**
     * Returns the host activity, so it is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Rebuilds the dots from scratch: 7 dp squares with the first one selected and 10 dp gaps
     * before the rest. A size of 0 leaves no dots, so startPlay then posts nothing.
     */
    @Override
    public void addDots(int size) {
        if (mDotsView.getChildCount() > 0) {
            mDotsView.removeAllViews();
        }
        for (int i = 0; i < size; i++) {
            View view = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(7), ScreenUtil.dpToPx(7));
            view.setLayoutParams(layoutParams);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.maka_dot_selected);
            } else {
                view.setBackgroundResource(R.drawable.maka_dot_normal);
                layoutParams.setMargins(ScreenUtil.dpToPx(10), 0, 0, 0);
            }
            mDotsView.addView(view);
        }
    }

    /**
     * The window and its label rows are built only on the first call. Later calls ignore the label
     * lists and choosedId and reshow the existing window.
     */
    @Override
    public void openClassifyWindow(List<LabelModel> functionLabels, List<LabelModel> industryLabels, String choosedId) {
        if (mClassifyWindow == null) {

            mClassifyWindow = new PopupWindow(getActivity());
            View view = View.inflate(getActivity(), R.layout.popwindow_classify_list, null);
            LinearLayout list_classify0 = (LinearLayout) view.findViewById(R.id.list_classify0);
            LinearLayout list_classify1 = (LinearLayout) view.findViewById(R.id.list_classify1);
            // Only the first label whose id equals choosedId is highlighted. list_classify1 is
            // filled first, so a match in functionLabels takes precedence.
            mClassifychoosed = false;
            addViewForClassifyList(list_classify1, functionLabels, choosedId);
            addViewForClassifyList(list_classify0, industryLabels, choosedId);
            // A background drawable of color 0 makes the window background fully transparent.
            mClassifyWindow.setBackgroundDrawable(new ColorDrawable(0));
            mClassifyWindow.setContentView(view);
            mClassifyWindow.setFocusable(true);
            mClassifyWindow.setTouchable(true);
            mClassifyWindow.setOutsideTouchable(false);
            // The popup fills the screen width and the screen height minus 100 dp.
            mClassifyWindow.setHeight(ScreenUtil.getHeightPixels() - ScreenUtil.dpToPx(100));
            mClassifyWindow.setWidth(ScreenUtil.getWidthPixels());
            mClassifyWindow.setAnimationStyle(R.style.maka_classify_open);
            mClassifyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On close, both option bars show the chosen label, if any. Then the dropdown arrow,
                    // the hot/new options and the underline for mOption come back on the bar that
                    // was in use.
                    if (mChoosedTextView != null) {
                        mOption_Classify.setText(mChoosedTextView.getText());
                        mOption_Classify_Clone.setText(mChoosedTextView.getText());
                    }
                    if (mOptionBarClone.getVisibility() == View.VISIBLE) {
                        mOption_Classify_Clone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maka_dropdown, 0);
                        mOption_New_Clone.setVisibility(View.VISIBLE);
                        mOption_Hot_Clone.setVisibility(View.VISIBLE);
                        if (mOption == OPTION_HOT) {
                            mOptionHotTopClone.setVisibility(View.VISIBLE);
                        } else {
                            mOptionNewTopClone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mOption_Classify.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maka_dropdown, 0);
                        mOption_Hot.setVisibility(View.VISIBLE);
                        mOption_New.setVisibility(View.VISIBLE);
                        if (mOption == OPTION_HOT) {
                            mOptionHotTop.setVisibility(View.VISIBLE);
                        } else {
                            mOptionNewTop.setVisibility(View.VISIBLE);
                        }
                    }


                }
            });
            // Both branches end by showing the window, anchored under whichever bar is active.
            showClassifyWindow();
        } else {
            showClassifyWindow();
        }
    }

    /**
     * All three image getters return the same loader.
     */
    @Override
    public ImageLoader getPicImageLoader() {
        return mImageLoader;
    }

    @Override
    public ImageLoader getAvatarImageLoader() {
        return mImageLoader;
    }

    /**
     * mContainer may not exist yet, so the refresh calls check for null.
     */
    @Override
    public void startRefresh() {
        if (mContainer != null) {
            mContainer.setRefreshing(true);
        }
    }

    @Override
    public void endRefresh() {
        if (mContainer != null) {
            mContainer.setRefreshing(false);
        }
    }

    @Override
    public void startLoadMore() {
    }

    @Override
    public void endLoadMore() {

    }


    @Override
    public ImageLoader getBannerImageLoader() {
        return mImageLoader;
    }

    /**
     * Clears mStop and starts the chain from mCurrentItem, but only when dots exist. It does not
     * cancel a task that is already pending.
     */
    @Override
    public void startPlay() {
        mStop = false;
        if (mDotsView.getChildCount() > 0) {
            mNextTask = new NextTask(mCurrentItem);
            mHandler.postDelayed(mNextTask, BANNER_CHECK_TIME);
        }
    }

    @Override
    public void initBanner(List<Banner> list) {
        // Only the first call builds the adapter, the dots and the autoplay. Later calls swap data,
        // and build the dots and the autoplay only if no dots exist yet.
        if (mBannerAdapter == null) {
            mBannerAdapter = new BannerFragmentAdapter(getFragmentManager(), list);
            mBannerAdapter.setmBannerImageLoader(mImageLoader);
            mBannerViewPager.setAdapter(mBannerAdapter);
            addDots(list.size());
            startPlay();
        } else {
            mBannerAdapter.setBanners(list);
            mBannerAdapter.notifyDataSetChanged();
            // This covers an earlier empty list that left no dots, now followed by banners.
            if (mDotsView.getChildCount() == 0 && list.size() > 0) {
                addDots(list.size());
                startPlay();
            }
        }

    }

    /**
     * Unlike the other overload, this one always replaces the adapter and rebuilds the dots and
     * autoplay.
     */
    @Override
    public void initBanner(List<String> list, ImageLoader imageLoader) {
        mBannerAdapter = new BannerFragmentAdapter(getFragmentManager(), list, imageLoader);
        mBannerViewPager.setAdapter(mBannerAdapter);
        addDots(list.size());
        startPlay();
    }

    /**
     * Flips the arrow on the active bar to point up and anchors the popup under that bar.
     * mClassifyWindow must already exist, and the only caller is openClassifyWindow after building
     * it.
     */
    private void showClassifyWindow() {
        if (mOptionBarClone.getVisibility() == View.VISIBLE) {
            mOption_Classify_Clone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maka_dropup, 0);
            mClassifyWindow.showAsDropDown(mOptionBarClone, 0, 0);
        } else {
            mOption_Classify.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maka_dropup, 0);
            mClassifyWindow.showAsDropDown(mHeadView, 0, 0);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden tabs' space reserved. onDismiss shows them
     * again.
     */
    private void hideOptionsClone() {
        mOption_Hot_Clone.setVisibility(View.INVISIBLE);
        mOption_New_Clone.setVisibility(View.INVISIBLE);
        mOptionHotTopClone.setVisibility(View.INVISIBLE);
        mOptionNewTopClone.setVisibility(View.INVISIBLE);
    }

    private void hideOptions() {
        mOption_Hot.setVisibility(View.INVISIBLE);
        mOption_New.setVisibility(View.INVISIBLE);
        mOptionHotTop.setVisibility(View.INVISIBLE);
        mOptionNewTop.setVisibility(View.INVISIBLE);
    }


    /**
     * Every row shares one 46 dp LayoutParams. Each row carries its LabelModel as its tag, which
     * is how onClick recognizes a label click. Label ids must not be null, and a null choosedId
     * highlights nothing.
     */
    private void addViewForClassifyList(LinearLayout listLayout, List<LabelModel> labels, String choosedId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(46));
        for (int i = 0; i < labels.size(); i++) {
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(layoutParams);
            textView.setText(labels.get(i).getName());
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            if (!mClassifychoosed && labels.get(i).getId().equals(choosedId)) {
                textView.setTextColor(Color.parseColor("#42C2B3"));
                mChoosedTextView = textView;
                mClassifychoosed = true;
            } else {
                textView.setTextColor(Color.parseColor("#9B9B9B"));
            }
            textView.setTag(labels.get(i));
            textView.setOnClickListener(this);
            listLayout.addView(textView);
        }
    }


    /**
     * One autoplay step, bound to the position that was current when it was posted.
     */
    private class NextTask implements Runnable {

        private int currentPosition;

        public NextTask(int position) {
            currentPosition = position;
        }


        /**
         * Advancing to currentPosition + 1 selects a page, and onPageSelected then posts the next
         * step. For example, a task made for 2 selects 3, which posts a task for 3.
         */
        @Override
        public void run() {
            if (!mStop) {
                try {
                    mBannerViewPager.setCurrentItem(currentPosition + 1);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 0 hides the red dot and 1 shows it, while other values leave it as is. The call does nothing
     * before setHeadView has found the dot.
     */
    public void setNoticeRed(int status) {
        if (mNoticeDot != null) {
            if (status == 0) {
                mNoticeDot.setVisibility(View.GONE);
            } else if (status == 1) {
                mNoticeDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onPause, which runs before this, has already removed the pending autoplay step.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
