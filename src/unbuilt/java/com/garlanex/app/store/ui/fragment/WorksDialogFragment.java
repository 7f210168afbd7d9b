/*
 * Shows a bottom-anchored action sheet for one project item, with sharing, preview, saving,
 * editing, data, settings, copy and delete actions. newInstance packs the tab, type, list position
 * and project into the arguments, and onCreate reads them back. onCreateView inflates the layout,
 * and initViews hides each row item whose tag does not match the project type. It then creates
 * both presenters and applies the edit-enabled state. Each click is routed to ShareActionPresenter
 * or ProjectActionPresenter and then logged to Analytics. As the ShareDialogView, the fragment
 * lets the presenters show or hide a loading dialog and close the sheet.
 */
package com.garlanex.app.store.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.runtime.permission.PermissionHelper;
import com.runtime.permission.PermissionCallback;
import com.garlanex.app.R;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.store.presenter.ProjectActionPresenter;
import com.garlanex.app.store.presenter.ShareActionPresenter;
import com.garlanex.app.store.view.ShareDialogView;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的作品 Dialog
 */

public class WorksDialogFragment extends BaseDialogFragment implements View.OnClickListener, ShareDialogView {

    /**
     * Log tag used by the Logger.debug calls in onClick.
     */
    private static final String TAG = "WorksDialogFragment";

    private View rootView;
    private RelativeLayout memberLayout;
    private TextView feeMemberText;
    private TextView cancelText;
    private LoadingDialog loadingDialog;
    private ViewGroup firstItems;
    private ViewGroup secondItems;
    private LinearLayout savePosterItem;
    private LinearLayout editItem;
    private ImageView editIcon;
    private LinearLayout checkDataItem;
    private LinearLayout settingItem;
    private ImageView settingIcon;
    private LinearLayout copyItem;
    private ImageView copyIcon;

    private ShareActionPresenter sharePresenter;
    private ProjectActionPresenter projectActionPresenter;
    /**
     * type is the project's kind and drives item filtering and several presenter calls, while tab
     * only sets the analytics source label.
     */
    private String type;
    private String tab;
    /**
     * Index of the project in the caller's list, passed to the settings, copy and delete actions.
     */
    private int position;
    private MyProjectModel project;

    /**
     * Calls setPdata(null) on the caller's own instance before parceling it, so the caller's
     * object also loses that field afterwards.
     */
    public static WorksDialogFragment newInstance(String tabType, String type, int position, MyProjectModel project) {
        WorksDialogFragment fragment = new WorksDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab", tabType);
        bundle.putString("type", type);
        bundle.putInt("position", position);
        project.setPdata(null);
        bundle.putParcelable("data", project);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written by newInstance, and if there are no arguments every field
        // keeps its default.
        Bundle bundle = getArguments();
        if(bundle != null) {
            tab = bundle.getString("tab");
            type = bundle.getString("type");
            position = bundle.getInt("position");
            project = bundle.getParcelable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment places the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_works_dialog, container, false);
        // initViews reads from rootView, so it must run after the inflate above.
        initViews();
        return rootView;
    }

    private void initViews() {
        secondItems = (ViewGroup) rootView.findViewById(R.id.works_share_second_items);
        firstItems = (ViewGroup) rootView.findViewById(R.id.works_share_first_items);

        savePosterItem = (LinearLayout) rootView.findViewById(R.id.ll_share_save_poster);
        editItem = (LinearLayout) rootView.findViewById(R.id.ll_share_edit);
        editIcon = (ImageView) rootView.findViewById(R.id.iv_share_edit_image);
        checkDataItem = (LinearLayout) rootView.findViewById(R.id.ll_share_check_data);
        settingItem = (LinearLayout) rootView.findViewById(R.id.ll_share_setting);
        settingIcon = (ImageView) rootView.findViewById(R.id.iv_share_setting_image);
        copyItem = (LinearLayout) rootView.findViewById(R.id.ll_share_copy);
        copyIcon = (ImageView) rootView.findViewById(R.id.iv_share_copy_image);

        memberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dialog_member_layout);
        feeMemberText = (TextView) rootView.findViewById(R.id.tv_dialog_fee_member);
        cancelText = (TextView) rootView.findViewById(R.id.tv_dialog_cancel);

        // The row items get their listener in applyTagVisibility, and the edit item may also get
        // one in updateEditState.
        feeMemberText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // Only direct children of each row are filtered, so a nested item is never checked on its
        // own.
        for(int i = 0; i < secondItems.getChildCount(); i++) {
            applyTagVisibility(secondItems.getChildAt(i));
        }

        for(int i = 0; i < firstItems.getChildCount(); i++) {
            applyTagVisibility(firstItems.getChildAt(i));
        }

        initPresenters();
    }

    // 条目 tag 中列出适用的作品类型，不包含当前类型的条目隐藏
    private void applyTagVisibility(View view) {
        // The tag is a list matched by substring: with tag "poster,video" and type "maka",
        // contains returns false and the item becomes GONE with no listener. An empty or
        // non-String tag leaves the item visible.
        Object tag = view.getTag();
        if((tag instanceof String)) {
            String string = (String) tag;
            if(!TextUtils.isEmpty(string) && !string.contains(type)) {
                view.setVisibility(View.GONE);
                return ;
            }
        }
        // Only visible items are registered here, which is how their ids reach the onClick switch.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the fragment's theme, and the window gets an open animation and bottom gravity so
        // the sheet sits at the screen's bottom edge.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.maka_share_open);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    private void initPresenters() {
        // Both presenters get this fragment as their view, and they are built after the views
        // exist because updateEditState touches those views.
        sharePresenter = new ShareActionPresenter(getActivity(), this);
        projectActionPresenter = new ProjectActionPresenter(getActivity(), this);
        // Paired with stop() in onStop, dismissDialog, onShareCancelled and onShareFailed, and
        // with destroy() in onDestroy.
        projectActionPresenter.start();

        updateEditState();
    }

    private void updateEditState() {
        // Runs after the tag loop, so setClickable(false) here overrides the clickable state set
        // by setOnClickListener. When enable_edit is 0, the member prompt shows and the setting
        // and copy icons switch to their unselected images.
        if(project.getEnable_edit() == 0) {
            memberLayout.setVisibility(View.VISIBLE);

            settingItem.setClickable(false);
            settingIcon.setImageResource(R.drawable.icon_setting_unselected);
            copyItem.setClickable(false);
            copyIcon.setImageResource(R.drawable.icon_copy_unselected);
            editIcon.setImageResource(R.drawable.icon_edit_unselected);
        } else {
            memberLayout.setVisibility(View.GONE);

            settingItem.setClickable(true);
            settingIcon.setImageResource(R.drawable.icon_share_setting);
            copyItem.setClickable(true);
            copyIcon.setImageResource(R.drawable.icon_copy);
            editIcon.setImageResource(R.drawable.icon_edit);
            // The edit listener is added only when editing is enabled.
            editItem.setOnClickListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Guarded because this presenter exists only once onCreateView has run.
        if(projectActionPresenter != null) {
            projectActionPresenter.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click builds this map, fills the action label inside the switch, and sends it at
        // the end. For example, preview from the poster tab yields category = type, source = 海报
        // and action = 预览.
        Map<String, String> maps = new HashMap<>();
        maps.put("类别", type);
        // A tab value outside these four leaves the source key out of the map.
        if(WorksFragment.TYPE_ALL.equals(tab)) {
            maps.put("来源选项卡", "全部");
        } else if(WorksFragment.TYPE_MAKA.equals(tab)) {
            maps.put("来源选项卡", "H5");
        } else if(WorksFragment.TYPE_POSTER.equals(tab)) {
            maps.put("来源选项卡", "海报");
        } else if(WorksFragment.TYPE_VIDEO.equals(tab)) {
            maps.put("来源选项卡", "视频");
        }

        switch (v.getId()) {
            case R.id.tv_dialog_fee_member:
                WebViewOpenHelper.openBuyMember(getContext());
                break;

            case R.id.tv_dialog_cancel:
                getDialog().dismiss();
                break;

            case R.id.ll_share_preview://预览
                maps.put("类型", "预览");
                sharePresenter.preview(project);
                break;

            case R.id.ll_share_wechat://微信好友
                maps.put("类型", "微信好友");
                // The integers 0 to 4 are passed unchanged to ProjectActionPresenter.share and
                // pick the share target named in each case comment.
                projectActionPresenter.share(0, project);
                break;

            case R.id.ll_share_friend_circle://微信朋友圈
                maps.put("类型", "微信朋友圈");
                projectActionPresenter.share(1, project);
                break;

            case R.id.ll_share_qq://QQ好友
                maps.put("类型", "QQ好友");
                projectActionPresenter.share(2, project);
                break;

            case R.id.ll_share_qq_zone://QQ空间
                maps.put("类型", "QQ空间");
                projectActionPresenter.share(3, project);
                break;

            case R.id.ll_share_weibo://新浪微博
                maps.put("类型", "新浪微博");
                projectActionPresenter.share(4, project);
                break;

            case R.id.ll_share_other_first://更多分享
                maps.put("类型", "其他");
                // The project name is passed alongside the project itself.
                projectActionPresenter.shareToOther(project.getName(), project);
                break;

            case R.id.ll_share_copy_link://复制链接
                // The copy link, QR code and check data actions add no action label, so their
                // event carries only the category and source.
                sharePresenter.copyLink(project);
                break;

            case R.id.ll_share_save_poster://保存图片[海报]
                maps.put("类型","保存");
                Logger.debug(TAG, "save poster");
                // The storage permission is requested at click time, savePoster runs only from
                // onGranted, and a denial shows a failure toast.
                PermissionHelper.getInstance().request(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        sharePresenter.savePoster(project);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.show(R.string.text_share_image_fail);
                    }
                });
                break;

            case R.id.ll_share_save_video://保存视频
                maps.put("类型","保存");
                projectActionPresenter.saveVideo(project, getActivity());
                break;

            case R.id.ll_share_edit://编辑
                if(WorksFragment.TYPE_POSTER.equals(type)) {
                    maps.put("类型","编辑");
                } else {
                    maps.put("类型","编辑");
                }
                // type goes along with the project so the presenter knows which kind of project is
                // being edited.
                sharePresenter.edit(type, project);
                break;

            case R.id.ll_share_qr_code://二维码
                sharePresenter.showQrCode(project);
                break;

            case R.id.ll_share_check_data://查看数据
                Logger.debug(TAG,"check maka data");
                sharePresenter.checkData(type, project);
                break;

            case R.id.ll_share_setting://设置
                maps.put("类型","设置");
                // position is forwarded so the presenter can identify the row in the caller's
                // list.
                sharePresenter.openSetting(project, position);
                break;

            case R.id.ll_share_copy://复制
                maps.put("类型","复制");
                sharePresenter.copyProject(project, type, position);
                break;

            case R.id.ll_share_delete://删除
                maps.put("类型","删除");
                sharePresenter.deleteProject(project, type, position);
                break;
        }

        // Sent after the switch for every click, including member and cancel, which carry no
        // action label.
        Analytics.onEvent("NEW_PROJECT_ITEM_PANEL_CLICK", maps);
    }

    @Override
    public void onDetach() {
        // Releases the share presenter when the fragment leaves its activity.
        sharePresenter.release();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        sharePresenter.release();
        // Final teardown of both presenters before the base class is destroyed.
        projectActionPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void dismissDialog() {
        // Stops the project presenter and hides any loading dialog before closing the sheet
        // itself.
        projectActionPresenter.stop();
        hideDialog();
        if(getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
        // Created once on first use and reused for later calls.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        // The loading dialog can be cancelled only when a listener is given, so a null listener
        // keeps it up until hideDialog.
        loadingDialog.setCancelable(listener != null);
        loadingDialog.setOnCancelListener(listener);
    }

    @Override
    public void hideDialog() {
        // Dismisses only if it exists and is showing, so a repeated call does nothing.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onShareCancelled() {
        // Cancel and failure share the same cleanup and leave the action sheet open.
        projectActionPresenter.stop();

        hideDialog();
    }

    @Override
    public void onShareFailed() {
        projectActionPresenter.stop();

        hideDialog();
    }
}
