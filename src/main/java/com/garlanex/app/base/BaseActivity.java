/*
 * Base screen that gives its subclasses dependency injection, view binding, a loading overlay, a
 * load-failure panel, a reminder dialog, crash handling and screenshot tracking. onCreate takes
 * one of two paths. With a positive getLayoutId it sets that layout directly. The deprecated
 * onCreate overloads instead inflate a framework layout holding a navigation bar, progress overlay
 * and failure panel, and insert the screen's own layout into it. Both paths end in init, which
 * runs initInjector, initView, setViewData and initData in that order and registers the screen
 * with the task queue. onResume and onPause flip the top-activity flag, which dispatchException
 * reads to decide whether to show the restart dialog.
 */
package com.garlanex.app.base;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.common.base.log.EventTracker;
import com.common.base.utils.ScreenShotListenManager;
import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.di.component.ActivityComponent;
import com.garlanex.app.di.component.ActivityComponentBuilder;
import com.garlanex.app.di.module.ActivityModule;
import com.garlanex.app.home.HomeNavigator;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.display.AppEventListener;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.myproject.TaskQueue;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.RemindAlertDialog;
import com.garlanex.app.util.view.MakaFrameWork;
import com.garlanex.app.util.view.NavigationBarView;

/**
 * base activity
 */
@SuppressWarnings("ALL")
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener,
        RemindAlertDialog.OnRemindItemClickListener, AppEventListener, RemindAlertDialog.OnDialogKeyListener {

    /**
     * remind 发生异常的ID值
     */
    public static final int REMIND_EXCEPTION = -100;

    public static final String TAG = "BaseActivity";
    /**
     * 标题栏
     */
    protected NavigationBarView mBarView = null;
    /**
     * 框架
     */
    protected MakaFrameWork mMakaFrameWork = null;
    /**
     * 展示的View
     */
    protected View mShowView = null;
    /**
     * 数据加载失败
     */
    protected TextView mDataFailTextView = null;
    protected FrameLayout mDataFailFrameLayout = null;
    /**
     * 无数据显示
     */
    protected View mLoadDataNullView = null;
    /**
     * 进度条
     */
    protected FrameLayout mProgress = null;
    /**
     * Built in onCreate before setContentView, so subclasses can inject from it in initInjector;
     * it stays null when getLayoutId returns zero or less.
     */
    protected ActivityComponent mActivityComponent;
    protected RemindAlertDialog mRemindAlertDialog;
    private OnErrorReloadListener mOnErrorReLoadListener;
    /**
     * True between onResume and onPause, so it means "currently resumed" rather than "first in the
     * back stack".
     */
    private boolean mIsTopActivity = false;
    /**
     * Set by the first dispatchException call and never cleared in this class, so later exception
     * events are ignored.
     */
    private boolean mIsException = false;
    /**
     * Assigned only in the getLayoutId path of onCreate, so screens built through the deprecated
     * overloads never listen for screenshots.
     */
    private ScreenShotListenManager screenShotListenManager;
    private String path;
    private boolean isHasScreenShotListener = false;

    /**
     * Returns null when the id cannot be loaded as a drawable (any exception is swallowed), which
     * the four-int onCreate uses to treat the same id as a string resource instead.
     */
    private Drawable getRightDrawable(int resID) {
        Drawable drawable = null;
        try {
            drawable = getResources().getDrawable(resID);
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * setRemindLocation runs first but only acts on mDataFailTextView, which this class sets only
     * in initFramework. The hooks then run in order, so views exist before setViewData and
     * initData use them.
     */
    private void init(int showLayoutId) {
        setRemindLocation();
        addUnCaughtExceptionListener();
        initInjector();
        initView();
        setViewData();
        initData();
        TaskQueue.TASK_QUEUE.onCreate(this);
    }

    /*============== ActivityComponent ==================*/
    private void initActivityComponent() {
        // Combines the application-wide component with a module bound to this activity.
        mActivityComponent = ActivityComponentBuilder.builder().appComponent(MakaApplicationLike.getAppComponent())
                .activityModule(new ActivityModule(this)).build();
    }

    /*============== Initialize View ====================*/
    private void initFramework(int showLayoutId, int frameworkId) {
        // 初始化本类的全局View
        LayoutInflater inflater = LayoutInflater.from(this);

        // 初始化框架
        mMakaFrameWork = (MakaFrameWork) inflater.inflate(frameworkId, null);

        // 标题栏
        mBarView = (NavigationBarView) mMakaFrameWork.findViewById(R.id.barView);

        // Each lookup may return null when the chosen framework layout lacks that id, so later
        // uses check for null.
        mDataFailTextView = (TextView) mMakaFrameWork.findViewById(R.id.failText);

        mDataFailFrameLayout = (FrameLayout) mMakaFrameWork.findViewById(R.id.fail);

        mProgress = (FrameLayout) mMakaFrameWork.findViewById(R.id.progress1);

        mLoadDataNullView = mMakaFrameWork.findViewById(R.id.upLoadNull);

        if (mProgress != null) {
            mProgress.setOnClickListener(this);
            // The selected flag mirrors visibility: showProgressDialog sets it true and
            // closeProgressDialog sets it false.
            mProgress.setSelected(false);
        }

        if (mDataFailFrameLayout != null) {
            mDataFailFrameLayout.setOnClickListener(this);
        }

        // 初始化展示的View
        mShowView = inflater.inflate(showLayoutId, null);

        // 显示View
        mMakaFrameWork.addView(mShowView, mBarView == null ? 0 : 1);
    }


    @Deprecated
    public final void closeProgressDialog() {
        // A no-op when the framework layout has no progress view, for example on the getLayoutId
        // path.
        if (mProgress == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mProgress.setSelected(false);
    }

    /**
     * 分发异常
     */
    @Override
    public void dispatchException() {

        // Guards against repeated exception events. If the screen is already finishing, it only
        // unregisters. If it is resumed it shows the restart prompt, and otherwise it defers to
        // the subclass hook.
        if (mIsException) {
            return;
        }

        mIsException = true;

        if (isFinishing()) {
            removeUnCaughtExceptionListener();
            return;
        }

        if (isTopActivity()) {
            onInterceptException();
            return;
        }

        onActivityNotRootException();

    }

    /*== key event ==*/

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing Back while the progress overlay
        // shows hides it and consumes the key, so the activity does not close.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mProgress != null) {
            // cancelProgress runs before the overlay is hidden, so subclasses can cancel their
            // request while the overlay still counts as shown.
            if (isProgressShow()) {
                cancelProgress();
                closeProgressDialog();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 重写 Resources 默认字体大小为 1
     */
    @Override
    public Resources getResources() {
        // Called on every resource lookup. When the system font scale differs from 1, it replaces
        // the whole configuration with a fresh default one, not only fontScale, so text is laid
        // out at scale 1 regardless of user settings.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {
            Configuration newconfig = new Configuration();
            newconfig.setToDefaults();
            res.updateConfiguration(newconfig, res.getDisplayMetrics());
        }

        return res;
    }

    // onClick
    @Override
    public void onClick(View view) {
        if (mBarView != null) {
            if (mBarView.getRightView() == view) {
                onRightButtonClick(view);
            } else if (mBarView.getLeftView() == view) {
                onLeftButtonClick(view);
            } else if (mBarView.getTitleLeftButton() == view || mBarView.getTitleRightButton() == view) {
                // The two title buttons act as tabs, and their "Top" views act as selection
                // markers. Clicking the tab already marked returns at once; otherwise the callback
                // runs and the markers swap, so each tab change fires the callback once.
                if (mBarView.getTitleLeftButton() == view) {
                    if (mBarView.getTitleLeftButtonTop().getVisibility() == View.VISIBLE)
                        return;
                    onTopLeftClick(view);
                    mBarView.getTitleLeftButtonTop().setVisibility(View.VISIBLE);
                    mBarView.getTitleRightButtonTop().setVisibility(View.INVISIBLE);
                } else {
                    if (mBarView.getTitleRightButtonTop().getVisibility() == View.VISIBLE)
                        return;
                    onTopRightClick(view);
                    mBarView.getTitleRightButtonTop().setVisibility(View.VISIBLE);
                    mBarView.getTitleLeftButtonTop().setVisibility(View.INVISIBLE);
                }
            }
        }

        // Checked even when there is no bar, so the failure panel retries loading on either
        // layout.
        if (mDataFailFrameLayout == view) {
            onReLoadDataFromNetwork();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the forced font scale before the framework processes the new configuration.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSomethingBeforeContentView();
        // A non-positive id skips component creation, content view, binding, init() and screenshot
        // setup. Those are left to the deprecated onCreate overloads.
        if (getLayoutId() <= 0) return;

        initActivityComponent();
        setContentView(getLayoutId());

        StatusBarUtil.applyTranslucent(this);
        StatusBarUtil.setLightStatusBar(this, true);

        ButterKnife.bind(this);
        init(getLayoutId());
        // Created after init, so listening starts in onResume.
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
    }

    protected void doSomethingBeforeContentView() {
    }

    protected abstract int getLayoutId();

    protected void initInjector() {
    }

    protected void initView() {
    }

    /** The older screens' step that fills their views and attaches listeners, between initView and initData. */
    protected void setViewData() {
    }

    protected void initData() {
    }

    @Deprecated
    protected void onCreate(Bundle savedInstanceState, int showLayoutID) {
        // Uses the framework layout without a navigation bar, so mBarView is null afterwards.
        onCreates(savedInstanceState, showLayoutID, R.layout.activity_framework_not_with_bar_view);
    }

    // 创建之前
    @SuppressWarnings("deprecation")
    private void onCreates(Bundle savedInstanceState, int showLayoutID, int frameworkId) {
        // requestWindowFeature must come before setContentView, and initFramework must run first
        // so mMakaFrameWork exists when it is set as the content.
        super.onCreate(savedInstanceState);
        initActivityComponent();
        initFramework(showLayoutID, frameworkId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mMakaFrameWork);
        ButterKnife.bind(this);

        // Pushes the content below the bar by 44 dp. Without a bar the content fills the
        // framework.
        if (mBarView != null) {
            FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ps.topMargin = AppInfoUtils.dp2px(44.0F);
            mShowView.setLayoutParams(ps);
        }
        init(showLayoutID);
    }

    @Deprecated
    protected void onCreate(Bundle savedInstanceState, int showViewID, int rightButtonTitleID, int rightButtonID) {
        // The id is tried as a drawable first. If that fails it is read as the right button's
        // text; otherwise rightButtonTitleID is passed on as the title id and the drawable becomes
        // the right image button.
        Drawable drawable = getRightDrawable(rightButtonID);
        if (drawable == null) {
            onCreate(savedInstanceState, showViewID,
                    rightButtonTitleID < 0 ? "" : getString(rightButtonTitleID), getString(rightButtonID));
        } else {
            onCreate(savedInstanceState, showViewID, rightButtonTitleID);
            mBarView.setRightImageButton(drawable);
        }
    }

    /*====== 创建 创建标题 =====*/

    @Deprecated
    protected void onCreate(Bundle savedInstanceState, int showViewID, int title) {
        // A negative title id means no title, so -1 yields an empty string and the bar keeps its
        // default.
        onCreate(savedInstanceState, showViewID, title < 0 ? "" : getString(title), "");
    }

    @Deprecated
    protected void onCreate(Bundle savedInstanceState, int showViewID, String title, String rightButtomTitleID) {
        // Always uses the layout with a bar, so mBarView is assumed non-null in the lines after
        // it. Empty strings leave the title or right text unset.
        onCreates(savedInstanceState, showViewID, R.layout.activity_framework_with_bar_view);

        if (title.length() != 0)
            mBarView.setTitle(title);
        if (rightButtomTitleID.length() != 0)
            mBarView.setRightTextView(rightButtomTitleID);
        mBarView.getLeftView().setOnClickListener(this);
        mBarView.getRightView().setOnClickListener(this);
    }

    /*==== 创建 创建选项卡 tab ===*/
    @Deprecated
    protected void onCreate(Bundle savedInstanceState, int showViewID, int leftButtonTitleID,
                            int rightButtomTitleID, int viewID) {
        // Passes -1 as the title id, so the bar gets no title and viewID goes through the
        // drawable-or-text check for the right button.
        onCreate(savedInstanceState, showViewID, -1, viewID);
        mBarView.setTitleLeftButton(getString(leftButtonTitleID));
        mBarView.setTitleRightButton(getString(rightButtomTitleID));
        mBarView.getTitleLeftButton().setOnClickListener(this);
        mBarView.getTitleRightButton().setOnClickListener(this);
    }
    /*===============================*/

    @Deprecated
    protected void onReLoadDataFromNetwork() {
        // Swaps the failure panel for the progress overlay before asking the listener to load
        // again.
        closeLoadFailDialog();
        showProgressDialog();

        if (mOnErrorReLoadListener != null) {
            mOnErrorReLoadListener.onReload();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from application events, destroys this screen's tasks and cancels HTTP
        // requests through the shared manager.
        super.onDestroy();
        removeUnCaughtExceptionListener();
        TaskQueue.TASK_QUEUE.destroyAllTask(this);
        HttpManager.getInstance().cancelAll();
    }

    // tilte left button 响应按钮
    @Deprecated
    protected void onTopLeftClick(View view) {
        isCloseProgress();
    }

    // title right button
    @Deprecated
    protected void onTopRightClick(View view) {
        isCloseProgress();
    }

    // on remind item click
    @Override
    public void onRemindItemClick(int index, int tag) {
        // Index 0 is the left button, 1 the center and 2 the right. For index 0 the exception tag
        // wins: with tag REMIND_EXCEPTION the app restarts and onRemindBoxLeftButtonClick is not
        // called.
        if (index == 0) {
            if (!onRemindBoxExceptionClick(tag)) {
                onRemindBoxLeftButtonClick(tag);
            }
        } else if (index == 1) {
            onRemindBoxCenterButtonClick(tag);
        } else if (index == 2) {
            onRemindBoxRightButtonClick(tag);
        }
    }

    @Override
    @Deprecated
    public boolean onKey(DialogInterface dialogInterface, int keyCode, int position, KeyEvent labelView) {
        // Returns false, so the key still reaches the dialog's default handling after any restart.
        if (position == REMIND_EXCEPTION) {
            onRemindBoxExceptionClick(position);
        }
        return false;
    }

    @Deprecated
    protected void onRemindBoxLeftButtonClick(int tag) {

    }

    @Deprecated
    protected void onRemindBoxCenterButtonClick(int tag) {


    }

    @Deprecated
    protected void onRemindBoxRightButtonClick(int tag) {

    }

    /**
     * Returns true only when it handled the crash prompt by restarting the app.
     */
    private boolean onRemindBoxExceptionClick(int position) {
        if (position == REMIND_EXCEPTION) {
            AppInfoUtils.restartApp(this);
            return true;
        }
        return false;
    }

    @Deprecated
    public void onLeftButtonClick(View view) {

        // A first press while loading only hides the overlay, and a later press finishes the
        // screen.
        if (isCloseProgress()) {
            return;
        }

        finish();
    }

    @Deprecated
    public void onRightButtonClick(View view) {
        isCloseProgress();
    }

    // displays and shows a tip box
    @Deprecated
    protected void showRemindBox(int[] buttonString, int title, int message,
                                 int remindTag) {
        showRemindBox(buttonString, title, message, remindTag, false);
    }

    @Deprecated
    protected void showRemindBox(int[] buttonString, int title, int message,
                                 int remindTag, boolean cancelable) {
        // Each button id is resolved to text. A title or message id of -1 becomes an empty string,
        // and -1 is passed as the dialog's int argument.
        String[] tempText = new String[buttonString.length];
        String t = title == -1 ? "" : getString(title);
        String c = message == -1 ? "" : getString(message);
        for (int i = 0; i < tempText.length; i++) {
            tempText[i] = getString(buttonString[i]);
        }
        showRemindBox(tempText, t, c, -1, remindTag, cancelable);
    }

    @Deprecated
    private void showRemindBox(String[] buttonString, String title,
                               String message, int i, int remindTag, boolean cancelable) {

        // 若界面已关闭时不显示提示框
        if (isFinishing()) {
            return;
        }

        // One dialog is reused for the activity's lifetime, so the key listener is registered
        // once. Cancelable and tag are reset on every call.
        if (mRemindAlertDialog == null) {
            mRemindAlertDialog = new RemindAlertDialog(this);
            mRemindAlertDialog.setKeyListener(this);
        }

        mRemindAlertDialog.setCancelable(cancelable);

        // 展示提示
        mRemindAlertDialog.setTag(remindTag);
        // If showing fails, the user is sent to the home screen with argument 0 instead of staying
        // on a broken screen.
        try {
            mRemindAlertDialog.showData(buttonString, message, title, i, this);
        } catch (Exception e) {
            e.printStackTrace();
            HomeNavigator.open(this, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "on pause = " + getClass().getName());
        // Clearing the flag here makes dispatchException treat a paused screen as not on top.
        mIsTopActivity = false;
        TaskQueue.TASK_QUEUE.pauseAllTask(this);
        //通知失效
        if (mRemindAlertDialog != null) {
            // Dismisses any open reminder when the screen leaves the foreground.
            mRemindAlertDialog.dismiss();
        }

        stopScreenShotListen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "on resume = " + getClass().getName());
        mIsTopActivity = true;
        TaskQueue.TASK_QUEUE.resumeAllTask(this);

        startScreenShotListen();
    }

    /**AppEventListener**/

    /**
     * 添加应急事件监听
     */
    public void addUnCaughtExceptionListener() {
        MakaApplicationLike.addEventListener(this);
    }

    /**
     * 移除应急事件监听
     */
    public void removeUnCaughtExceptionListener() {
        MakaApplicationLike.removeEventListener(this);
    }

    /**
     * Subclasses return true to handle a crash themselves and suppress the restart dialog.
     */
    public boolean onExceptions() {
        return false;
    }

    public boolean onActivityNotRootException() {
        return false;
    }

    /**
     * Always returns false. The prompt is skipped when onExceptions claims the crash or when a
     * reminder is already showing.
     */
    public final boolean onInterceptException() {

        if (onExceptions()) {
            return false;
        }

        new Thread() {
            @Override
            public void run() {
                if (mRemindAlertDialog == null || !mRemindAlertDialog.isShowing()) {
                    // Looper.prepare gives the new thread a message queue, which Android dialogs
                    // and handlers require; Looper.loop then runs that queue on this thread.
                    Looper.prepare();
                    showRemindBox(new int[]{R.string.maka_i_know},
                            R.string.maka_program_erro_resume,
                            R.string.maka_toast,
                            REMIND_EXCEPTION);
                    Looper.loop();
                }
            }
        }.start();

        return false;
    }

    /**
     * 显示Fail框
     */
    @Deprecated
    public void showLoadFailDialog() {
        // Assumes the framework layout with a failure panel; unlike showProgressDialog it does not
        // check for null.
        mDataFailFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Fail框
     */
    @Deprecated
    public void closeLoadFailDialog() {
        mDataFailFrameLayout.setVisibility(View.GONE);
    }

    /**
     * 获得View
     */
    @Deprecated
    public View getShowView() {
        return mShowView;
    }

    @Deprecated
    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        // Needs both the failure panel and the progress view, so it does nothing on the
        // getLayoutId path. The message argument is not used.
        if (mDataFailFrameLayout == null || mProgress == null) {
            return;
        }
        mDataFailFrameLayout.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        // The first child of the overlay spins. The linear interpolator keeps its speed constant,
        // so each cycle joins smoothly.
        View iv = mProgress.getChildAt(0);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.maka_progress);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        iv.startAnimation(anim);
        mProgress.setSelected(true);
    }


    @Deprecated
    public final void showProgressDialog() {
        showProgressDialog("");
    }

    /**
     * 设置提示框位置
     */
    private void setRemindLocation() {
        // Places the failure text at 39% of screen height minus two 44 dp steps. For a 2000 px
        // screen, 0.39 gives 780; if dp2px(44.0F) returns 132, the top margin is 780 - 264 = 516.
        int height = (int) (DensityUtil.getScreenHeight() * .39);
        if (mDataFailTextView != null) {
            FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) mDataFailTextView.getLayoutParams();
            ps.topMargin = height - AppInfoUtils.dp2px(44.0F) * 2;
            mDataFailTextView.setLayoutParams(ps);
        }
    }

    /**
     * 是否关闭进度条
     *
     * @return 返回true表示关闭了进度条
     */
    @Deprecated
    private boolean isCloseProgress() {
        // Returns true only when the overlay was visible and has now been hidden.
        if (isProgressShow()) {
            closeProgressDialog();
            return true;
        }

        return false;
    }

    /**
     * 获取presenter以便退出时能够cancel
     */
    @Deprecated
    public BasePresenter getPresenterView() {
        return null;
    }

    /**
     * 父类预留的一个处理取消请求回调
     */
    @Deprecated
    public void cancelProgress() {

    }

    public final boolean isProgressShow() {
        // Expects mProgress to be non-null; dispatchKeyEvent checks it before calling.
        return mProgress.getVisibility() == View.VISIBLE;
    }

    public boolean isTopActivity() {
        return mIsTopActivity;
    }

    @Deprecated
    public void setOnErrorReLoadListener(OnErrorReloadListener onErrorReloadListener) {
        mOnErrorReLoadListener = onErrorReloadListener;
    }

    /**
     * 开始监听截屏
     */
    private void startScreenShotListen() {
        // The flag keeps repeated onResume calls from registering a second listener, and
        // stopScreenShotListen clears it so the next resume starts again.
        if (!isHasScreenShotListener) {
            if (screenShotListenManager != null) {
                screenShotListenManager.setListener(
                        new ScreenShotListenManager.OnScreenShotListener() {
                            @Override
                            public void onShot(String imagePath) {
                                // Keeps the latest screenshot path and records a tracking event
                                // for each screenshot.
                                path = imagePath;
                                String shotMessage = "BaseActivity -> onShot: 获得截图路径：" + path;
                                EventTracker.getInstance(BaseActivity.this).onEvent("user_screenshot");
                            }
                        });
                screenShotListenManager.startListen();
                isHasScreenShotListener = true;
            }
        }
    }

    /**
     * 停止监听截屏
     */
    private void stopScreenShotListen() {
        if (isHasScreenShotListener) {
            if (screenShotListenManager != null) {
                screenShotListenManager.stopListen();
                isHasScreenShotListener = false;
            }
        }
    }

    /**
     * Callback run after the failure panel is tapped and the progress overlay is shown.
     */
    public interface OnErrorReloadListener {
        void onReload();
    }

    @Deprecated
    public void closeLoadDataNullView() {
        if (mLoadDataNullView != null) {
            mLoadDataNullView.setVisibility(View.GONE);
        }
    }

    @Deprecated
    public void showLoadDataNullView() {
        if (mLoadDataNullView != null) {
            mLoadDataNullView.setVisibility(View.VISIBLE);
        }
    }
}
