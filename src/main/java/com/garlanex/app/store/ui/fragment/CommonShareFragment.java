/*
 * Bottom dialog that lets the user pick where to share a link or an image. newInstance stores the
 * link, thumbnail, title, description and a comma-separated platform list as arguments, and
 * onCreate reads them back. After the view is bound, initData turns the platform keys into
 * parallel label, icon and SHARE_MEDIA lists. A single known platform is shared at once without
 * the grid; otherwise a grid is built and item clicks are sent to the SharePresenter. The
 * presenter reports back through ShareView2 to show or hide a progress dialog and to close on
 * success. It is stopped in onStop and on dismiss, and released in onDestroy.
 */
package com.garlanex.app.store.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garlanex.app.R;
import com.garlanex.app.mvp.view.ShareView2;
import com.garlanex.app.mvp.presenter.SharePresenter;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.store.ui.adapter.ShareGridAdapter;
import com.garlanex.app.util.display.DensityUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 分享方式选择弹窗
 */
public class CommonShareFragment extends BaseDialogFragment implements ShareView2,
        AdapterView.OnItemClickListener {
    private static final String TAG = "CommonShareFragment";
    private static final String URL_ARG_KEY = "EXTRA_URL";//分享链接
    private static final String THUMB_URL_ARG_KEY = "EXTRA_THUMB_URL";//缩略图链接

    private static final String TITLE_ARG_KEY = "EXTRA_TITLE";//标题
    private static final String DES_ARG_KEY = "EXTRA_DES";//描述/内容
    /**
     * Keys are matched exactly after splitting on commas, with no trimming, so "weixin, qq" yields
     * " qq", which matches nothing.
     */
    private static final String PLATFORMS_ARG_KEY = "EXTRA_PLATFORMS";//分享平台  逗号分隔
    public static final String WECHAT_PLATFORM = "weixin";
    public static final String WECHAT_CIRCLE_PLATFORM = "weixin_circle";
    public static final String QQ_PLATFORM = "qq";
    public static final String QZONE_PLATFORM = "qzone";
    public static final String SINA_PLATFORM = "sina";
    public static final String OTHER_PLATFORM = "other";
    public static final String ALL_PLATFORMS = "weixin,weixin_circle,qq,qzone,sina,other";
    /**
     * Upper bound on grid columns; longer platform lists wrap onto more rows.
     */
    private static final int MAX_GRID_COLUMNS = 4;

    private String url;
    private String thumbUrl;
    private String title;
    private String description;
    /**
     * The three lists that follow are parallel: index i of the labels, icons and SHARE_MEDIA
     * values describes grid cell i.
     */
    private String[] platformArray;
    private List<String> shareLabels;
    private List<Integer> shareIcons;
    private List<SHARE_MEDIA> shareMedias;
    private String platforms;
    private SharePresenter sharePresenter;

    @BindView(R.id.gv_share_list)
    GridView mGridView;

    Unbinder unbinder;
    private ProgressDialog progressDialog;

    /**
     * Any argument may be null; a null or empty platforms string leads to an empty platform array
     * in initData.
     */
    public static CommonShareFragment newInstance(String url, String thumbUrl, String title,
                                                  String des, String platforms) {

        CommonShareFragment fragment = new CommonShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_ARG_KEY, url);
        bundle.putString(THUMB_URL_ARG_KEY, thumbUrl);
        bundle.putString(TITLE_ARG_KEY, title);
        bundle.putString(DES_ARG_KEY, des);
        bundle.putString(PLATFORMS_ARG_KEY, platforms);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void initData() {
        sharePresenter = new SharePresenter(getActivity(), this);
        sharePresenter.init();
        shareLabels = new ArrayList<>();
        shareIcons = new ArrayList<>();
        shareMedias = new ArrayList<>();
        // A null or empty string gives a zero-length array, so no cells are built and
        // setupGridView sets the column count to 0.
        if (!TextUtils.isEmpty(platforms)) {
            // String.split keeps empty middle entries, so "weixin,,qq" has length 3 but adds only
            // two cells.
            platformArray = platforms.split(",");
        } else {
            platformArray = new String[0];
        }
        // Unknown keys add nothing to the lists but still count in platformArray.length, which
        // picks the column count. The "other" key adds a label, an icon and a null SHARE_MEDIA entry.
        for (String key : platformArray) {
            switch (key) {
                case WECHAT_PLATFORM:
                    shareLabels.add(getString(R.string.text_share_wechat));
                    shareIcons.add(R.drawable.icon_weixin);
                    shareMedias.add(SHARE_MEDIA.WEIXIN);
                    break;
                case WECHAT_CIRCLE_PLATFORM:
                    shareLabels.add(getString(R.string.text_share_friend_circle));
                    shareIcons.add(R.drawable.icon_pyq);
                    shareMedias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case QQ_PLATFORM:
                    shareLabels.add(getString(R.string.text_share_qq));
                    shareIcons.add(R.drawable.icon_qq);
                    shareMedias.add(SHARE_MEDIA.QQ);
                    break;
                case QZONE_PLATFORM:
                    shareLabels.add(getString(R.string.text_share_qq_zone));
                    shareIcons.add(R.drawable.icon_qq_zone);
                    shareMedias.add(SHARE_MEDIA.QZONE);
                    break;
                case SINA_PLATFORM:
                    shareLabels.add(getString(R.string.text_share_sina));
                    shareIcons.add(R.drawable.icon_weibo);
                    shareMedias.add(SHARE_MEDIA.SINA);
                    break;
                case OTHER_PLATFORM:
                    shareLabels.add(getString(R.string.text_other));
                    shareIcons.add(R.drawable.icon_other);
                    shareMedias.add(null);
                    break;
            }
        }

        // Shares directly only when exactly one key was given and it maps to a real SHARE_MEDIA.
        // "weixin" shares at once, "other" alone gets the grid because its media entry is null,
        // and "weixin,foo" gets the grid because the array length is 2.
        if (platformArray.length == 1 && shareMedias.size() == 1 && shareMedias.get(0) != null) {
            sharePresenter.setGridVisible(false);
            sharePresenter.shareTo(shareMedias.get(0), url, title, description, thumbUrl);
        } else {
            setupGridView();
        }
    }

    private void setupGridView() {
        // The column count comes from the raw key count, not the number of cells built.
        // ALL_PLATFORMS has six keys, so it gets 4 columns in two rows (4 + 2), with 10dp between
        // the rows.
        if (platformArray.length > MAX_GRID_COLUMNS) {
            mGridView.setNumColumns(MAX_GRID_COLUMNS);
            mGridView.setVerticalSpacing(DensityUtil.dp2px(10.0F));
        } else {
            mGridView.setNumColumns(platformArray.length);
        }

        ShareGridAdapter adapter = new ShareGridAdapter(getContext(), shareLabels, shareIcons);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void hideDialog() {
        // May be called before any progress dialog exists, so the null check covers that case.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.tv_share_cancel)
    public void onClick() {
        // Dismissing the dialog leads to onDismiss, which hides the progress dialog and stops the
        // presenter.
        getDialog().dismiss();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(URL_ARG_KEY);
            thumbUrl = bundle.getString(THUMB_URL_ARG_KEY);
            title = bundle.getString(TITLE_ARG_KEY);
            description = bundle.getString(DES_ARG_KEY);
            platforms = bundle.getString(PLATFORMS_ARG_KEY);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the fragment's theme, with the share open animation and bottom gravity applied to
        // the window's attributes.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.maka_share_open);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_share, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sharePresenter.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings, so mGridView is null after the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides any progress dialog and stops the presenter before the base class handles the
        // dismissal.
        hideDialog();
        sharePresenter.stop();
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the parallel lists built in initData. The "other" cell is
        // recognised by comparing its label with the text_other string, not by its null media
        // entry.
        final String label = shareLabels.get(position);
        if (getString(R.string.text_other).equals(label)) {
            sharePresenter.shareOther(title, url);
        } else {
            // With no link but a thumbnail, only the image is shared through shareWithThumb; in
            // all other cases shareTo is given the link, title, description and thumbnail.
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(thumbUrl)) {
                sharePresenter.shareWithThumb(shareMedias.get(position), title, thumbUrl);
            } else {
                sharePresenter.shareTo(shareMedias.get(position), url, title, description, thumbUrl);
            }
        }
    }

    /**
     * Failures are ignored here, so the share dialog stays open and the user can pick again.
     */
    @Override
    public void onShareFail(String s) {
    }

    @Override
    public void onShareSuccess() {
        // A successful share closes the dialog, which then runs onDismiss.
        getDialog().dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here as well as in onDismiss halts presenter work whenever the fragment leaves
        // the foreground.
        sharePresenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs mGridView, which is bound in onCreateView, and the arguments read in
        // onCreate, so it runs here, after both.
        initData();
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        // The progress dialog is built once and kept, so only the cancel listener from the first
        // call is attached; listeners passed later are not used.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(cancelListener);
        }
        // Skips show() when the dialog is already visible, so repeated calls do not stack it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}
