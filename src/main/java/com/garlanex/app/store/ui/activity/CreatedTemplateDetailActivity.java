/*
 * Shows one user-made template with a routed preview and its title, plus buttons to share it, open
 * its settings, edit, delete, and move it into or out of a folder. initData reads the extras, adds
 * the preview, loads the folder list and requests team permissions, which enable or disable the
 * settings and delete buttons. Taps reach onViewClicked, which starts server calls that share one
 * progress dialog and store their subscriptions in disposables. The inFolder flag and
 * currentFolderId change after each successful folder move and decide which way the folder button
 * moves the template.
 */
package com.garlanex.app.store.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.net.ResponseObserver;
import com.common.base.router.core.RouterManager;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.h5editor.model.FolderModel;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.store.model.CreatedTemplateModel;
import com.garlanex.app.store.ui.fragment.CreatedTemplateListFragment;
import com.garlanex.app.store.ui.fragment.FolderDialogFragment;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.core.EventBus;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.AuthoritiesModel;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the folder-select callback so the folder dialog can hand the chosen folder to
 * onFolderSelect.
 */
public class CreatedTemplateDetailActivity extends BaseActivity implements FolderDialogFragment.OnFolderSelectListener {
    @BindView(R.id.share_toolbar)
    ImageView shareToolbar;
    @BindView(org.opencv.R.id.back)
    ImageView back;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_setting)
    TextView tvSetting;

    @BindView(R.id.work_share)
    TextView tvShare;
    @BindView(R.id.tv_in)
    TextView tvIn;
    @BindView(com.garlanex.works.R.id.tv_delete)
    TextView tvDelete;

    @BindView(com.garlanex.search.R.id.tv_title)
    TextView tvTitle;

    /**
     * Cover views sit over the delete, folder and settings buttons, and each one is shown exactly
     * when its button is disabled.
     */
    @BindView(R.id.tv_delete_cover)
    View deleteCover;
    @BindView(R.id.tv_int_cover)
    View tvInCover;
    @BindView(R.id.tv_setting_cover)
    View settingCover;
    /**
     * Intent extra keys written by launch and read back in initData.
     */
    public static String EXTRA_TEMPLATE_MODEL = "template_model";
    public static String EXTRA_CATEGORY = "CATEGORY";
    private TemplateModel templateModel;
    private String category;
    /**
     * Created on the first showDialog call and reused by later calls.
     */
    private ProgressDialog progressDialog;

    /**
     * Subscriptions of every request started here, disposed together in onDestroy.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Folders offered in the move-in dialog, replaced by loadFolders only when the server reports
     * at least one folder.
     */
    private List<FolderModel> folders = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            templateModel = getIntent().getParcelableExtra(EXTRA_TEMPLATE_MODEL);
            category = getIntent().getStringExtra(EXTRA_CATEGORY);
        }
        // Without a template extra the method stops here, so no preview, folder list or permission
        // request is started.
        if(templateModel == null){
            return;
        }
        tvTitle.setText(templateModel.getTitle());
        showPreview();
        loadFolders();

        // A folder id above zero means the template already sits in a folder. For example, id 7
        // switches the button to moving out and stores "7", while id 0 switches it to moving in
        // and stores "0".
        updateFolderState(templateModel.getFolderId() > 0);
        currentFolderId = templateModel.getFolderId() + "";


        // The two permissions are handled separately: edit permission enables settings and becomes
        // canEdit for the share screen, and delete permission enables delete. A failure changes
        // nothing, so canEdit stays false and the buttons keep the state the layout gave them.
        DefaultUserRepo.getInstance().getUserAuthoritiesObservable()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AuthoritiesModel>() {
                    @Override
                    public void onNext(AuthoritiesModel authoritiesModel) {
                        if(authoritiesModel.getTeamAuthority().getDiyTemplateEdit()){
                            canEdit = true;
                            settingCover.setVisibility(View.GONE);
                            tvSetting.setEnabled(true);
                        }else {
                            canEdit = false;
                            settingCover.setVisibility(View.VISIBLE);
                            tvSetting.setEnabled(false);
                        }
                        if(authoritiesModel.getTeamAuthority().getDiyTemplateDelete()){
                            deleteCover.setVisibility(View.GONE);
                            tvDelete.setEnabled(true);
                        }else {
                            deleteCover.setVisibility(View.VISIBLE);
                            tvDelete.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * Asks the server for a copy. The editor opens only when the response reports a copy, on the
     * new work fetched by its id and uid.
     */
    private void copyTemplate() {
        // The progress dialog opens on subscribe and closes on either outcome. When copy is false
        // the dialog just closes and the user stays on this screen.
        MakaApplicationLike.getHttpApi().diyTemplateToWorks(templateModel.getDiyTemplateId())
                .compose(new HttpResultTransformer<HttpApi.DiyTemplateResult>())
                .subscribe(new HttpObserver<HttpApi.DiyTemplateResult>() {
                    @Override
                    public void next(HttpApi.DiyTemplateResult result) {
                        hideDialog();
                        if (result.copy) {
                            // The editor receives a new MyProjectModel that holds only the new
                            // work's id, uid and type.
                            MyProjectModel model = new MyProjectModel();
                            model.setWorkId(result.works.works_id);
                            model.setUid(result.works.uid);
                            model.setType(result.works.type);
                            EditorHelper.openWork(CreatedTemplateDetailActivity.this, model);
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable throwable) {
                        hideDialog();
                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                        showDialog(null);
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Deletes the template on the server. When the response reports a delete, it shows a toast,
     * posts a RefreshEvent on the core event bus so listeners can reload the created-template
     * list, and closes this screen. A null result or a false delete only closes the progress
     * dialog.
     */
    private void deleteTemplate() {
        MakaApplicationLike.getHttpApi().deleteDiyTemplate(templateModel.getDiyTemplateId())
                .compose(new HttpResultTransformer<HttpApi.DiyTemplateResult>())
                .subscribe(new HttpObserver<HttpApi.DiyTemplateResult>() {
                    @Override
                    public void next(HttpApi.DiyTemplateResult result) {
                        hideDialog();
                        if (result != null && result.delete) {
                            ToastUtil.show("删除成功");
                            EventBus.CoreEventBus.getInstance().post(new CreatedTemplateListFragment.RefreshEvent());
                            finish();
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable throwable) {
                        hideDialog();
                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                        showDialog(null);
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Fetches the created-template data for this category and uses only its folder information.
     * With zero folders the folder button is disabled and covered; otherwise it is enabled and the
     * folder list is replaced. Errors are ignored, which leaves the button as it was, and no
     * progress dialog is shown for this request.
     */
    private void loadFolders() {
        MakaApplicationLike.getHttpApi().getAllCreatedTemplateList(category, "0", "100")
                .compose(new HttpResultTransformer<CreatedTemplateModel>())
                .subscribe(new HttpObserver<CreatedTemplateModel>() {
                    @Override
                    public void next(CreatedTemplateModel model) {
                        if (model != null) {
                            if (model.getFolderTotal() == 0) {
                                tvIn.setEnabled(false);
                                tvInCover.setVisibility(View.VISIBLE);
                            } else {
                                tvInCover.setVisibility(View.GONE);
                                tvIn.setEnabled(true);
                                folders.clear();
                                folders.addAll(model.getFolders());
                            }
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable throwable) {

                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * True while the template is in a folder; it is changed only through updateFolderState.
     */
    private boolean inFolder;
    /**
     * Set from the edit permission and passed to the share screen on both share and settings taps.
     */
    private boolean canEdit;
    /**
     * Id of the folder that holds the template, as a string. A move out sends it, and a successful
     * move in replaces it.
     */
    private String currentFolderId;

    /**
     * When the response reports a move, the button switches to moving in, while currentFolderId
     * keeps its old value until the next move in replaces it. The dialog closes on error or on
     * completion, not in next.
     */
    private void moveOutOfFolder() {
        // Uses the current folder id, sent as a string.
        MakaApplicationLike.getHttpApi().removeDiyTemplateFromFolder(currentFolderId, templateModel.getDiyTemplateId())
                .compose(new HttpResultTransformer<HttpApi.DiyTemplateResult>())
                .subscribe(new HttpObserver<HttpApi.DiyTemplateResult>() {
                    @Override
                    public void next(HttpApi.DiyTemplateResult result) {
                        if (result != null && result.move) {
                            ToastUtil.show("移动成功");
                            updateFolderState(false);
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable throwable) {
                        hideDialog();
                        ToastUtil.show("移动失败");
                    }

                    @Override
                    public void completed() {
                        hideDialog();
                    }

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                        showDialog(null);
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Builds the preview fragment through the router from the viewer URL, the template type and a
     * vip-free flag set to true, then adds it into the fragment_viewer container. The router
     * result is cast to Fragment, so this route must produce one.
     */
    private void showPreview() {
        Bundle args = new Bundle();
        args.putString("arg_load_url", templateModel.getViewerUrl());
        args.putString("arg_template_type", templateModel.getType());
        args.putBoolean("arg_template_vip_free", true);
        Fragment fragment = (Fragment) RouterManager.getInstance()
                .build("/preview/previewFragment")
                .with(args)
                .navigation();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_viewer, fragment)
                .commit();
    }

    /**
     * Asks before deleting. Deletion runs from the negative button, which carries the 确认 label,
     * while the positive button, labelled 取消, has an empty handler.
     */
    private void confirmDelete() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle(R.string.maka_toast);
        dialog.setMessage("确认删除么？");
        dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTemplate();
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    @Override
    protected void initView() {
        super.initView();
        back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the annotated view fields and the onViewClicked handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying disposes every tracked request, so their callbacks stop once the screen is
        // destroyed. The authorities request is in this list too.
        DisposableUtils.disposeAll(disposables);
    }

    /**
     * The share toolbar and the share button open the share screen in non-settings mode, while
     * settings opens it with true, and all three pass canEdit. The folder button moves the
     * template out when inFolder is set and otherwise offers the folder dialog. Edit copies the
     * template into a new work before the editor opens.
     */
    @OnClick({R.id.share_toolbar, R.id.work_share, R.id.tv_in, R.id.tv_setting, R.id.tv_edit, com.garlanex.works.R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.share_toolbar:
            case R.id.work_share:
                TemplateShareActivity.start(this, templateModel, false, canEdit);
                break;
            case R.id.tv_in:
                if (inFolder) {
                    moveOutOfFolder();
                } else {
                    showFolderDialog();
                }
                break;
            case com.garlanex.works.R.id.tv_delete:
                confirmDelete();
                break;
            case R.id.tv_edit:
                copyTemplate();
                break;

            case R.id.tv_setting:
                TemplateShareActivity.start(this, templateModel, true, canEdit);
                break;
        }
    }

    /**
     * Does nothing while the folder list is empty, for example before loadFolders succeeds or when
     * the server reports no folders. The dialog reports the chosen folder back to onFolderSelect.
     */
    private void showFolderDialog() {
        if (folders.size() == 0) {
            return;
        }
        FolderDialogFragment dialogFragment = FolderDialogFragment.newInstance(folders);
        dialogFragment.setOnFolderSelectListener(this);
        dialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Keeps the inFolder flag, the folder button's label and its top icon in step: the move-out
     * text and icon while inside a folder, and the move-in ones while outside.
     */
    private void updateFolderState(boolean inFolder) {
        this.inFolder = inFolder;
        if (inFolder) {
            tvIn.setText("移出文件夹");
            tvIn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.work_out_folder, 0, 0);
        } else {
            tvIn.setText("移入文件夹");
            tvIn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.work_in_folder, 0, 0);
        }
    }

    /**
     * Does nothing when no dialog has been created yet or when it is already hidden.
     */
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_created_template;
    }

    /**
     * Reuses one ProgressDialog, which can be cancelled only when a listener is given. Every call
     * in this file passes null, so the dialog stays up until hideDialog runs.
     */
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelListener != null);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /**
     * Stores the template and the category under the keys that initData reads.
     */
    public static void launch(Context context, TemplateModel model, String category) {
        Intent intent = new Intent(context, CreatedTemplateDetailActivity.class);
        intent.putExtra(EXTRA_TEMPLATE_MODEL, model);
        intent.putExtra(EXTRA_CATEGORY, category);
        context.startActivity(intent);
    }

    /**
     * Adds the template to the chosen folder, so folder id 9 is sent as "9". When the response
     * reports a move, currentFolderId is set before updateFolderState(true), so a later move out
     * targets this folder. The dialog closes on error or on completion.
     */
    @Override
    public void onFolderSelect(FolderModel folder) {
        MakaApplicationLike.getHttpApi().addDiyTemplateToFolder(folder.getId() + "", templateModel.getDiyTemplateId())
                .compose(new HttpResultTransformer<HttpApi.DiyTemplateResult>())
                .subscribe(new HttpObserver<HttpApi.DiyTemplateResult>() {
                    @Override
                    public void next(HttpApi.DiyTemplateResult result) {
                        if (result != null && result.move) {
                            ToastUtil.show("移动成功");
                            currentFolderId = folder.getId() + "";
                            updateFolderState(true);
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable throwable) {
                        hideDialog();
                        ToastUtil.show("移动失败");
                    }

                    @Override
                    public void completed() {
                        hideDialog();
                    }

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                        showDialog(null);
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Serializable holder whose package-private fields use the same names the callbacks read from
     * HttpApi.DiyTemplateResult works.
     */
    public static class WorkResult implements Serializable {
        String works_id;
        String uid;
        String type;
    }

    /**
     * Flags for whether the server deleted, copied or moved the template, kept beside the created
     * work's details.
     */
    public static class Result implements Serializable {
        WorkResult works;
        boolean delete;
        boolean copy;
        boolean move;
    }

}
