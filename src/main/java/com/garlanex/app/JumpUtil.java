/*
 * Bridges calls from other modules into this app: it answers feature and VIP questions from config
 * switches and cached user data, opens web, payment, main and template pages, decides which editor
 * opens a template, work or blank work, and saves finished works as video or GIF. Editor choice
 * follows one pattern: ask the editor-info endpoint for a type ("native" or "wap"), then route on
 * it, falling back to the native path on failure. Template opening keeps its last arguments in
 * instance fields, so a later LoginStatusEvent or a failed work creation can replay them. GIF
 * saving starts and binds a save service, registers a Messenger, and handles the replies in
 * ResultHandler, which unbinds through unbindVideoService. Video saving needs bindProjectWebViews
 * to run first, since it creates the export presenter and progress dialog that the export steps
 * use.
 */
package com.garlanex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.common.base.AppConfig;
import com.common.base.ClickTracker;
import com.common.base.HomeTracker;
import com.common.base.RefTracker;
import com.common.base.net.ResponseObserver;
import com.common.base.net.ServerResponseException;
import com.common.base.router.core.Router;
import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.template.bean.DesignerInfo;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.common.core.gson.GsonHolder;
import com.common.net.ApiClient;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.common.dialog.FiveStarDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.designer.data.api.DesignerApi;
import com.garlanex.app.common.webview.NewCommonWebViewActivity;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.h5editor.utils.LoadTracker;
import com.garlanex.app.neteditor.NetEditorActivity;
import com.garlanex.app.newvideo.VideoExportPresenter;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.store.ui.activity.BindPhoneActivity;
import com.garlanex.app.video.utils.VideoTemplateConvert;
import com.garlanex.app.neteditor.EditorService;
import com.garlanex.app.neteditor.GetEditorInfoResponse;
import com.garlanex.app.neteditor.RetrofitUtil;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.event.LoginStatusEvent;
import com.garlanex.app.store.model.BannerModel;
import com.garlanex.app.store.util.ActionManager;
import com.garlanex.app.ui.login.LoginClassificationData;
import com.garlanex.app.util.ActivityUtil;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.TrackUtil;
import com.garlanex.app.util.prefs.AnalyticsConfig;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.http.ApiErrorEvent;
import com.garlanex.app.util.http.ApiResponse;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.HttpDownloader;
import com.garlanex.app.util.http.MyProjectItem;
import com.garlanex.app.util.http.exception.ApiException;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.io.stream.StreamCopier;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.export.ExportFileFactory;
import com.garlanex.core.config.ServerConfig;
import com.garlanex.preferNew.PreferActivity;
import com.garlanex.recyclebin.data.VipLevel;
import com.garlanex.store.ResourceData;
import com.garlanex.store.ui.search.SearchTracker;
import com.garlanex.template.api.TemplateApi;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.LoginProvider;
import com.garlanex.user.data.vip.VipService;
import com.garlanex.works.domain.FissionApi;
import com.garlanex.works.domain.bean.FissionBody;
import com.garlanex.works.domain.bean.WorksTopEntryData;
import com.tencent.smtt.sdk.WebView;

import com.common.base.log.EventTracker;
import com.garlanex.app.common.webview.H5VipActivity;
import com.garlanex.app.home.SinglePageWebViewActivity;
import com.garlanex.app.main.MainActivity;
import com.garlanex.app.postereditor.service.SavePosterImageService;
import com.garlanex.app.store.mission.template.TemplateDataMission;
import com.garlanex.app.store.ui.activity.WorksInformationModifyActivity;
import com.garlanex.app.store.ui.fragment.SaveLocalFragment;
import com.garlanex.app.store.ui.fragment.SavePosterRemindFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under "/provider/jumpProvider", so callers get this JumpProvider by
 * path; the router builds it, and the constructor's login subscription is made then.
 */
@Route(name = "跳转服务", path = "/provider/jumpProvider")
public class JumpUtil implements JumpProvider {

    private static final String TAG = "JumpUtil";

    /**
     * Fields from activity down to editorType hold the arguments of the latest openTemplateEditor
     * call; canOpenPage also overwrites activity and from. The login replay in the constructor and
     * the fallback in createWorkFromTemplate read these fields instead of taking arguments.
     */
    private Activity activity;
    private TemplateModel template;
    private String templateId;
    private String from;
    private String itemTitle;
    private String sourceName;
    private String sourceTag;
    private boolean isActiveSearch;
    private boolean isEditable;
    private TemplateModel cachedTemplate;
    /**
     * When true and activity is set, the next LoginStatusEvent replays openTemplateEditor with the
     * stored fields and then resets this flag, so one event causes at most one replay.
     */
    private boolean pendingRetry = false;
    private int itemPosition;
    private String keyWord;
    private String modulePage;
    private String moduleName;
    private String categoryModule;
    private AppCompatActivity appActivity;
    /**
     * The extras bundle passed to canOpenPage; createWorkFromTemplate passes it back into
     * openWebPageWithExtras when the server refuses to create the work.
     */
    private Bundle pendingBundle;
    private String forwardPageName;
    /**
     * Defaults to "native", so a replay before any openTemplateEditor call would take the native
     * editor branch.
     */
    private String editorType = "native";
    private GetEditorInfoResponse editorInfo;

    /**
     * One loading or message dialog shared by the save flows, the activity-tip prompt and
     * showDialogWithButtons; each flow replaces it, and ResultHandler dismisses and clears it on
     * results 3 and 4.
     */
    private LoadingDialog messageDialog;
    /**
     * Created in bindProjectWebViews; the export progress callbacks, startExportWhenPrepared and
     * the re-export prompt's cancel button all use this instance, so bindProjectWebViews must run
     * first.
     */
    private ProgressDialog progressDialog;
    private VideoExportPresenter exportPresenter = null;
    /**
     * True while the export reports progress below 1.0; both save buttons in bindProjectWebViews
     * ignore clicks while it is set, so two exports cannot start together.
     */
    private boolean isExporting = false;
    private boolean exportDone = false;
    /**
     * Set once a save flow has called bindService (and again on connect); unbindVideoService only
     * unbinds while it is true, which makes repeated unbind calls harmless.
     */
    private boolean serviceBound = false;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * provider, so service replies are handled on that thread.
     */
    private ResultHandler handler = new ResultHandler();
    /**
     * Sent to the save service as replyTo, so the service can post its results back into handler.
     */
    private Messenger messenger = new Messenger(handler);
    /**
     * Shared by every bindService call here, so unbindService in unbindVideoService must be given
     * this same instance.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceBound = true;
            Messenger service = new Messenger(binder);
            // Message code 1 with replyTo set registers this provider with the service; the
            // replies come back as codes 2, 3 and 4, which ResultHandler handles. A failed send is
            // only printed, and then no reply arrives.
            Message message = Message.obtain(null, 1);
            message.replyTo = messenger;
            try {
                service.send(message);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays until unbindService, so the flag and appActivity are kept and
            // unbindVideoService still unbinds.
        }
    };

    /**
     * Template id that createWorkFromTemplate fetches and that its fallback reopens; set by
     * openTemplateEditor and canOpenPage.
     */
    private String currentTemplateId;
    /**
     * Editor type from the latest successful editor-info lookup in canOpenPage; empty until then,
     * and passed on as the editorType argument of openWebPageWithExtras.
     */
    private String templateEditorType = "";

    public JumpUtil() {
        // Each instance subscribes once for its lifetime. The replay passes the stored fields back
        // in the same order that openTemplateEditor stored them (itemTitle into source,
        // categoryModule into key1, and so on), so the editor reopens with exactly the previous
        // arguments.
        EventBus.getInstance().subscribe(LoginStatusEvent.class, new Consumer<LoginStatusEvent>() {
            @Override
            public void accept(LoginStatusEvent loginStatusEvent) throws Exception {
                if (pendingRetry && activity != null) {
                    openTemplateEditor(
                            activity,
                            template,
                            templateId,
                            from,
                            itemTitle,
                            isActiveSearch,
                            isEditable,
                            categoryModule,
                            keyWord,
                            modulePage,
                            itemPosition,
                            moduleName,
                            forwardPageName,
                            editorType
                    );
                    // Reset only after the replay call returns, so later login events do not
                    // reopen the editor a second time.
                    pendingRetry = false;
                }
            }
        });
    }

    /**
     * The result depends only on the "vip_strengthen_monthly_price" config switch; no session is
     * checked here.
     */
    @Override
    public boolean isLoggedIn() {
        return MakaConfigUtils.isEnabled("vip_strengthen_monthly_price");
    }

    @Override
    public Object getCurrentUser() {
        return UserManager.getInstance().getWorksTopEntryData();
    }

    /**
     * The first enabled switch wins: with both "QR_code" and "wechat_number" on, the result is 0;
     * with only "wechat_number" on, 1; with neither on, 2.
     */
    @Override
    public int getVersionCode() {
        if (MakaConfigUtils.isEnabled("QR_code")){
            return 0;
        }
        if (MakaConfigUtils.isEnabled("wechat_number")){
            return 1;
        }
        return 2;
    }

    /**
     * Walks classification data, then features, then the poster-share watermark feature, then its
     * alias; any null link gives false. The result is true only when the alias matches
     * "withPosterWatermark" exactly, case included.
     */
    @Override
    public Boolean getNotificationFlag() {
        LoginClassificationData featuredData = UserManager.getInstance().getClassificationData();
        if (featuredData == null || featuredData.getFeatures() == null ||
                featuredData.getFeatures().getPosterShareWaterMarkDownload() == null ||
                featuredData.getFeatures().getPosterShareWaterMarkDownload().getAlias() == null)
            return false;

        String alias = featuredData.getFeatures().getPosterShareWaterMarkDownload().getAlias();
        return alias.equals("withPosterWatermark");
    }

    /**
     * Same null-safe walk as getNotificationFlag, but over the half-VIP feature; true only when
     * its alias matches "halfvip" exactly.
     */
    @Override
    public Boolean getAdFlag() {
        LoginClassificationData featuredData = UserManager.getInstance().getClassificationData();
        if (featuredData == null || featuredData.getFeatures() == null ||
                featuredData.getFeatures().getHalfVip() == null ||
                featuredData.getFeatures().getHalfVip().getAlias() == null)
            return false;

        String alias = featuredData.getFeatures().getHalfVip().getAlias();
        return alias.equals("halfvip");
    }

    /**
     * True when the free-template entrance exists and has a non-empty url; the same condition
     * decides whether getLocale returns that url or "".
     */
    @Override
    public Boolean getGuideFlag() {
        WorksTopEntryData worksTopEntryData = UserManager.getInstance().getWorksTopEntryData();
        if (worksTopEntryData == null || worksTopEntryData.getWorkListFreeTemplateEntrance() == null ||
                worksTopEntryData.getWorkListFreeTemplateEntrance().getUrl() == null ||
                worksTopEntryData.getWorkListFreeTemplateEntrance().getUrl().isEmpty())
            return false;

        return true;
    }

    /**
     * Returns the free-template entrance text, or "" when the entrance, its text or the text's
     * content is missing.
     */
    @Override
    public String getPlatform() {
        WorksTopEntryData worksTopEntryData = UserManager.getInstance().getWorksTopEntryData();
        if (worksTopEntryData == null || worksTopEntryData.getWorkListFreeTemplateEntrance() == null ||
                worksTopEntryData.getWorkListFreeTemplateEntrance().getText() == null ||
                worksTopEntryData.getWorkListFreeTemplateEntrance().getText().isEmpty())
            return "";

        return worksTopEntryData.getWorkListFreeTemplateEntrance().getText();
    }

    @Override
    public String getDeviceId() {
        return UserManager.getInstance().getDeviceId();
    }

    /**
     * Returns the alias of the poster-detail feature, or "default" when any part is missing.
     * openWebPageWithExtras compares the result with "default" to choose the login-gated poster
     * path.
     */
    @Override
    public String getChannel() {
        LoginClassificationData featuredData = UserManager.getInstance().getClassificationData();
        if (featuredData == null || featuredData.getFeatures() == null ||
                featuredData.getFeatures().getPosterDetail20221223() == null ||
                featuredData.getFeatures().getPosterDetail20221223().getAlias() == null)
            return "default";

        return featuredData.getFeatures().getPosterDetail20221223().getAlias();
    }

    /**
     * Fixed at true, so the poster check in openTemplatePage depends only on the template type.
     */
    @Override
    public Boolean getPrivacyConsent() {
        return true;
    }

    /**
     * Returns the level of the VIP entrance that DefaultUserRepo builds from the "vip_position"
     * and "vip_strengthen_monthly_price" switches; getUserId reads this number as the VIP level.
     */
    @Override
    public int getRetryCount() {
        return DefaultUserRepo.getInstance()
                .getVipEntrance(
                        MakaConfigUtils.isEnabled("vip_position"),
                        MakaConfigUtils.isEnabled("vip_strengthen_monthly_price")
                )
                .getLevel();
    }

    /**
     * Returns the free-template entrance url under the same null and empty checks as getGuideFlag,
     * or "".
     */
    @Override
    public String getLocale() {
        WorksTopEntryData worksTopEntryData = UserManager.getInstance().getWorksTopEntryData();
        if (worksTopEntryData == null || worksTopEntryData.getWorkListFreeTemplateEntrance() == null ||
                worksTopEntryData.getWorkListFreeTemplateEntrance().getUrl() == null ||
                worksTopEntryData.getWorkListFreeTemplateEntrance().getUrl().isEmpty())
            return "";

        return worksTopEntryData.getWorkListFreeTemplateEntrance().getUrl();
    }



    /**
     * Delegates wholly to VipLevel.isNoVip(); no screen size is read.
     */
    @Override
    public boolean isTablet() {
        return VipLevel.isNoVip();
    }

    /**
     * Unlike the sibling alias getters, this returns null rather than a default when the data is
     * missing, and it can still return null when the feature exists but has no alias.
     */
    @Override
    public String getRegion() {
        LoginClassificationData featuredData = UserManager.getInstance().getClassificationData();
        if (featuredData == null || featuredData.getFeatures() == null ||
                featuredData.getFeatures().getWork_center_20221202() == null)
            return null;

        return featuredData.getFeatures().getWork_center_20221202().getAlias();
    }


    @Override
    public String getUserId() {
        // A label is returned only for a logged-in user whose level is at least 2. For example,
        // level 17 gives "busi", 4 gives "super", and 2, 3 or any other level of 2 and up gives
        // "senior"; a logged-out user or level 0 or 1 gives "". getVipType returns the same value.
        int vipLevel = getRetryCount();
        boolean isVip = DefaultUserRepo.getInstance().isLogin() && vipLevel >= 2;
        if (!isVip){
            return "";
        }
        String vipType = "";
        switch (vipLevel){
            case 17:
                vipType = "busi";
                break;
            case 4:
                vipType = "super";
                break;
            default:
                vipType = "senior";
                break;
        }
        return vipType;
    }

    @Override
    public void saveUserId(Context context, String templateId) {
        SinglePageWebViewActivity.startEditorForWork(context, templateId);
    }

    @Override
    public void storeValue(@NonNull Context context, String key) {
        // Appends the current uid to the url before opening it. For example, "page?a=1" becomes
        // "page?a=1&uid=U" and "page" becomes "page?&uid=U"; the second form leaves an empty pair
        // after the question mark.
        NewCommonWebViewActivity.open(context, key.contains("?") ? key +  "&uid=" + UserManager.getInstance().getUid() : key + "?&uid=" + UserManager.getInstance().getUid(), false);
    }

    @Override
    public void clearCache(Context context) {
        BindPhoneActivity.start(context, 4);
    }


    /**
     * Reads the "vip_position" config switch; getVipLabel uses it to choose between two sets of
     * VIP names.
     */
    @Override
    public boolean isDebug() {
        return MakaConfigUtils.isEnabled("vip_position");
    }

    /**
     * Reads the "show_login_after_preferences_set" config switch; no UI theme is read.
     */
    @Override
    public boolean isDarkMode() {
        return MakaConfigUtils.isEnabled("show_login_after_preferences_set");
    }

    /**
     * Handles the replies that the save service posts to messenger after the registration message.
     * Codes 3 and 4 call dismissLoading on messageDialog, so the dialog set by the save flow must
     * still be in place when they arrive.
     */
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 only unbinds and leaves the loading dialog as it is.
                case 2:
                    unbindVideoService();
                    break;
                // The cast needs activity to be an AppCompatActivity; saveGifWithPermission sets
                // it to one before binding, so the five-star dialog can attach to it.
                case 3:
                    // 图片存储完成后，回来的消息
                    ToastUtil.showTip(R.string.maka_save_success);
                    unbindVideoService();
                    messageDialog.dismissLoading();
                    messageDialog = null;
                    FiveStarDialog.showFiveStarDialog((AppCompatActivity) activity);
                    break;
                case 4:
                    ToastUtil.showTip(R.string.text_share_image_fail);
                    unbindVideoService();
                    messageDialog.dismissLoading();
                    messageDialog = null;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Unbinds through appActivity, the activity that called bindService, because unbinding has to
     * use the same context. If the flag is set but appActivity is null, only the flag is reset. A
     * second call does nothing, because the flag is already false.
     */
    private void unbindVideoService() {
        if (serviceBound) {
            Activity boundActivity = appActivity;
            if (boundActivity != null) {
                boundActivity.unbindService(serviceConnection);
                appActivity = null;
            }
            serviceBound = false;
        }
    }

    @Override
    public void clearPageCache(Context context, String url) {
        VideoTemplateConvert.getInstance().submitTemplate(context, url);
    }

    @Override
    public void showMessage(@NonNull Context context, String url) {
        String logMessage = "jumpTo: url = " + url;

        // An empty or null url returns before any routing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("maka://home") || url.startsWith("maka://store")) {
            Uri u = Uri.parse(url);
            // Adds an isUri marker with the right separator. For example, a url ending "home"
            // becomes "home?isUri=true", and "home?tab=1" becomes "home?tab=1&isUri=true".
            if (u.getQueryParameterNames().isEmpty()) {
                url = url + "?isUri=true";
            } else {
                url = url + "&isUri=true";
            }

            Uri realUri = Uri.parse(url);

            String realUriText = "realUri = " + realUri;

            Intent intent = new Intent();
            intent.setData(realUri);

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the application context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (url.startsWith("maka://main")) {
            openHome(context);
        } else if (url.contains("http") || url.contains("www")) {
            BannerModel model = new BannerModel();
            if (url.contains("www") && !url.contains("http")) {
                model.setUrl("https://" + url);
            } else {
                model.setUrl(url);
            }
            model.setType("link");
            ActionManager.handleAction(context, model);
        } else {
            // Any other url is handed to ActionManager as an in-app action of the custom type,
            // with the url unchanged.
            BannerModel model = new BannerModel();
            model.setUrl(url);
            model.setType("maka");
            ActionManager.handleAction(context, model);
        }
    }

    @Override
    public void openPageWithParams(Context context, @NonNull String url, boolean addUrlParams, String title, String shareTitle, String shareDesc, String cover, boolean isShare) {
        // Every argument goes through as a router extra of the common web view route; navigation
        // uses the given context.
        RouterManager.getInstance().build("/webview/commonwebview").withString("url", url).withBoolean("url_add_para", addUrlParams).withString("title", title).withString("share_title", shareTitle).withString("share_desc", shareDesc).withString("cover", cover).withBoolean("extra_is_share", isShare).navigation(context);
    }

    @Override
    public String getVipLabel(VipName vipName) {
        // Two label sets are chosen by the isDebug switch. With it on, senior_or_person gives
        // "个人版会员" and super_or_merchant gives "商家版会员"; with it off, they give "高级会员" and "超级版会员".
        // Every other value gives "商家版会员".
        if (vipName == VipName.senior_or_person) {
            return isDebug() ? "个人版会员" : "高级会员";
        }
        if (vipName == VipName.super_or_merchant) {
            return isDebug() ? "商家版会员" : "超级版会员";
        }
        return "商家版会员";
    }

    @Override
    public void openWebPage(@NonNull Activity activity, @NonNull String url) {
        // Opens the login flow with the url; the cast means the caller must pass a
        // FragmentActivity, or a ClassCastException is thrown.
        LoginProvider.openLogin((FragmentActivity) activity, url);
    }

    @Override
    public void openWebPageThen(@NonNull @NotNull Activity activity, @NonNull @NotNull String url, Function0<Unit> action) {
        // Same as openWebPage, but the action is handed to the login flow as its completion
        // callback.
        LoginProvider.openLoginWithCallback((FragmentActivity) activity, url, action);
    }

    @Override
    public void logout(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_indicator_index", 3);
        bundle.putString("bundle_indicator_name", "work");
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void openPageWithBundle(Context context, Bundle bundle) {
        // A null bundle opens MainActivity with no extras; openHome relies on this.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void openProjectPage(Context context, MyProjectModel model) {
        WebViewOpenHelper.openDataReport(context, model);
    }

    @Override
    public void openWebPageWithFlagPair(Activity activity, boolean isBuy, boolean flagType, String companyName, boolean forResult, JSONObject jsonObject, int source, String workId) {
        // The JSON is put in the Router store under "arg_vip_activity" before the payment page
        // opens. isBuy picks "senior", otherwise "super", and companyName becomes
        // forward_event_id.
        Router.getInstance().put("arg_vip_activity", jsonObject);
        String vipType = "super";
        if (isBuy) {
            vipType = "senior";
        }

        // A null or empty workId leaves work_id out of the url; otherwise "&work_id=<id>" goes
        // before the tracking parameters. Both urls set isFromBill=true and open for a result.
        if (workId == null || workId.isEmpty() || workId.equals("")) {
            H5VipActivity.openForResult(activity, ServerConfig.getInstance().getWebBaseUrl()
                    + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=true&forward_event_id="
                    + companyName
                    + "&vipType="
                    + vipType
                    + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                    + "&ref_page_id=" + ClickTracker.current.getRefPageId(), "", true, "", false);
        } else {
            H5VipActivity.openForResult(activity, ServerConfig.getInstance().getWebBaseUrl()
                    + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=true&forward_event_id="
                    + companyName
                    + "&vipType="
                    + vipType
                    + "&work_id="
                    + workId
                    + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                    + "&ref_page_id=" + ClickTracker.current.getRefPageId(), "", true, "", false);
        }
    }

    @Override
    public void openWebPageWithOptions(Activity activity, String authority, boolean isBuy, String companyName, boolean forResult, JSONObject jsonObject, int source, String workId) {
        Router.getInstance().put("arg_vip_activity", jsonObject);
        // Unlike openWebPageWithFlagPair, the vipType query value is the authority string as
        // passed, with no mapping to "senior" or "super".
        String vipType = authority;

        if (workId == null || workId.isEmpty() || workId.equals("")) {
            H5VipActivity.openForResult(activity, ServerConfig.getInstance().getWebBaseUrl()
                    + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=true&forward_event_id="
                    + companyName
                    + "&vipType="
                    + vipType
                    + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                    + "&ref_page_id=" + ClickTracker.current.getRefPageId(), "", true, "", false);
        } else {
            H5VipActivity.openForResult(activity, ServerConfig.getInstance().getWebBaseUrl()
                    + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=true&forward_event_id="
                    + companyName
                    + "&vipType="
                    + vipType
                    + "&work_id="
                    + workId
                    + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                    + "&ref_page_id=" + ClickTracker.current.getRefPageId(), "", true, "", false);
        }
    }

    @Override
    public void openPageWithJsonFlag(Context context, boolean isBuy, String companyName, String forwardEventId, JSONObject jsonObject, String workId) {
        // Release builds force isBuy to false, so the payment page always opens as "super"; other
        // builds pass isBuy through. Team membership is read fresh on each call.
        if (AppConfig.current.isRelease()) {
            openPageWithDoubleFlag(context, false, DefaultUserRepo.getInstance().isInTeam(), companyName, forwardEventId, jsonObject, workId);
        } else {
            openPageWithDoubleFlag(context, isBuy, DefaultUserRepo.getInstance().isInTeam(), companyName, forwardEventId, jsonObject, workId);
        }
    }

    @Override
    public void openPageWithDoubleFlag(Context context, boolean isBuy, boolean teamFlag, String companyName, String forwardEventId, JSONObject jsonObject, String workId) {
        // Clears the VIP-pending flag and stores the JSON for the payment page before anything
        // else, then reports a "vip_show" event tagged vip_super or vip_senior to match vipType.
        AppConfig.current.setVipPending(false);
        Router.getInstance().put("arg_vip_activity", jsonObject);
        String vipType = "super";
        if (isBuy) {
            vipType = "senior";
        }
        String vipPageType = "vip_super";
        if (isBuy) {
            vipPageType = "vip_senior";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("forward_module", ClickTracker.current.getForwardModule());
        map.put("forward_page_name", ClickTracker.current.getForwardPageName());
        map.put("vip_page_type", vipPageType);
        EventTracker.track("vip_show", map, new int[0]);
        String forwardUrl = ServerConfig.getInstance().getWebBaseUrl()
                + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=false&forward_event_id="
                + companyName
                + "&vipType="
                + vipType
                + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                + "&ref_page_id=" + ClickTracker.current.getRefPageId();
        // A non-null forwardEventId is added as couponCode. For example, isBuy=true,
        // forwardEventId "C1" and workId "9" give vipType=senior, couponCode=C1, then the tracking
        // parameters, and finally work_id=9 at the end.
        if (forwardEventId != null) {
            forwardUrl = ServerConfig.getInstance().getWebBaseUrl()
                    + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=false&forward_event_id="
                    + companyName
                    + "&vipType="
                    + vipType
                    + "&couponCode="
                    + forwardEventId
                    + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                    + "&ref_page_id=" + ClickTracker.current.getRefPageId();
        }
        // work_id is appended after the whole url, whichever form was built, and companyName is
        // also passed to H5VipActivity.open as its second argument.
        if (workId == null || workId.isEmpty() || workId.equals("")) {
            H5VipActivity.open(context, companyName, forwardUrl, "", false);
        } else {
            H5VipActivity.open(context, companyName, forwardUrl
                    + "&work_id="
                    + workId, "", false);
        }
    }

    @Override
    public void openPageWithJsonParams(Context context, String authority, boolean teamFlag, String companyName, String forwardEventId, JSONObject jsonObject, String workId) {
        AppConfig.current.setVipPending(false);
        Router.getInstance().put("arg_vip_activity", jsonObject);
        String vipPageType;
        // Maps authority to the tracked page type: "super" gives vip_super, "busi" gives
        // vip_business, and any other value gives vip_senior. Switching on a null String throws a
        // NullPointerException, so authority must be non-null. vipType in the url stays the raw
        // authority.
        switch (authority) {
            case "super":
                vipPageType = "vip_super";
                break;
            case "busi":
                vipPageType = "vip_business";
                break;
            default:
                vipPageType = "vip_senior";
                break;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("forward_module", ClickTracker.current.getForwardModule());
        map.put("forward_page_name", ClickTracker.current.getForwardPageName());
        map.put("vip_page_type", vipPageType);
        EventTracker.track("vip_show", map, new int[0]);
        String forwardUrl = ServerConfig.getInstance().getWebBaseUrl()
                + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=false&forward_event_id="
                + companyName
                + "&vipType="
                + authority
                + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                + "&ref_page_id=" + ClickTracker.current.getRefPageId();
        if (forwardEventId != null) {
            forwardUrl = ServerConfig.getInstance().getWebBaseUrl()
                    + "mk-web-store-v7/mobile/payment?back=true&is_full_screen=1&isStatusBarHidden=1&isFromBill=false&forward_event_id="
                    + companyName
                    + "&vipType="
                    + authority
                    + "&couponCode="
                    + forwardEventId
                    + "&parent_page_type=" + ClickTracker.current.getParentPageType()
                    + "&ref_page_id=" + ClickTracker.current.getRefPageId();
        }
        if (workId == null || workId.isEmpty() || workId.equals("")) {
            H5VipActivity.open(context, companyName, forwardUrl, "", false);
        } else {
            H5VipActivity.open(context, companyName, forwardUrl
                    + "&work_id="
                    + workId, "", false);
        }
    }

    @Override
    public void openPageWithData(Context context, String authority, String projectCode, JSONObject jsonObject, String workId) {
        // Same as openPageWithJsonParams, but with no coupon code and with projectCode as
        // forward_event_id.
        openPageWithJsonParams(context, authority, DefaultUserRepo.getInstance().isInTeam(), projectCode, null, jsonObject, workId);
    }

    @Override
    public void openPage(Context context, String module) {
        // Opens PreferActivity with the module string.
        PreferActivity.launch(context, module);
    }


    @Override
    public void openWebPageWithFlags(Activity activity, boolean isBuy, String id, boolean forResult, JSONObject jsonObject, int source, String workId) {
        // The tracked page type is always vip_senior, whatever isBuy is. id is then passed on as
        // companyName, so it becomes forward_event_id in the payment url.
        String vipPageType = "vip_senior";
        HashMap<String, Object> map = new HashMap<>();
        map.put("forward_module", ClickTracker.current.getForwardModule());
        map.put("forward_page_name", ClickTracker.current.getForwardPageName());
        map.put("vip_page_type", vipPageType);
        EventTracker.track("vip_show", map, new int[0]);
        openWebPageWithFlagPair(activity, isBuy, DefaultUserRepo.getInstance().isInTeam(), id, forResult, jsonObject, source, workId);
    }

    @Override
    public void openWebPageWithJson(Activity activity, String id, String companyName, boolean forResult, JSONObject jsonObject, int source, String workId) {
        // Tracks vip_senior, then passes id as the authority, so id becomes the vipType query
        // value; companyName becomes forward_event_id.
        String vipPageType = "vip_senior";
        HashMap<String, Object> map = new HashMap<>();
        map.put("forward_module", ClickTracker.current.getForwardModule());
        map.put("forward_page_name", ClickTracker.current.getForwardPageName());
        map.put("vip_page_type", vipPageType);
        EventTracker.track("vip_show", map, new int[0]);
        openWebPageWithOptions(activity, id, DefaultUserRepo.getInstance().isInTeam(), companyName, forResult, jsonObject, source, workId);
    }

    @Override
    public boolean isVip() {
        // Reads the "market_control_update_profile" config switch; no membership is checked here.
        return MakaConfigUtils.isEnabled("market_control_update_profile");
    }

    @Override
    public String getSessionId() {
        // Same null-safe alias walk as getChannel, over the H5-detail feature; returns "default"
        // when anything is missing.
        LoginClassificationData featuredData = UserManager.getInstance().getClassificationData();
        if (featuredData == null || featuredData.getFeatures() == null ||
                featuredData.getFeatures().getH5Detail20221223() == null ||
                featuredData.getFeatures().getH5Detail20221223().getAlias() == null)
            return "default";

        return featuredData.getFeatures().getH5Detail20221223().getAlias();
    }

    @Override
    public void openHome(Context context) {
        // Routes through openPageWithBundle with no bundle, so MainActivity opens on its default
        // tab.
        openPageWithBundle(context, null);
    }

    @Override
    public void openWebPageWithExtras(@NonNull Activity activity, @NonNull String templateId, @NonNull String from, boolean isActiveSearch, @Nullable Bundle extras, String editorType) {
        // An empty or null templateId is rejected with an exception before any request is made.
        if (TextUtils.isEmpty(templateId)) {
            throw new IllegalArgumentException("没有模版ID");
        }
        TextUtils.isEmpty(from);
        Bundle bundle;
        // Writes into the caller's extras when they are given, so the template_type and other keys
        // put here stay visible in that bundle afterwards.
        if (extras == null) {
            bundle = new Bundle();
        } else {
            bundle = extras;
        }
        // Checked before the keys below are written: a non-empty template_type already present
        // skips the network fetch and opens the template page at once. canOpenPage sets it from
        // its template argument.
        boolean isContains = !bundle.getString("template_type", "").isEmpty();

        bundle.putString("bundle_template_id", templateId);
        bundle.putString("bundle_from", from);
        bundle.putBoolean("bundle_is_active_search", isActiveSearch);
        bundle.putString("editor_type", editorType);

        String itemTitle = bundle.getString("bundle_item_title");
        String forwardPageName = bundle.getString("forward_page_name");
        String categoryModule = bundle.getString("category_module");
        int itemPosition = bundle.getInt("bundle_item_position");

        if (isContains) {
            openTemplatePage(bundle);
        } else {

            // Without a known type, the template is fetched. A poster when getChannel() is
            // "default" goes through login and then the editor; any other result records its type
            // in the bundle and opens the template page. A failed fetch shows a toast and opens
            // nothing.
            ApiClient.getInstance().create(TemplateApi.class).getTemplateById(templateId).compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<TemplateModel>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(TemplateModel templateModel) {
                    // Copies the search keyword from the bundle onto the fetched model before
                    // either branch uses it.
                    templateModel.setKeywords(bundle.getString("key_word"));
                    if ("poster".equals(templateModel.getType()) && getChannel().equals("default")){
                        Activity templateActivity = activity;
                        FragmentActivity templateFrom = (FragmentActivity) activity;
                        String fromTitle = from;
                        LoginProvider.openLoginWithCallback(templateFrom, fromTitle, () -> {
                            // Templates without pdata are loaded in full through
                            // addTemplateCallback first; when pdata is present, the fetched model
                            // opens straight away.
                            if (TextUtils.isEmpty(templateModel.getPdata())) {
                                addTemplateCallback(templateId, new TemplateCallback() {
                                    @Override
                                    public void onTemplateResult(TemplateModel templateModel, boolean result) {
                                        if (result && templateModel != null) {// 成功
                                            // Positional mapping into openTemplateEditor:
                                            // templateId "", source "", searchWord true, sizeID
                                            // isActiveSearch, key1 and key2 "", desc itemTitle,
                                            // summary itemPosition, key3 categoryModule, pageStyle
                                            // forwardPageName, isOpen editorType. The stored
                                            // fields and any later login replay therefore carry
                                            // these positions.
                                            openTemplateEditor(templateActivity, templateModel, "", fromTitle, "", true, isActiveSearch, "", "", itemTitle, itemPosition, categoryModule, forwardPageName, editorType);
                                        } else {
                                            ToastUtils.show("网络错误，请稍后重试");
                                        }
                                    }
                                });
                            } else {
                                openTemplateEditor(templateActivity, templateModel, "", fromTitle, "", true, isActiveSearch, "", "", itemTitle, itemPosition, categoryModule, forwardPageName, editorType);
                            }
                            return null;
                        });
                    } else {
                        bundle.putString("template_type", templateModel.getType());
                        openTemplatePage(bundle);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtils.show("网络错误，请稍后重试");
                }
            });
        }

    }

    private void openTemplatePage(Bundle bundle) {
        // template_type must be set, because equals on a null value throws a NullPointerException;
        // both callers set it first. Posters open with only an upward enter animation, and other
        // types open single-top in a new task with enter and exit animations.
        if (bundle.getString("template_type").equals("poster") && getPrivacyConsent()) {
            RouterManager.getInstance().build("/template/templateActivity")
                    .withTransition(R.anim.edit_view_move_up, 0)
                    .with(bundle)
                    .navigation();
        } else {
            RouterManager.getInstance().build("/template/templateActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withTransition(R.anim.templates_view_move_up, R.anim.templates_view_move_down)
                    .with(bundle)
                    .navigation();
        }
    }

    private void downloadProjectVideo(MyProjectModel model, Activity activity) {
        // Passes exportVideoIfExists the high-quality flag and a callback that turns a non-null
        // path into a success toast and a null path into a failure toast.
        exportVideoIfExists(activity, model, true, new Function<String, Boolean>() {
            @Override
            public Boolean apply(String file) throws Exception {
                String logText = "Download : " + file;
                if (file != null) {
                    ToastUtil.showSuccessRes(R.string.msg_save_video_success);
                } else {
                    ToastUtil.showErrorRes(R.string.text_save_video_failed);
                }
                return null;
            }
        });
    }

    private void startExportWhenPrepared(final Activity activity) {
        // Works only above API 18. It checks on the main looper and retries every 2000 ms until
        // the presenter reports it is prepared, then shows the progress dialog and starts the
        // export. Polling stops if the activity is finishing. Both exportPresenter and
        // progressDialog must already exist.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (exportPresenter.hasPrepared()) {
                        progressDialog.show();
                        exportPresenter.start();
                    } else if (!activity.isFinishing()) {
                        handler.postDelayed(this, 2000);
                    }

                }
            });

        }
    }

    @Override
    public void openTemplateEditor(Activity activity, TemplateModel template, String templateId, String from, String source, boolean searchWord, boolean sizeID, String key1, String key2, String desc, int summary, String key3, String pageStyle, String isOpen) {
        // Stores every argument in the fields read by the login replay and by
        // createWorkFromTemplate's fallback before branching, so those fields describe this call
        // even when the request below fails.
        this.activity = activity;
        this.template = template;
        this.templateId = templateId;
        this.from = from;
        this.itemTitle = source;
        this.isActiveSearch = searchWord;
        this.isEditable = sizeID;
        this.categoryModule = key1;
        this.keyWord = key2;
        this.modulePage = desc;
        this.itemPosition = summary;
        this.moduleName = key3;
        this.forwardPageName = pageStyle;
        this.editorType = isOpen;

        // Type "poster" stays "poster", and any other type becomes "template"; the value is sent
        // as the first argument of the activity-tip request. A null template type throws here.
        String tempType = (template.getType().equals("poster")) ? template.getType() : "template";

        // Keeps currentTemplateId in step with this template, so createWorkFromTemplate fetches
        // the same one.
        if ((currentTemplateId == null && template != null && template.getId() != null)
                || currentTemplateId != template.getId()) {
            currentTemplateId = template.getId();
        }

        // The "wap" editor first asks the server whether to show an activity tip. When no tip is
        // needed, the work is created directly. With a tip, a dialog offers "继续编辑" to create the
        // work anyway, or the other button opens the "busi" payment page with "NetEditor" as
        // forward_event_id.
        if (isOpen.equals("wap")) {
            addActivityShowListener(tempType, template.getTemplateId(), bean -> {
                if (!bean.getShow()) {
                    createWorkFromTemplate(template);
                } else {
                    messageDialog = new LoadingDialog(activity);
                    messageDialog.showDialog(activity, bean.getTitle(), bean.getMessage(), "继续编辑", v -> {
                        createWorkFromTemplate(template);
                    }, v1 -> {
                        openPageWithData(activity, "busi", "NetEditor", null, null);
                    });
                }
            });
        } else {
            // Any other editor type clears the creating-work flag and opens the template in the
            // native editor with the templateId argument.
            AppConfig.current.setCreatingWork(false);
            EditorHelper.openTemplate(activity, template, templateId);
        }
    }

    /**
     * Builds the tracking payload and ignores JSON errors. With org.json, putting a null value
     * removes the key, so the "show" call sends no click_type.
     */
    private void reportLoginInvalid(String action, String costType) {
        JSONObject extMap = new JSONObject();
        try {
            extMap.put("action", action);
            extMap.put("click_type", costType);
        }catch (JSONException ex){}
        EventTracker.track("login_status_invalid_dialog", extMap, new int[0]);
    }


    /**
     * The runnable runs only after the critical-path user check succeeds, on the main thread. Each
     * failure code is handled differently, and any other error, including non-server exceptions,
     * quietly drops the action.
     */
    private void runAfterLoginCheck(Activity activity, Runnable runnable) {
        DefaultUserRepo.getInstance()
                .verifyUserInfoInCriticalPath()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object obj) {
                        runnable.run();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // 处理异常的情况
                        if (e instanceof ServerResponseException) {
                            ServerResponseException serverResponseException = (ServerResponseException) e;
                            int code = serverResponseException.getCode();
                            // Code 40116 is not shown to the user here; it is posted as an
                            // ApiErrorEvent on the app's event bus for other handlers.
                            if (code == 40116) {
                                EventBus.getInstance().post(new ApiErrorEvent(new ApiException(code)));
                            } else if (code == 40117) {
                                // 处理登录状态已失效的情况
                                reportLoginInvalid("show", null);
                                // Both buttons report a tracking event and log the user out; only
                                // "去登录" then opens the login screen, once the logout callback
                                // runs.
                                new LoadingDialog(activity).showAlert(
                                        "提示",
                                        "登录状态已失效！会员账号最多同时登录2台设备~",
                                        "取消",
                                        "去登录",
                                        (dialog, which) -> {
                                            reportLoginInvalid("click", "cancle");
                                            // 处理取消按钮的逻辑
                                            UserManager.logout(true, () -> {

                                            });
                                        },
                                        (dialog, which) -> {
                                            reportLoginInvalid("click", "login");
                                            // 处理去登录按钮的逻辑
                                            UserManager.logout(true, () -> {
                                                RouterManager.getInstance().build("/login/loginActivity").withString("from", "").navigation(activity);
                                            });
                                        }
                                );
                            } else if (code == 40118) {
                                // 处理已被踢出团队的情况
                                new LoadingDialog(activity).showAlert(
                                        "提示",
                                        "您已经被踢出团队，请重新登录",
                                        "取消",
                                        "去登录",
                                        (dialog, which) -> {
                                            // 处理取消按钮的逻辑
                                            UserManager.logout(true, () -> {

                                            });
                                        },
                                        (dialog, which) -> {
                                            // 处理去登录按钮的逻辑
                                            UserManager.logout(true, () -> {
                                                RouterManager.getInstance().build("/login/loginActivity").withString("from", "").navigation(activity);
                                            });
                                        }
                                );
                            }
                        }
                    }
                });
    }

    @Override
    public void openProject(Activity activity, MyProjectModel model, String from, String source, boolean b, boolean isEditable) {
        // Records the editor read before the lookup. The work's editor type then decides the
        // route: "native" goes to editAfterPermission, and "wap" opens the returned url with the
        // current intent's extras, or null when the activity has no intent.
        AnalyticsConfig.record("new_editor", 0, "marketUserReadConfig", false);

        RetrofitUtil.INSTANCE.getRetrofit().create(EditorService.class).getEditorInfo(model.getWorkId(), "works")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetEditorInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final GetEditorInfoResponse editorResponse) {
                        if (editorResponse.getSuccess() == 1) {
                            if ("native".equals(editorResponse.getData().getType())) {
                                editAfterPermission(activity, model);
                            } else if ("wap".equals(editorResponse.getData().getType())) {
                                NetEditorActivity.open(activity, editorResponse.getData().getUrl(), "", false, activity.getIntent() == null ? null : activity.getIntent().getExtras());
                            }
                        } else {
                            // A response that is not successful, or a failed request, falls back
                            // to the native editor. A successful response with any other type
                            // opens nothing.
                            editAfterPermission(activity, model);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        editAfterPermission(activity, model);
                    }
                });
    }

    private void editAfterPermission(Activity activity, MyProjectModel model) {
        runAfterLoginCheck(activity, new Runnable() {
            @Override
            public void run() {
                // The tracking values come from the from and itemTitle fields left by the last
                // template open, not from openProject's own from and source arguments.
                EditorHelper.putShared(TrackUtil.KEY_FROM, from);
                EditorHelper.putShared(TrackUtil.KEY_ITEM_TITLE, itemTitle);
                EditorHelper.openWork(activity, model);
            }
        });
    }

    @Override
    public void addTemplateCallback(String templateId, TemplateCallback callback) {
        TemplateDataMission mission = new TemplateDataMission(templateId);
        mission.load(new MissionCallback<TemplateModel>() {
            @Override
            public void onSuccess(TemplateModel templateModel) {
                // On success this callback removes itself from the mission before reporting. On
                // failure it reports (null, false) and stays registered.
                mission.removeCallback(this);
                callback.onTemplateResult(templateModel, true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.onTemplateResult(null, false);
            }
        });
    }

    @Override
    public void bindProjectWebViews(MyProjectModel model, AppCompatActivity activity1, WebView webView, WebView webView1) {
        // Resets the export guard first, so a new set of save buttons is not blocked by an earlier
        // export. A null model returns before any dialog is created.
        isExporting = false;
        if (model == null) {
            return;
        }
        // 调起导出进度的dialog
        progressDialog = new ProgressDialog(activity1);
        String cover = model.getFirstImage();
        // A cover ending ".gif", in any case, switches to GIF saving at 720x1280 in high quality
        // and skips video setup entirely.
        if (cover != null && cover.toLowerCase().endsWith(".gif")) {
            saveGifWithPermission(model, activity1, true, 720, 1280);
            return;
        }
        // 创建导出视频的引擎
        exportPresenter = new VideoExportPresenter(activity1,
                webView, webView1, new VideoExportPresenter.OnProgressListener() {

            @Override
            public void finish(float progress) {
                isExporting = false;
                exportDone = true;
                // Progress is a fraction; for example, 0.456 shows "45%", because the cast
                // truncates.
                progressDialog.setMessage((int) (progress * 100) + "%");
                progressDialog.dismiss();
                ToastUtil.showSuccess("导出完成");
                // The saved file is handed to the media scanner so it shows up in the gallery.
                File file = exportPresenter.getMSavedFile();
                String path = file.getAbsolutePath();
                ExportFileFactory.scanFile(file);
            }

            @Override
            public void progress(float progress) {
                // A value of exactly 1.0 marks the export done without updating the text; finish
                // sets the final percentage.
                if (progress != 1.0f) {
                    isExporting = true;
                    progressDialog.setMessage((int) (progress * 100) + "%");
                } else {
                    isExporting = false;
                    exportDone = true;
                }
            }
        },
                model);
        exportPresenter.prepare(model.getViewerUrl());

        // 在异步线程中，确保音乐可以下载了
        new Thread(() -> {
            // Runs off the main thread because it may download the work JSON and the music file;
            // any exception stops it quietly, and the export then has no audio path.
            try {
                String pdata = model.getPdata();
                if (pdata == null) {
                    String worksId = model.getWorkId();
                    String jsonUrl = model.getJsonUrl();
                    if (TextUtils.isEmpty(jsonUrl)) {
                        String uid = model.getUid();
                        // Builds the fallback JSON path from uid, work id and version. For
                        // example, uid "u1", work "w9" and version 3 give
                        // "user/u1/event/w9/w9_v3.json". Locale.ENGLISH keeps %d in ASCII digits.
                        String filePath = String.format(Locale.ENGLISH, "user/%s/event/%s/%s_v%d.json",
                                uid, worksId, worksId, model.getVersion());
                        jsonUrl = ApiUrl.getFullUrl(filePath);
                    }
                    String json = HttpDownloader.getString(jsonUrl, 10);
                    // 获取音乐的地址
                    pdata = new JSONObject(json).optJSONObject("data")
                            .optString("pdata");
                }

                JSONObject jsonObject = new JSONObject(pdata).getJSONObject("music");
                // Uses the music "url" when present and otherwise its "id"; a pdata without a
                // "music" object throws, which ends the thread.
                String baseUrl = ApiUrl.getFullUrl(jsonObject.optString("url", jsonObject.optString("id")));
                if (!TextUtils.isEmpty(baseUrl)) {
                    File audioFile = ExportFileFactory.getAudioFile(baseUrl);
                    if (!audioFile.exists()) {
                        InputStream reader = HttpDownloader.getStream(baseUrl, 30);
                        // Downloads to a ".tmp" sibling and renames it afterwards, so an
                        // interrupted download never leaves a file under the final name that the
                        // exists() check above would accept next time.
                        File temp = new File(audioFile.getAbsolutePath() + ".tmp");
                        StreamCopier.copy(reader, new FileOutputStream(temp));

                        temp.renameTo(audioFile);
                    }
                    // 设置音乐路径
                    exportPresenter.setAudioPath(audioFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }).start();

        SaveLocalFragment savePosterRemindDialog = SaveLocalFragment.newInstance(model, "works_template_list");
        savePosterRemindDialog.setCallback(new SavePosterRemindFragment.SaveClickListener() {
            @Override
            public void onHDSave(@NotNull Dialog dialog) {
                // 高清保存
                if (!isExporting) {
                    // The HD option sets a bit rate of 8192000 and the mobile option sets 2048000
                    // on the model before saving; both are ignored while an export is running.
                    model.setBitRate(8192000);
                    saveVideoWithPermission(model, activity1);
                    TrackUtil.trackClick(model, "下载/导出分享", "编辑器", "MP4-HD");
                }
            }

            @Override
            public void onMobileSave(@NotNull Dialog dialog) {
                // 手机适用
                if (!isExporting) {
                    model.setBitRate(2048000);
                    saveVideoWithPermission(model, activity1);

                    TrackUtil.trackClick(model, "下载/导出分享", "编辑器", "MP4");
                }
            }
        });
        savePosterRemindDialog.show(activity1.getSupportFragmentManager(), "SavePosterRemindFragment");
    }

    @Override
    public void showDialogWithButtons(Context context, String title, String desc, String cancel, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Replaces the shared messageDialog, so a save flow's dialog reference in use at that
        // moment is lost.
        messageDialog = new LoadingDialog(context);
        messageDialog.showDialog(context, title, desc, cancel, cancelListener, confirmListener);
    }

    @Override
    public void addActivityShowListener(String templateId, String key, ActivityShowListener callback) {
        // A failed request only shows a network toast and the callback never runs, so the "wap"
        // editor path does not go further.
        ApiClient.getInstance().create(VipService.class)
                .checkActivityModelTips(templateId, DefaultUserRepo.getInstance().getLoginUid() + "/" + key)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<VipService.ActivityShow>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull VipService.ActivityShow res) {
                        // Passes the response's data object to the listener; openTemplateEditor
                        // reads its show flag, title and message.
                        callback.booleanShow(res.getData());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.show("网络错误，请稍后重试");
                    }
                });
    }

    private void saveImageWithPermission(MyProjectModel model, AppCompatActivity activity,
                                         int width, int height) {
        final AppCompatActivity acty = activity;
        if (!PermissionsManager.getInstance().hasPermission(acty, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 显示权限说明
            messageDialog = new LoadingDialog(activity);
            messageDialog.showMessage("Pagecraft设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(acty, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
                @Override
                public void onDenied(String s) {
                    messageDialog.dismissMessage();
                    ToastUtil.showError("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pagecraft开启存储权限");
                }

                @Override
                public void onGranted() {
                    // 加载提示和绑定服务
                    messageDialog.dismissMessage();
                    messageDialog = new LoadingDialog(acty);
                    messageDialog.showLoading(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            unbindVideoService(); // 解绑定
                        }
                    });
                    appActivity = acty;

                    // 启动图片保存服务
                    Intent intent = new Intent(acty, SavePosterImageService.class);
                    intent.putExtra("data", model);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("save_jpg", false);
                    intent.putExtra("save_local", true);
                    acty.startService(intent);
                    acty.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }
            });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(acty, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
                @Override
                public void onDenied(String s) {
                    ToastUtil.showError("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pagecraft开启存储权限");
                }

                @Override
                public void onGranted() {
                    messageDialog = new LoadingDialog(acty); // 加载提示和绑定服务
                    messageDialog.showLoading(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            unbindVideoService(); // 解绑定
                        }
                    });
                    appActivity = acty;

                    // 启动图片保存服务
                    Intent intent = new Intent(acty, SavePosterImageService.class);
                    intent.putExtra("data", model);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("save_jpg", false);
                    intent.putExtra("save_local", true);
                    acty.startService(intent);
                    acty.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }
            });
        }
    }

    private void saveGifWithPermission(MyProjectModel model,
                                       AppCompatActivity activity1, boolean high, int width, int height) {
        String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        final AppCompatActivity activity = activity1;
        // Both fields are set before any permission prompt: ResultHandler casts activity for the
        // rating dialog, and unbindVideoService unbinds through appActivity.
        this.activity = activity;
        appActivity = activity;

        // Without the storage permission, an explanation is shown first and dismissed on either
        // outcome. With it already granted, the request still goes through the same callback, so
        // the save logic lives in onGranted in both branches.
        if (!PermissionsManager.getInstance().hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 显示权限说明
            messageDialog = new LoadingDialog(activity);
            messageDialog.showMessage("Pagecraft设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permission, new PermissionsResultAction() {
                @Override
                public void onDenied(String ss) {
                    messageDialog.dismissMessage();
                    ToastUtil.showError("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pagecraft开启存储权限");
                }

                @Override
                public void onGranted() {
                    // 加载提示和绑定服务
                    messageDialog.dismissMessage();
                    messageDialog = new LoadingDialog(activity);
                    // Cancelling the loading dialog unbinds, so no result is handled after the
                    // user gives up.
                    messageDialog.showLoading(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            unbindVideoService(); // 解绑定
                        }
                    });

                    // 启动图片保存服务
                    Intent intent = new Intent(activity, SavePosterImageService.class);
                    intent.putExtra("data", model);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("extra_save_gif", true);
                    intent.putExtra("extra_save_gif_high", high);
                    // The service is both started and bound. Starting keeps it running after
                    // unbind, and binding gives the Messenger channel that serviceConnection
                    // registers on.
                    activity.startService(intent);
                    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }
            });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permission, new PermissionsResultAction() {
                @Override
                public void onDenied(String ss) {
                    ToastUtil.showError("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pagecraft开启存储权限");
                }

                @Override
                public void onGranted() {
                    // 加载提示和绑定服务
                    messageDialog = new LoadingDialog(activity);
                    messageDialog.showLoading(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            unbindVideoService(); // 解绑定
                        }
                    });

                    // 启动图片保存服务
                    Intent intent = new Intent(activity, SavePosterImageService.class);
                    intent.putExtra("data", model);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("extra_save_gif", true);
                    intent.putExtra("extra_save_gif_high", high);
                    activity.startService(intent);
                    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }
            });
        }
    }

    private void saveVideoWithPermission(MyProjectModel model, Activity activity) {
        // Uses the same permission pattern as saveGifWithPermission; once granted,
        // downloadProjectVideo begins the export.
        if (!PermissionsManager.getInstance().hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 显示权限说明
            messageDialog = new LoadingDialog(activity);
            messageDialog.showMessage("Pagecraft设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
                @Override
                public void onDenied(String permission) {
                    messageDialog.dismissMessage();
                    ToastUtil.showError("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pagecraft开启存储权限");
                }

                @Override
                public void onGranted() {
                    messageDialog.dismissMessage();
                    downloadProjectVideo(model, activity);
                }
            });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
                @Override
                public void onDenied(String permission) {
                    ToastUtil.showError("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pagecraft开启存储权限");
                }

                @Override
                public void onGranted() {
                    downloadProjectVideo(model, activity);
                }
            });
        }
    }


    private void exportVideoIfExists(final Activity activity, final MyProjectModel model, boolean hq,
                                     final Function<String, Boolean> success) {
        final File file = ExportFileFactory.getExportFile(model);
        // In high-quality mode, an existing non-empty export file brings up a prompt instead of
        // exporting. The positive button, labelled cancel, closes the prompt and the progress
        // dialog; the negative button deletes the old file and exports again. Otherwise the export
        // starts at once.
        if (hq && file != null && file.exists() && ExportFileFactory.getFileSize(file) > 0) {
            CustomAlertDialog dialog = new CustomAlertDialog(activity);
            dialog.setTitle(R.string.maka_toast);
            dialog.setMessage(R.string.text_export_video_tips);
            dialog.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消保存视频
                    dialog.dismiss();
                    progressDialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.text_export, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 重新导出
                    file.delete();
                    startExportWhenPrepared(activity);
                }
            });
            dialog.show();
        } else {
            startExportWhenPrepared(activity);
        }
    }


    private void exportVideo(Activity activity, final MyProjectModel model, final Function<String, Boolean> success) {
        final ExportFileFactory exporter = ExportFileFactory.create(activity, model);
        exporter.setBitRate(model.getBitRate());

        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exporter.cancel();
            }
        };

        // 显示加载提示
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.showLoading(cancelListener);

        LoadTracker.getInstance().setProject(model);
        exporter.setSuccessListener(new ExportFileFactory.ExportSuccessListener() {
            @Override
            public void onSuccess(String file, File saved) {
                loadingDialog.dismissLoading(); // 关闭加载提示
                try {
                    success.apply(saved.getAbsolutePath());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).setStatusListener(new ExportFileFactory.ExportStatusListener() {
            @Override
            public void onCancel() {
                LoadTracker.getInstance().clear();
                loadingDialog.dismissLoading();
            }

            @Override
            public void onComplete(File file) {
                ToastUtil.showSuccess("导出成功");
                LoadTracker.getInstance().record("dev_editor_export", System.currentTimeMillis(), "");
                try {
                    success.apply(file.getAbsolutePath());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showError(error);
                LoadTracker.getInstance().record("dev_editor_export", System.currentTimeMillis(), "导出视频失败" + error);
            }
        });
        exporter.start(activity);
    }

    @Override
    public void addBoolListener(BoolListener callback) {
        // A null uid reports false without making a request. Otherwise, a designer record with a
        // non-null id reports true, and a missing record or a failed request reports false.
        String uid = UserManager.getInstance().getUid();
        if (uid == null) {
            callback.onBoolResult(false);
        } else {
            ApiClient.getInstance()
                    .create(DesignerApi.class)
                    .getDesignerInfo(uid)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<DesignerInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(DesignerInfo designerInfo) {
                            if (designerInfo != null && designerInfo.getId() != null) {
                                callback.onBoolResult(true);
                            } else {
                                callback.onBoolResult(false);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            callback.onBoolResult(false);
                        }
                    });
        }
    }

    @Override
    public void openPageIfEnabled(Context context, String templateId, Boolean templateData) {
        // Does nothing for a user with no uid; otherwise hands the template to
        // VideoTemplateConvert.startConvert.
        if (UserManager.getInstance().getUid() == null) {
            return;
        }
        VideoTemplateConvert.getInstance().startConvert(context, templateId, templateData);
    }

    @Override
    public boolean canOpenPage(Activity activity, @NonNull String templateId, @NonNull String templateType, boolean source, String template, @Nullable Bundle extras) {
        // Stores from, the extras, the template id and the activity for later fallbacks. extras is
        // written to at once, so a null bundle throws despite its @Nullable mark.
        this.from = templateType;
        pendingBundle = extras;
        currentTemplateId = templateId;
        this.activity = activity;
        extras.putString("template_type", template);
        // Because template was just written as template_type, a non-empty template makes
        // openWebPageWithExtras skip its fetch and open the template page. It is passed the
        // previous lookup's editor type.
        boolean showH5Template = template != null && !template.isEmpty();
        if (showH5Template) {
            openWebPageWithExtras(activity, templateId, templateType, source, extras, templateEditorType);
        } else {
            RetrofitUtil.INSTANCE.getRetrofit().create(EditorService.class).getEditorInfo(templateId, "template")
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<GetEditorInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(final GetEditorInfoResponse editorResponse) {
                            if (editorResponse.getSuccess() == 1) {
                                // A successful lookup stores the new editor type before opening.
                                // Every branch then makes the same openWebPageWithExtras call, so
                                // the type only changes the editorType argument.
                                templateEditorType = editorResponse.getData().getType();
                                if ("native".equals(templateEditorType)) {
                                    // 本地
                                    openWebPageWithExtras(activity, templateId, templateType, source, extras, templateEditorType);
                                } else if ("wap".equals(templateEditorType)) {
                                    // 网页编辑器
                                    if ("poster".equals(template)) {
                                        // 网页版-海报编辑器
                                        openWebPageWithExtras(activity, templateId, templateType, source, extras, templateEditorType);
                                    } else {
                                        // 网页版-长图的编辑器
                                        openWebPageWithExtras(activity, templateId, templateType, source, extras, templateEditorType);
                                    }
                                } else {
                                    // 默认native
                                    openWebPageWithExtras(activity, templateId, templateType, source, extras, templateEditorType);
                                }
                            } else {
                                // 默认原来的native
                                openWebPageWithExtras(activity, templateId, templateType, source, extras, templateEditorType);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.show("网络错误，请稍后重试");
                        }
                    });
        }

        // Returns false in every case; the page opens, if at all, through the asynchronous calls
        // above.
        return false;
    }

    @Override
    public void requestObject(Object body, Observer<Object> obs) {
        // body must be a FissionBody, or the cast throws; the caller's observer receives the
        // result on the main thread.
        ApiClient.getInstance().create(FissionApi.class).createFission((FissionBody) body).compose(RxSchedulers.ioToMain()).subscribe(obs);
    }

    @Override
    public void startActivityForResult(Activity activity, Bundle bundle, int source) {
        // The caller's bundle becomes the intent extras, and source is used as the request code.
        Intent intent = new Intent(activity, WorksInformationModifyActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, source);
    }

    @Override
    public void openWebPageForResult(@NonNull Activity activity, @NonNull String url, int requestCode) {
    }

    /**
     * workId is sent as a string with type "blank". A blank work has no template, so every branch
     * creates it with EditorHelper.openNewWork, which opens it in the editor the new work names.
     */
    @Override
    public void openWebPageWithSize(Activity activity, String templateId, int workId, int storeId, int position) {
        RetrofitUtil.INSTANCE.getRetrofit().create(EditorService.class).getEditorInfo(workId + "", "blank")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetEditorInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final GetEditorInfoResponse editorResponse) {
                        if (editorResponse.getSuccess() == 1) {
                            if ("native".equals(editorResponse.getData().getType())) {
                                // 本地
                                EditorHelper.openNewWork(activity, templateId, workId, storeId, position, false);

                            } else if ("wap".equals(editorResponse.getData().getType())) {
                                // 网页编辑器
                                EditorHelper.openNewWork(activity, templateId, workId, storeId, position, false);
                            } else {
                                EditorHelper.openNewWork(activity, templateId, workId, storeId, position, false);
                            }
                        } else {
                            // 默认原来的native
                            EditorHelper.openNewWork(activity, templateId, workId, storeId, position, false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // 默认原来的native
                        EditorHelper.openNewWork(activity, templateId, workId, storeId, position, false);
                    }
                });
    }

    @Override
    public void dispatchObject(Object obj) {
        // Only ResourceData is stored on UserManager; any other object is ignored.
        if (obj instanceof ResourceData) {
            UserManager.getInstance().setResourceData((ResourceData) obj);
        }
    }

    public void createWorkFromTemplate(TemplateModel mapTable) {
        // Fetches the template by currentTemplateId, not by the id of the given model; from that
        // model only its keywords are kept. A failed fetch just clears the creating-work flag.
        ApiClient.getInstance().create(EditorService.class).getTemplateById(currentTemplateId).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<TemplateModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        AppConfig.current.setCreatingWork(false);
                    }

                    @Override
                    public void onNext(final TemplateModel templateModel) {
                        final HashMap<String, String> params = new HashMap<>();
                        if (mapTable != null) {
                            templateModel.setKeywords(mapTable.getKeywords());
                        }
                        String category = MyProjectModel.secondCategory2category(templateModel.getSecondaryCategory());

                        // Builds the add-work request from the fetched template; editor_version
                        // repeats the template version, and from is always "editor7".
                        params.put("category", category);
                        params.put("template_id",
                                templateModel.getTemplateId());
                        params.put("secondary_category",
                                templateModel.getSecondaryCategory());
                        params.put("page_width",
                                templateModel.getPageWidth() + "");
                        params.put("page_height",
                                templateModel.getPageHeight() + "");
                        params.put("spec_id", templateModel.getSpec() + "");
                        params.put("size_id", templateModel.getSize() + "");
                        params.put("version",
                                templateModel.getVersion() + "");
                        params.put("editor_version",
                                templateModel.getVersion() + "");
                        params.put("from", "editor7");
                        Map<String, Object> templateParams = (Map<String, Object>) Router.getInstance().get("store_template_track_params");
                        Map<String, Object> tempData = new HashMap<>();
                        tempData.putAll(SearchTracker.ForwardTracker.getTrackParams());
                        if (templateParams != null) {
                            tempData.putAll(templateParams);
                        }
                        tempData.put("template_id", templateModel.getTemplateId());
                        tempData.put("work_id", "");
                        tempData.put("ref_page_type", RefTracker.current.getRefPageType());
                        tempData.put("ref_page_id", RefTracker.current.getRefPageId());
                        tempData.put("ref_object_type", RefTracker.current.getRefObjectType());
                        tempData.put("ref_object_id", RefTracker.current.getRefObjectId());
                        tempData.put("ref_object_inst_id", RefTracker.current.getRefObjectInstId());
                        tempData.put("ref_event_id", RefTracker.current.getRefEventId());
                        tempData.put("ref_page_inst_id", RefTracker.current.getRefPageInstId());
                        if (tempData.size() > 0) {
                            String trackMsg = "创建新作品，增加的打点参数：" + GsonHolder.getInstance().getGson().toJson(tempData);
                        } else if (forwardPageName instanceof String) {
                            String trackMsg = "{" + "\"forward_page_name\":" + "\"" + forwardPageName + "\"" + "}";
                        }
                        // 去掉值为空的参数
                        Iterator<String> keys = params.keySet().iterator();
                        List<String> keyEmpty = new ArrayList<String>();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (TextUtils.isEmpty(params.get(key))) {
                                keyEmpty.add(key);
                            }
                        }
                        for (String key : keyEmpty) {
                            params.remove(key);
                        }


                        String trackMsg = "step6 " + new Gson().toJson(params);

                        final Bundle extras = new Bundle(); // 创建新bundle
                        // The fetched template travels to the web editor in a fresh bundle under
                        // "TemplateModel".
                        extras.putParcelable("TemplateModel", templateModel);

                        MakaApplicationLike.getHttpApi().addWork(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<BaseDataModelV5<MyProjectModel>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDataModelV5<MyProjectModel> myProjectModelBaseDataModelV5) {
                                // Resets the workspace source tracking once the server answers, on
                                // success and failure alike, with position set back to "0".
                                HomeTracker.WorkspaceTracker.setSourcePageName("");
                                HomeTracker.WorkspaceTracker.setSourceModule("");
                                HomeTracker.WorkspaceTracker.setSourceObjectType("");
                                HomeTracker.WorkspaceTracker.setSourceObjectId("");
                                HomeTracker.WorkspaceTracker.setSourceObjectInstId("");
                                HomeTracker.WorkspaceTracker.setSourcePageId("");
                                HomeTracker.WorkspaceTracker.setSourceEventId("");
                                HomeTracker.WorkspaceTracker.setSourcePageType("");
                                HomeTracker.WorkspaceTracker.setSourcePosition("0");

                                if (myProjectModelBaseDataModelV5.getSuccess() == 1) {
                                    // On success, opens the web editor at the url from the new
                                    // work's editor info.
                                    NetEditorActivity.open(activity, myProjectModelBaseDataModelV5.getData().getEditorInfo().getUrl(), "", false, extras);
                                } else {
                                    AppConfig.current.setCreatingWork(false);
                                    // A refusal clears the creating-work flag and goes back
                                    // through openWebPageWithExtras. The search flag there is
                                    // isEditable, and the extras are the bundle kept by
                                    // canOpenPage, or a new one if that was null.
                                    openWebPageWithExtras(activity, currentTemplateId, from, isEditable, pendingBundle, templateEditorType);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                AppConfig.current.setCreatingWork(false);
                            }
                        });

                    }
                });
    }

    @Override
    public void addBooleanCallback(BooleanCallback callback) {
        ApiClient.getInstance().create(VipService.class)
                .getUserPermissionGroup(DefaultUserRepo.getInstance().getLoginUid())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<VipService.PermissionGroup>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull VipService.PermissionGroup permissionGroup) {
                        // The permission group is cached on UserManager before the fission flag is
                        // reported. A failed request never calls the callback.
                        UserManager.getInstance().setPermissionGroup(permissionGroup);
                        callback.onBooleanResult(permissionGroup.getData().getList().getFission_enable());
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }

    @Override
    public void addObjectCallback(String templateId, ObjectCallback value) {
        HttpApi.GetWorkDetailParam param = new HttpApi.GetWorkDetailParam(UserManager.getInstance().getUid(), templateId);
        // The project JSON consumer runs on an io thread before results switch to the main thread,
        // so the callback gets the model after that step. Errors are dropped and the callback is
        // not called.
        MakaApplicationLike.getHttpApi().getWorkDetail(param)
                .compose(new HttpResultTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<MyProjectModel>() {
                    @Override
                    public void subscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void next(MyProjectModel model) {
                        value.onObjectResult(model);
                    }

                    @Override
                    public void error(@NonNull Throwable e) {

                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    @Override
    public void loadString(Function1<String, Unit> value) {
        MakaApplicationLike.getHttpApi()
                .getUserConfig()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResponse apiResponse) {
                        // Reports the value of the first entry whose state is not 0 and stops
                        // there. For example, states 0, 2, 1 report the second entry's value. If
                        // no entry matches, or the request fails, nothing is reported.
                        if (apiResponse != null && apiResponse.getData() != null) {
                            // 只回调第一个状态不为 0 的条目
                            for (MyProjectItem myProjectItem : apiResponse.getData().getList()) {
                                if (myProjectItem.getState() != 0) {
                                    value.invoke(myProjectItem.getValue());
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public Activity getHostActivity(Activity activity) {
        // Returns what ActivityUtil.getTopActivity gives for the passed activity.
        return ActivityUtil.getTopActivity(activity);
    }

    @Override
    public void loadString(String templateId, Function1<String, Unit> innerBlock) {
        RetrofitUtil.INSTANCE.getRetrofit().create(EditorService.class).getEditorInfo(templateId, "template")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetEditorInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final GetEditorInfoResponse editorResponse) {
                        // Reports the template's editor type only on a successful response;
                        // otherwise nothing is reported, and a failed request shows a network
                        // toast.
                        if (editorResponse.getSuccess() == 1) {
                            innerBlock.invoke(editorResponse.getData().getType());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.show("网络错误，请稍后重试");
                    }
                });
    }

    @Override
    public void openPageWithJsonTail(Context context, boolean isBuy, String companyName, JSONObject jsonObject, String workId) {
        // Same release-build rule as openPageWithJsonFlag, but never with a coupon code.
        if (AppConfig.current.isRelease()) {
            openPageWithDoubleFlag(context, false, DefaultUserRepo.getInstance().isInTeam(), companyName, null, jsonObject, workId);
        } else {
            openPageWithDoubleFlag(context, isBuy, DefaultUserRepo.getInstance().isInTeam(), companyName, null, jsonObject, workId);
        }
    }

    @Override
    public String getToken() {
        // Returns a fixed string literal; no token is looked up.
        return "6.17.0";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isNetworkAvailable() {
        return true;
    }

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public String getVipType() {
        return getUserId();
    }

    @Override
    public void openTemplatePreview(@NonNull Activity activity, @NonNull String templateId, @NonNull String from, boolean isActiveSearch, @Nullable Bundle extras, String editorType) {
        openWebPageWithExtras(activity, templateId, from, isActiveSearch, extras, editorType);
    }

    @Override
    public void openEmptyTemplate(Activity activity, String from, int specId, int storeCategoryId, int categoryId) {
        openWebPageWithSize(activity, from, specId, storeCategoryId, categoryId);
    }

    @Override
    public void openCategoryPage(Activity activity, String from, int specId, int storeCategoryId, int categoryId) {
        openWebPageWithSize(activity, from, specId, storeCategoryId, categoryId);
    }


}
