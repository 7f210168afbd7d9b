package com.garlanex.app.share.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.common.base.BasePresenter2;
import com.common.base.router.core.Router;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.utils.RxSchedulers;
import com.common.net.ApiClient;
import com.garlanex.app.R;
import com.garlanex.app.neteditor.ShareInfo;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.ResultCallback;
import com.garlanex.app.share.view.PosterShareView;
import com.garlanex.app.store.ui.fragment.LogoDialogFragment;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.transformer.SubscribeResultTransformer;
import com.garlanex.app.util.imagecache.QrCodeEncoder;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.store.ui.dialog.HomePopupGate;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.works.domain.repository.RepositoryProvider;
import com.garlanex.works.domain.request.WorkUpdateRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The work's share / settings screen (PosterShareActivity, PosterShareFragment): which fields the
 * screen shows, the user's VIP state for the logo, the promotion entry, saving the title,
 * description and cover on the works server, the content check before a share, the link and QR
 * code, and the logo removal (allowed to a VIP or when bought for the work, else the VIP page).
 */
public class PosterSharePresenter extends BasePresenter2<PosterShareView> {

    private final Activity activity;
    private final HttpApi httpApi = ApiClient.getInstance().create(HttpApi.class);
    private MyProjectModel project;
    private String coverUrl;

    public PosterSharePresenter(Activity activity, PosterShareView view) {
        this.activity = activity;
        attachView(view);
    }

    public void initProject(MyProjectModel model) {
        project = model;
        if (model != null && TextUtils.isEmpty(coverUrl)) {
            coverUrl = TextUtils.isEmpty(model.getThumb()) ? model.getFirstImage() : model.getThumb();
        }
    }

    /**
     * An H5 work shows title and description, a poster its title over its own image, other works
     * (video) the title; the settings page (fromSetting) shows the same under its own title.
     */
    public void initMode(MyProjectModel model, boolean fromSetting) {
        if (model == null || getView() == null) {
            return;
        }
        String type = model.getType();
        String title = model.getTitle() == null ? "" : model.getTitle();
        String description = model.getDescription() == null ? "" : model.getDescription();
        if ("maka".equals(type) || "danye640".equals(type) || "danye".equals(type)) {
            if (fromSetting) {
                getView().showSettingInfo(title, description);
            } else {
                getView().showShareInfo(title, description);
            }
        } else if ("poster".equals(type)) {
            if (fromSetting) {
                getView().showSettingCoverOnly(title);
            } else {
                getView().showShareCoverOnly(title);
            }
        } else if (fromSetting) {
            getView().showSettingTitle(title);
        } else {
            getView().showShareTitle(title);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            getView().showCoverImage(ApiUrl.getImageUrl(coverUrl, 200, 200));
        }
        getView().onCreateToolbarMode();
    }

    /** 8 when the user's rights remove the logo, 0 otherwise. */
    public void checkVipState(MyProjectModel model) {
        addDisposable(DefaultUserRepo.getInstance().getUserAuthoritiesObservable()
                .compose(RxSchedulers.ioToMain())
                .subscribe(auth -> {
                    if (getView() != null) {
                        getView().showVipInfo(auth.getAuthority().getEnableLogo() ? 8 : 0);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().showVipInfo(0);
                    }
                }));
    }

    /** The work as the server has it now; its cover is shown unless the user picked another. */
    public void loadWorkDetail(MyProjectModel model) {
        if (model == null) {
            return;
        }
        addDisposable(httpApi.getWorkDetailWithUid(model.getUid(), model.getWorkId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(detail -> {
                    project = detail;
                    if (TextUtils.isEmpty(coverUrl)) {
                        initProject(detail);
                        if (getView() != null && !TextUtils.isEmpty(coverUrl)) {
                            getView().showCoverImage(ApiUrl.getImageUrl(coverUrl, 200, 200));
                        }
                    }
                }, e -> {
                }));
    }

    /** The promotion (fission) entry of the work: its image and the page it opens, when it shows. */
    public void loadShareConfig() {
        if (project == null) {
            return;
        }
        addDisposable(httpApi.getFissionEntry(DefaultUserRepo.getInstance().getLoginUid(), project.getWorkId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(body -> {
                    JSONObject data = new JSONObject(body);
                    boolean show = data.optBoolean("show") && !TextUtils.isEmpty(data.optString("url"));
                    if (getView() == null) {
                        return;
                    }
                    getView().setPromoteVisibility(show ? View.VISIBLE : View.GONE);
                    if (show) {
                        getView().showPromoteImage(ApiUrl.getImageUrl(data.optString("image"), -1));
                        getView().setFissionEntryJumpClickListener(data.optString("url"));
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().setPromoteVisibility(View.GONE);
                    }
                }));
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** Title, description and cover of the work on the works server, then the work as saved. */
    public void saveProject(MyProjectModel model, ResultCallback<MyProjectModel> callback) {
        String thumb = TextUtils.isEmpty(coverUrl) ? model.getThumb() : coverUrl;
        addDisposable(RepositoryProvider.provideWorksRepository()
                .updateWork(new WorkUpdateRequest(model.getWorkId(), model.getSecondaryCategoryId(),
                        model.getTitle(), model.getDescription(), thumb))
                .flatMap(id -> httpApi.getWorkDetailWithUid(model.getUid(), model.getWorkId()))
                .compose(RxSchedulers.ioToMain())
                .subscribe(saved -> {
                    project = saved;
                    callback.onSuccess(saved);
                }, e -> callback.onError(e.getMessage(), -1)));
    }

    /** Saves with the waiting dialog; a failed save that should leave the page goes to the works. */
    public void updateProjectInfo(MyProjectModel model, boolean exit) {
        if (getView() != null) {
            getView().showDialog(null);
        }
        saveProject(model, new ResultCallback<MyProjectModel>() {
            @Override
            public com.garlanex.app.postereditor.api.ResponseResult onSuccess(MyProjectModel data) {
                if (getView() != null) {
                    getView().hideDialog();
                    getView().onProjectSaved(data, exit);
                }
                return null;
            }

            @Override
            public com.garlanex.app.postereditor.api.ResponseResult onError(String msg, int code) {
                ToastUtil.showToast(TextUtils.isEmpty(msg) ? "保存失败" : msg);
                if (getView() != null) {
                    getView().hideDialog();
                    if (exit) {
                        getView().openMyWorks();
                    }
                }
                return null;
            }
        });
    }

    /** Reloads the work (after its logo went, or to share the new link). */
    public void refreshProject(MyProjectModel model) {
        if (model == null) {
            return;
        }
        addDisposable(httpApi.getWorkDetailWithUid(model.getUid(), model.getWorkId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(detail -> {
                    project = detail;
                    if (getView() != null) {
                        getView().onFinish();
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().onLoadFailed(e.getMessage());
                    }
                }));
    }

    /** The share targets of the grid; the QR code comes with the logo removed (isLowerSuper). */
    public List<ShareInfo> getShareInfoList(boolean isLowerSuper) {
        List<ShareInfo> list = new ArrayList<>();
        list.add(shareInfo("wechat", R.string.text_share_wechat2, R.drawable.ic_neted_share_wechat));
        list.add(shareInfo("wechat_friend", R.string.text_share_friend_circle, R.drawable.ic_neted_share_wechat_circle));
        list.add(shareInfo("qq", R.string.text_share_qq2, R.drawable.ic_neted_share_qq));
        list.add(shareInfo("qq_zone", R.string.text_share_qq_zone, R.drawable.ic_neted_share_qq_zone));
        if (isLowerSuper) {
            list.add(shareInfo("qr_code", R.string.text_qrcode, R.drawable.ic_neted_share_qrcode));
        }
        list.add(shareInfo("link", R.string.text_copy_link2, R.drawable.ic_neted_share_link));
        list.add(shareInfo("more", R.string.text_more, R.drawable.ic_neted_share_more));
        return list;
    }

    private ShareInfo shareInfo(String type, int name, int icon) {
        ShareInfo info = new ShareInfo();
        info.setType(type);
        info.setContent(activity.getString(name));
        info.setThumb(String.valueOf(icon));
        return info;
    }

    /** Leaving: the day's popup first (when it may show), else back or save and exit. */
    public void onLeavePage(String page, boolean back) {
        if (getView() != null) {
            getView().onLeaveCheck(HomePopupGate.canShow(activity), back);
        }
    }

    /** The link of the work (its link for other apps) on the clipboard. */
    public void copyLink(MyProjectModel model) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(model.getTitle(), shareLink(model)));
        ToastUtil.showToast("链接已复制");
    }

    private static String shareLink(MyProjectModel model) {
        return model.getShareLinkUrl(null);
    }

    /** The work's QR code, to scan or to save to the gallery. */
    public void shareQrCode(MyProjectModel model) {
        Bitmap qr = QrCodeEncoder.createQrCodeBitmap(shareLink(model));
        if (qr == null) {
            ToastUtil.showToast("二维码生成失败");
            return;
        }
        ImageView image = new ImageView(activity);
        image.setImageBitmap(qr);
        new AlertDialog.Builder(activity)
                .setTitle(model.getTitle())
                .setView(image)
                .setPositiveButton("保存到相册", (dialog, which) -> saveImage(qr, model, false))
                .setNegativeButton("关闭", null)
                .show();
    }

    /** The bitmap, or the work's own image when none is given, into the gallery. */
    public void saveImage(Bitmap bitmap, MyProjectModel model, boolean fromSetting) {
        String url = ApiUrl.getImageUrl(TextUtils.isEmpty(model.getThumb()) ? model.getFirstImage() : model.getThumb(), -1);
        addDisposable(Observable.fromCallable(() -> bitmap != null ? bitmap
                        : Glide.with(activity).asBitmap().load(url).submit().get())
                .map(b -> {
                    String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), b,
                            model.getTitle(), model.getDescription());
                    if (uri == null) {
                        throw new IllegalStateException("insertImage returned null");
                    }
                    return uri;
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(uri -> ToastUtil.showToast("已保存到相册"), e -> ToastUtil.showToast("保存失败")));
    }

    /** The VIP page for the logo: senior for posters and videos (watermark), super for H5 works. */
    public void buySuperVip(boolean notMaka, String workId) {
        JumpProvider jumpProvider = (JumpProvider) Router.getInstance().build("/provider/jumpProvider").navigation();
        jumpProvider.openWebPageWithFlags(activity, notMaka, "work_share_page", false, null, 0, workId);
    }

    /**
     * The logo of the work: the server leaves it out of the work's link when the user may remove it
     * (VIP, or bought for this work); the dialog shows that offer, and its confirm reloads the work
     * then, or opens the VIP page otherwise.
     */
    public void hideLogo() {
        if (project == null) {
            return;
        }
        MyProjectModel model = project;
        addDisposable(httpApi.getOutLogoAds(model.getWorkId(), DefaultUserRepo.getInstance().getLoginUid())
                .compose(new SubscribeResultTransformer<>())
                .compose(RxSchedulers.ioToMain())
                .subscribe(ads -> LogoDialogFragment.show((FragmentActivity) activity, ads, () -> {
                    if (ads.getEnableLogo()) {
                        if (getView() != null) {
                            getView().onLogoRemoved();
                        }
                    } else {
                        buySuperVip(!"maka".equals(model.getType()), model.getWorkId());
                    }
                    return Unit.INSTANCE;
                }), e -> ToastUtil.showToast(TextUtils.isEmpty(e.getMessage()) ? "获取失败" : e.getMessage())));
    }

    /** The server's content check of the text of the work ("1" passed, "-1" refused). */
    public void checkContentRisk(MyProjectModel model, String text, ResultCallback<HttpApi.RiskCheckResult> callback) {
        addDisposable(httpApi.checkRisk(new HttpApi.RiskCheckParam(model.getWorkId(), text))
                .compose(new HttpResultTransformer<>())
                .compose(RxSchedulers.ioToMain())
                .subscribe(callback::onSuccess, e -> callback.onError(e.getMessage(), -1)));
    }

    /** The content check as passed or not; a check that could not run counts as not passed. */
    public void verifyContent(MyProjectModel model, String text, Function1<Boolean, Unit> done) {
        checkContentRisk(model, text, new ResultCallback<HttpApi.RiskCheckResult>() {
            @Override
            public com.garlanex.app.postereditor.api.ResponseResult onSuccess(HttpApi.RiskCheckResult data) {
                done.invoke(!"-1".equals(data.getAuditStatus()));
                return null;
            }

            @Override
            public com.garlanex.app.postereditor.api.ResponseResult onError(String msg, int code) {
                done.invoke(false);
                return null;
            }
        });
    }
}
