/*
 * Main home screen: a ViewPager of tab pages with a bottom bar of HomeTabViews, built when
 * HomeController delivers a HomeConfig through onConfigLoaded. Tab taps, page swipes, deep links
 * and onNewIntent extras all end in tab selection, and tabSelectListener vetoes login-only tabs
 * for logged-out users. On resume it may offer to restore a cached editor draft and checks app
 * data on a background thread, showing reminder dialogs whose button callbacks restore or discard
 * the draft, repair data or open login. It also delays a red-envelope dialog until the activity is
 * on top, and exits on a second back press within three seconds.
 */
package com.garlanex.app.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlanex.app.R;
import com.garlanex.app.core.user.UserSession;
import com.garlanex.app.core.profile.ProfileImageHelper;
import com.garlanex.app.core.setup.AppSetupHelper;
import com.garlanex.app.common.webview.WebViewFragment;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.login.LoginActivity;
import com.garlanex.app.postereditor.helper.DraftCache;
import com.garlanex.app.postereditor.helper.GsonHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.store.model.RedEnvelopeModel;
import com.garlanex.app.store.ui.fragment.RedEnvelopeFragment;
import com.garlanex.app.ui.createproject.EditProjectActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.statusbar.StatusBarHelper;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.export.VideoExportConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomeActivity extends MakaCommonActivity implements WebViewFragment.Callbacks, HomeController.Callbacks {
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int BACK_EXIT_INTERVAL = 3000;
    private static final int REQUEST_LOGIN = 100;

    private ViewPager viewPager;
    private ViewGroup bottomBar;
    private HomeTabAdapter tabAdapter;
    private HomeController homeController;
    private long lastBackTime;
    /**
     * Index of the last page whose tab accepted selection; a vetoed swipe snaps the pager back to
     * it.
     */
    private int lastPage;
    private EditorModel draft;
    /**
     * Holds at most one deferred red-envelope dialog; a later request replaces an earlier one.
     */
    private Runnable pendingAction;
    private HomeTabView.OnSelectListener tabSelectListener = new HomeTabView.OnSelectListener(){

        @Override
        public boolean onSelect(boolean initiator, HomeTabView tab, HomeConfig.HomeTab item) {
            // A logged-out user selecting a login-only tab gets the login screen and a veto
            // (false), so the tab stays unselected; otherwise the pager moves to the tab's index
            // in the bar and a click event is logged.
            if(initiator){
                if(item.needLogin&&!UserSession.isLoggedIn()){
                    LoginActivity.openForResult(NewHomeActivity.this,REQUEST_LOGIN);
                }else{
                    int pos = bottomBar.indexOfChild(tab);
                    viewPager.setCurrentItem(pos,false);
                    Map<String,String> param = new HashMap<>();
                    param.put("url",item.url);
                    param.put("tag",item.tag);
                    param.put("name",item.name);
                    param.put("position",String.valueOf(item.position));
                    Analytics.onEvent("NEW_BAR_CLICK",param);
                    return true;
                }
            }else{
                // Non-initiator calls are always allowed.
                return true;
            }
            return false;
        }
    };
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_new_home);
        StatusBarHelper.setStatusBarDrawable(this,R.drawable.uikit_gradient_bar);

        homeController = new HomeController(this,this);
        // homeController must exist before handleDeepLink, which calls findTabByTag and selectTab
        // on it.
        homeController.init(savedInstanceState);

        handleDeepLink(getIntent());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);

        // Keeps up to six pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab, and the listener may veto it. For example,
                // swiping from page 0 to page 3 when tab 3 needs login opens login, leaves the tab
                // unselected and returns the pager to page 0.
                bottomBar.getChildAt(position).setSelected(true);
                if(bottomBar.getChildAt(position).isSelected()){
                    lastPage = position;
                }else{
                    viewPager.setCurrentItem(lastPage,false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }



    /**
     * 引导至登录页
     */
    private static final int REMIND_GUIDE_LOGIN = 2;
    /**
     * 草稿提醒
     */
    private static final int REMIND_DRAFT = 10;
    /**
     * 新手引导完成提醒
     */
    private static final int REMIND_GUIDE_WALK = 3;
    /**
     * APP数据错误
     */
    private static final int REMIND_DATA_ERROR = 1;
    /**
     * Empty until a GUIDE extra arrives in onNewIntent; once it is non-empty, onResume skips the
     * draft and data checks.
     */
    private String guideValue = "";
    @Override
    protected void onResume() {
        super.onResume();
        if(guideValue==null||(guideValue.length()==0&&!new ProfileImageHelper(this).isDraftCheckSkipped())){
            // A cached draft is parsed into an EditorModel, and the user is asked whether to
            // restore it (REMIND_DRAFT).
            String draftString = DraftCache.getDraft();
            if(draftString != null){ // 从草稿箱中获取草稿数据
                draft = GsonHelper.getInstance().fromJson(draftString,EditorModel.class);
                if(draft != null){
                    showRemindBox(new int[]{R.string.maka_no, R.string.maka_yes}, R.string.maka_ago_edit_exception_data, R.string.maka_toast, REMIND_DRAFT);
                }
            }
            // The data check runs off the main thread; a positive result is posted to
            // messageHandler, which shows the dialog on the main thread.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    if(AppSetupHelper.hasDataError(NewHomeActivity.this)){
                        messageHandler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }

        // The controller is refreshed on every resume, including the first.
        if(homeController != null)homeController.refresh();

        //处理延迟的红包弹框请求
        if(pendingAction!=null){
            // The deferred dialog runs once and is then cleared so it is not shown again.
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the base teardown.
        if(homeController != null)homeController.release();
        super.onDestroy();
    }

    @Override
    public void onConfigLoaded(HomeConfig config) {
        // An empty or missing config leaves the existing pager and bar untouched.
        if(config == null||config.tabs == null||config.tabs.size() ==0)return;

        tabAdapter = new HomeTabAdapter(getSupportFragmentManager());
        tabAdapter.setConfig(config);
        viewPager.setAdapter(tabAdapter);
        // A new adapter starts at page 0, so the snap-back target is reset.
        lastPage = 0;

        // show tab items
        showTabs(config);
    }

    @Override
    public void onTabSelected(HomeConfig.HomeTab item) {
        if(item!=null){
            // position was set to the tab's index in showTabs, so it matches the pager page.
            viewPager.setCurrentItem(item.position, false);
        }
    }

    @Override
    public void onRedEnvelopeReady(final RedEnvelopeModel model) {
        // If another activity is on top, the dialog is stored and shown at the next onResume.
        if(isTopActivity()){
            showRedEnvelopeDialog(model);
        }else{
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    showRedEnvelopeDialog(model);
                }
            };
        }
    }

    private void showRedEnvelopeDialog(RedEnvelopeModel model) {
        RedEnvelopeFragment fragment = RedEnvelopeFragment.newInstance(model);
        fragment.show(getSupportFragmentManager(),RedEnvelopeFragment.class.getSimpleName());
    }

    private void showTabs(HomeConfig config) {
        // The bar is rebuilt from scratch, and each tab's position is rewritten to its index so it
        // lines up with the adapter's pages.
        bottomBar.removeAllViews();
        List<HomeConfig.HomeTab> tabs = config.tabs;
        for (int i = 0; i < tabs.size(); i++) {
            HomeConfig.HomeTab item = tabs.get(i);
            item.position = i;
            HomeTabView tabView = new HomeTabView(this);
            tabView.setHomeTabItem(item);
            tabView.setOnSelectListener(tabSelectListener);
            // -1 is MATCH_PARENT; weight 1 gives every tab an equal share of the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            params.weight = 1;
            bottomBar.addView(tabView, params);
        }
        // onConfigLoaded ensures at least one tab. Selecting it goes through the listener, so a
        // login-only first tab opens login instead.
        bottomBar.getChildAt(0).setSelected(true);
    }

    @Override
    public void onBackPressed() {
        // The current page's fragment gets the back press first; only if it does not handle it
        // does the exit logic run.
        BaseFragment fragment = tabAdapter != null ? tabAdapter.getFragment(viewPager.getCurrentItem()) : null;
        boolean handled = false;
        if(fragment != null)handled = fragment.onBackPress();

        if(!handled){
            handleBackPress();
        }

    }

    private void handleBackPress() {
        long now = System.currentTimeMillis();
        // Example: a press at 0 ms shows the toast; a second press at 2000 ms is under 3000, so
        // the activity exits; one at 3500 ms instead shows the toast again and restarts the
        // window.
        if(now-lastBackTime<BACK_EXIT_INTERVAL){
            super.onBackPressed();
        }
        lastBackTime = now;
        ToastUtil.show(R.string.maka_out_tip);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep link is handled on its own; the other extras on that intent are ignored.
        if(handleDeepLink(intent))return;

        if(intent.getBooleanExtra("to_close", false)){
            finish();
            // The process is ended after finishing, not just the activity.
            System.exit(0);
        }else{
            final int item = intent.getIntExtra("item", 0);
            // The tab from the "item" extra (default 0) is selected 400 ms later on the main
            // thread.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeController.selectTab(item);
                }
            },400);
            String guideValue = intent.getStringExtra("GUIDE");
            // A non-empty guide value is stored, which also turns off later draft and data checks,
            // and a reminder is shown that depends on login state.
            if(guideValue != null&&guideValue.length()!=0){
                this.guideValue = guideValue;
                if(UserSession.isLoggedIn()){ // 登录状态下，提示用户继续制作
                    showRemindBox(new int[]{R.string.maka_go_on_create_project, R.string.maka_walk},
                            R.string.maka_project_save_your_id, R.string.maka_congratulations_complete_new_guide,REMIND_GUIDE_WALK);
                }else{
                    showRemindBox(new int[]{R.string.maka_give_up_project, R.string.maka_load_now},
                            R.string.maka_load_id_save_project, R.string.maka_congratulations_complete_new_guide,REMIND_GUIDE_LOGIN);
                }
            }

            if(intent.getBooleanExtra("to_login", false)){ // 提示登录
                com.garlanex.app.ui.login.LoginActivity.open(this, 0);
            }
        }
    }

    private boolean handleDeepLink(Intent intent) {
        Uri uri = intent.getData();
        if(uri != null){
            String scheme = uri.getScheme();
            // Any "app" or "maka" URI counts as handled, even if its last segment matches none of
            // the tags below.
            if("app".equals(scheme)||"maka".equals(scheme)){
                String tag = uri.getLastPathSegment();
                if("home".equals(tag)){
                    String toTag = uri.getQueryParameter("tag");
                    // An unknown tag yields whatever findTabByTag returns; onTabSelected ignores
                    // null.
                    HomeConfig.HomeTab tab  = homeController.findTabByTag(toTag);
                    onTabSelected(tab);
                }else if("store".equals(tag)){
                    // These tags map to fixed tab indices 0 to 3, whatever the config's order.
                    homeController.selectTab(0);
                }else if("tutorial".equals(tag)){
                    homeController.selectTab(1);
                }else if("event".equals(tag)){
                    homeController.selectTab(2);
                }else if("personal".equals(tag)){
                    homeController.selectTab(3);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRemindBoxRightButtonClick(int button) {
        super.onRemindBoxRightButtonClick(button);
        // The right button repairs nothing; for a data error it opens the exception flow, and for
        // a guide it opens login with the guide value.
        if(button == REMIND_DATA_ERROR){
            EditProjectActivity.openException(this);
        }else if(button == REMIND_GUIDE_LOGIN) {
            com.garlanex.app.ui.login.LoginActivity.open(this, guideValue);
            addUmengClickStatistics("BeginnerGuide_Login_ClickKey");
        } else if(button == REMIND_DRAFT) { // 恢复草稿
            // The draft opens in the poster editor or the H5 editor by its type; the cache is left
            // as is and only the local reference is dropped.
            draft.setHasDraft(true);
            if("poster".equals(draft.getType())){ // 海报页面
                PosterEditorActivity.open(this,draft ,"exception");
            }else{ // H5页面
                H5EditorActivity.open(this,draft,"exception");
            }
            draft = null;
        }
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int button) {
        super.onRemindBoxLeftButtonClick(button);
        if(button == REMIND_DATA_ERROR){

            // The left button on the data-error dialog repairs the data in place.
            AppSetupHelper.repairData(this);
        }else if(button == REMIND_GUIDE_LOGIN) {
            addUmengClickStatistics("BeginnerGuide_AbandonProject_ClickKey");
        } else if(button == REMIND_DRAFT) { // 抛弃草稿
            // Discarding clears the cache so the draft is not offered again on the next resume.
            DraftCache.clear();
            draft = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int action, int button, KeyEvent event) {
        if(action == KeyEvent.KEYCODE_BACK){
            // Back on the data-error dialog repairs the data, like its left button.
            if(button == REMIND_DATA_ERROR){
                AppSetupHelper.repairData(this);
            }
        }else if(button == REMIND_GUIDE_WALK){ // 新手引导完成提醒
            addUmengClickStatistics("BeginnerGuide_AnyWhere_ClickKey");
        }
        return super.onKey(dialog, action, button, event);
    }

    /**
     * Bound to the main looper; every message, whatever its contents, shows the data-error dialog.
     */
    private android.os.Handler messageHandler = new android.os.Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showRemindBox(new int[]{R.string.maka_no, R.string.maka_yes}, R.string.maka_ago_edit_exception_data, R.string.maka_toast, REMIND_DATA_ERROR);
        }
    };



    /**
     * Web page callbacks need no handling on this screen.
     */
    @Override
    public void onPageStart(String url) {

    }

    @Override
    public void onPageLoadFinish(String url) {

    }

    @Override
    public void onPageLoadError(WebResourceRequest webResourceRequest) {

    }

    @Override
    public void setTitleBar(boolean show, String title, String leftBtnIcon, String leftBtnTitle, String rightBtnTitle) {

    }

    @Override
    public void onClose() {
        // A close request from a web page is treated like a back press that its fragment did not
        // handle.
        handleBackPress();
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Activity results are passed on to the video export config when an instance exists.
        VideoExportConfig config = VideoExportConfig.getInstance();
        if (config != null) {
            config.onActivityResult(req, res, data);
        }
    }
}
