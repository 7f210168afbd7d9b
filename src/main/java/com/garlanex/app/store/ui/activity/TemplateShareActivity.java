/*
 * Shows a created template's cover, title and description, lets the user edit and save them
 * through the HTTP API, and shares the template to social channels, a copied link, a QR code or a
 * general share. doSomethingBeforeContentView reads the template and two flags from the intent,
 * and initView uses them to show or hide the share rows and enable the text fields. Every share
 * button goes through onViewClicked; in edit mode the chosen share is parked in pendingAction, and
 * saveTemplateEdits runs it only after the server confirms the save. Changing the cover starts
 * photo selection for a result, and onActivityResult builds a cropped image URL, saves it and
 * reloads the preview.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mvp.view.ShareView2;
import com.garlanex.app.share.presenter.SharePresenter;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity;
import com.garlanex.app.store.ui.fragment.CreatedTemplateListFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.ui.homepage.QRCodeActivity;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.createproject.view.MakaBgImage;
import com.garlanex.app.view.editor.ClearEditText;
import com.garlanex.core.EventBus;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 模板分享
 */

public class TemplateShareActivity extends BaseActivity implements ShareView2 {

    //是否可编辑
    public static String EXTRA_IS_EDIT = "is_edit";
    //是否从设置入口打开
    public static String EXTRA_FROM_SETTING = "is_from_setting";

    /**
     * The toolbar id comes from com.garlanex.store.R, while the other ids here come from
     * com.garlanex.app.R. The generated binding uses the same split.
     */
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar toolbar;
    @BindView(R.id.share_preview)
    TextView sharePreview;
    @BindView(R.id.iv_poster_share_image)
    MakaBgImage ivPosterShareImage;
    @BindView(R.id.tv_poster_share_change_image)
    TextView tvPosterShareChangeImage;
    @BindView(R.id.et_poster_title_edit)
    ClearEditText etPosterTitleEdit;
    @BindView(R.id.share_item)
    LinearLayout shareItem;
    @BindView(R.id.share_item_1)
    LinearLayout shareItem1;
    @BindView(R.id.et_poster_content_edit)
    EditText etPosterContentEdit;

    /**
     * Read once from the intent and used by every handler; onViewClicked writes the edited title
     * and description back into it before sharing, so the shared data matches the fields.
     */
    private TemplateModel template;
    /**
     * True only when the template type is exactly "maka"; it picks the layout and is the only case
     * in which the change-image button can become visible.
     */
    private boolean isMakaTemplate;
    private boolean isEditMode;
    private boolean fromSetting;

    /**
     * 分享 presenter
     */
    private SharePresenter sharePresenter;

    /**
     * Runs before the layout is chosen, so getLayoutId can read template; both flags default to
     * false when their extras are absent.
     */
    @Override
    protected void doSomethingBeforeContentView() {
        template = getIntent().getParcelableExtra(CreatedTemplateDetailActivity.EXTRA_TEMPLATE_MODEL);
        fromSetting = getIntent().getBooleanExtra(EXTRA_FROM_SETTING, false);
        isEditMode = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
    }

    @Override
    protected int getLayoutId() {
        // Requires template to be non-null, since getType() is called on it; the comparison is
        // case-sensitive, so any other spelling selects the other layout.
        isMakaTemplate = template.getType().equals("maka");
        return isMakaTemplate ? R.layout.activity_template_share : R.layout.activity_template_share_other;
    }

    @Override
    protected void initView() {
        super.initView();
        sharePresenter = new SharePresenter(this, this);
        sharePresenter.init();
        // init runs before the spec flag is set; the flag is true only for spec values 381 and
        // 382.
        sharePresenter.setSpecialSpec(template.getSpec() == 381 || template.getSpec() == 382);

        // The change-image button starts hidden and is shown again below only for an editable
        // "maka" template.
        tvPosterShareChangeImage.setVisibility(View.GONE);
        // From the settings entry the share rows are hidden and the toolbar's right text becomes a
        // save button; otherwise both rows are shown and no save button is wired, so edits are
        // saved only when a share action runs in edit mode.
        if (fromSetting) {
            shareItem.setVisibility(View.GONE);
            shareItem1.setVisibility(View.GONE);
            toolbar.setTitle("模板设置");
            toolbar.setRightTextVisibility(View.VISIBLE);
            toolbar.setOnRightTextListener((it) -> saveTemplateEdits());
        } else {
            toolbar.setTitle("模板分享");
            shareItem.setVisibility(View.VISIBLE);
            shareItem1.setVisibility(View.VISIBLE);
        }
        ImageLoader.with(this)
                .load(ApiUrl.buildImageUrl(template.getFirstImg(), -1))
                .transform(new RoundedCornersTransform(6))
                .into(ivPosterShareImage);
        etPosterTitleEdit.setText(template.getTitle());
        etPosterContentEdit.setText(template.getDescription());
        sharePreview.setOnClickListener((it) -> showSharePreview());
        // Edit mode enables both fields and draws their text in opaque 0xff222222; read-only mode
        // disables them and uses the same color with alpha 0x66, about 40% opacity, so the text
        // looks greyed out.
        if (isEditMode) {
            etPosterTitleEdit.setEnabled(true);
            etPosterContentEdit.setEnabled(true);
            etPosterContentEdit.setTextColor(0xff222222);
            etPosterTitleEdit.setTextColor(0xff222222);
            if (isMakaTemplate) {
                tvPosterShareChangeImage.setVisibility(View.VISIBLE);
            }
        } else {
            etPosterTitleEdit.setEnabled(false);
            etPosterContentEdit.setEnabled(false);
            etPosterContentEdit.setTextColor(0x66222222);
            etPosterTitleEdit.setTextColor(0x66222222);
            tvPosterShareChangeImage.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the UMeng share SDK and to the presenter's share handler first, for
        // every request code, so third-party share callbacks still complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (sharePresenter.getShareHandler() != null) {
            sharePresenter.getShareHandler().onActivityResult(requestCode, resultCode, data);
        }
        // 123 matches the request code used when starting PhotoSelectActivity for a new cover, and
        // a cancelled pick leaves the cover unchanged; data is read without a null check, so an OK
        // result must carry these extras.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            int imageWidth = data.getIntExtra("imageWidth", 0);
            int imageHeight = data.getIntExtra("imageHeight", 0);
            String remotePath = data.getStringExtra("remote_path");
            RectF imageRect = data.getParcelableExtra("imageRect");
            RectF cropRect = data.getParcelableExtra("cropRect");
            //根据图片尺寸和显示区域换算出原图上的裁剪区域
            cropRect = EditorHelper.computeRectTransform(imageWidth, imageHeight,
                    cropRect.width(),
                    cropRect.height(),
                    imageRect.left,
                    imageRect.top,
                    imageRect.width(),
                    imageRect.height());
            // The int casts truncate, so a crop of left 10.7, top 20.2, width 300.9 and height
            // 300.5 gives x_10,y_20,w_300,h_300; the image server is asked to crop that region and
            // then resize it to width 200.
            String path = String.format(Locale.ENGLISH, "%s?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_200",
                    remotePath,
                    (int) cropRect.left,
                    (int) cropRect.top,
                    (int) cropRect.width(),
                    (int) cropRect.height());
            // The new URL is stored on the template before saving because saveTemplateEdits sends
            // template.getFirstImg() as the image; the preview reloads at once without waiting for
            // the save result.
            template.setFirstImg(path);
            saveTemplateEdits();
            ImageLoader.with(this)
                    .load(ApiUrl.buildImageUrl(path, -1))
                    .transform(new RoundedCornersTransform(6))
                    .into(ivPosterShareImage);
        }
    }


    /**
     * Handles the change-image button and all eight share items; each view reaches this method
     * through a debouncing click listener.
     */
    @OnClick({R.id.tv_poster_share_change_image, R.id.item_share_to_link, R.id.item_share_to_qr,
            R.id.item_share_to_wechat_circle, R.id.item_share_to_wechat_friend, R.id.item_share_to_qzone,
            R.id.item_share_to_qq_friend, R.id.item_share_to_sinaweibo, R.id.item_share_more})
    public void onViewClicked(View view) {
        if (view == null) {
            return;
        }
        if (template == null) {
            return;
        }
        // The trimmed text is written into the template on every click, including change-image, so
        // a later share or save sees the current field values.
        String title = etPosterTitleEdit.getText().toString().trim();
        String description = etPosterContentEdit.getText().toString().trim();
        template.setTitle(title);
        template.setDescription(description);
        // Stays null for change-image, which starts an activity instead, and for any unlisted id,
        // so nothing below runs for them.
        PosterShareActivity.PendingAction action = null;
        switch (view.getId()) {
            case R.id.tv_poster_share_change_image:
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                Intent cropIntent = new Intent();
                cropIntent.putExtra("cropRatio", 1f);
                intent.putExtra("crop-intent", cropIntent);
                startActivityForResult(intent, 123);
                break;
            // Each social button maps to a fixed channel index for sharePresenter.share: WeChat
            // friend 0, WeChat circle 1, QQ friend 2, Qzone 3, Sina Weibo 4.
            case R.id.item_share_to_wechat_friend:
                action = () -> sharePresenter.share(0, template);
                break;
            case R.id.item_share_to_qq_friend:
                action = () -> sharePresenter.share(2, template);
                break;
            case R.id.item_share_to_wechat_circle:
                action = () -> sharePresenter.share(1, template);
                break;
            case R.id.item_share_to_sinaweibo:
                action = () -> sharePresenter.share(4, template);
                break;
            case R.id.item_share_to_qzone:
                action = () -> sharePresenter.share(3, template);
                break;
            case R.id.item_share_to_link:
                action = () -> {
                    AppInfoUtils.copyToClipboard(template.getViewerUrl());
                    ToastUtil.show(R.string.maka_copy_link_success);
                };
                break;

            case R.id.item_share_to_qr:
                action = () -> QRCodeActivity.open(this, template.getViewerUrl());
                break;
            case R.id.item_share_more:
                // The trimmed title is passed separately, next to the template that already
                // carries it.
                action = () -> sharePresenter.shareMore(title, template);
                break;
        }

        // In edit mode the action is stored and invoked only from the save callback after the
        // server reports success; in read-only mode it runs at once and nothing is saved.
        if (action != null) {
            if (isEditMode) {
                pendingAction = action;
                saveTemplateEdits();
            } else {
                action.invoke();
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, sends the trimmed field text and the current cover
     * URL, and on the result either shows a toast or runs pendingAction; it is called from the
     * toolbar save button, after a new cover is chosen, and before an edit-mode share.
     */
    private void saveTemplateEdits() {
        if (template == null) {
            return;
        }
        showDialog(null);
        String title = etPosterTitleEdit.getText().toString().trim();
        String des = etPosterContentEdit.getText().toString().trim();
        MakaApplicationLike.getHttpApi()
                .editDiyTemplate(template.getDiyTemplateId(), new HttpApi.EditDiyTemplateBody(title, des
                        , template.getFirstImg(), template.getFirstImg()))
                .compose(new HttpResultTransformer<>())
                .subscribe(new HttpObserver<HttpApi.EditResult>() {


                    @Override
                    public void subscribe(@NotNull Disposable disposable) {

                    }

                    @Override
                    public void next(HttpApi.EditResult editResult) {
                        hideDialog();
                        // A null result or edit false only hides the dialog: no toast is shown and
                        // pendingAction is kept, so it runs after the next successful save instead
                        // of the success toast.
                        if (editResult != null && editResult.edit) {
                            if (pendingAction == null) {
                                ToastUtil.show("保存成功");
                            } else {
                                pendingAction.invoke();
                                pendingAction = null;
                            }
                            // Posted after each confirmed save so the created-template list
                            // reloads the changed title, description or cover.
                            EventBus.Companion.getInstance().post(new CreatedTemplateListFragment.RefreshEvent());
                        }
                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void error(@NotNull Throwable e) {
                        hideDialog();
                        // A failed request drops the waiting share so that a later save does not
                        // run it.
                        pendingAction = null;
                        ToastUtil.show("保存失败");
                    }

                });
    }

    /**
     * Created lazily on the first showDialog and reused afterwards; hideDialog does nothing while
     * it is null or hidden.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds at most one share waiting for a save; a second click before the save returns replaces
     * it, and it is cleared after it runs or when the request fails.
     */
    private PosterShareActivity.PendingAction pendingAction;

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Cancelable only when a cancel listener is given; saveTemplateEdits passes null, so the
        // user cannot dismiss the dialog while the save is running.
        progressDialog.setCancelable(listener != null);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareFail(String errorMsg) {

    }

    /**
     * Reads the current field text rather than the template, so unsaved edits appear in the
     * preview; the thumbnail uses the template's current cover URL.
     */
    private void showSharePreview() {
        AppCompatDialog appCompatDialog = new AppCompatDialog(this, R.style.dialog);
        View dialogView = View.inflate(this, R.layout.dialog_share_preview, null);
        TextView title = dialogView.findViewById(R.id.title);
        TextView des = dialogView.findViewById(R.id.des);
        ImageView thumb = dialogView.findViewById(R.id.icon);
        String titleT = etPosterTitleEdit.getText().toString().trim();
        String desT = etPosterContentEdit.getText().toString().trim();
        title.setText(titleT);
        des.setText(desT);
        String firstImg = template.getFirstImg();
        ImageLoader.with(this)
                .load(ApiUrl.buildImageUrl(firstImg, -1))
                .transform(new RoundedCornersTransform(3))
                .into(thumb);
        dialogView.findViewById(R.id.share_preview_ok).setOnClickListener((it) -> {
            appCompatDialog.dismiss();
        });
        appCompatDialog.setContentView(dialogView);
        appCompatDialog.setCancelable(true);
        appCompatDialog.show();

    }

    /**
     * Callers must pass a non-null template, since getLayoutId reads its type; the two booleans
     * are stored under EXTRA_FROM_SETTING and EXTRA_IS_EDIT.
     */
    public static void start(Context context, TemplateModel template, boolean fromSetting, boolean isEdit) {
        Intent intent = new Intent(context, TemplateShareActivity.class);
        intent.putExtra(CreatedTemplateDetailActivity.EXTRA_TEMPLATE_MODEL, template);
        intent.putExtra(EXTRA_FROM_SETTING, fromSetting);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        context.startActivity(intent);
    }

    public static class EditResult implements Serializable {
        boolean edit;
    }

}
