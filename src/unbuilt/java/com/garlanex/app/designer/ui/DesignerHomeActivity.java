/*
 * Shows one designer's profile header and a paged list of that designer's templates, starting from
 * a DesignerInfoModel passed in the launching intent. initData binds that model at once and
 * fetches full details through loadDesignerInfo only when it has no share URL; the fetched model
 * then replaces designerInfo and is bound again. Template pages come from loadTemplates, which
 * replaces the list, and loadMoreTemplates, which appends to it. Both share the templateCall
 * field, so stale responses are dropped and a load-more never starts while another template load
 * is running. The three pending Call fields are cancelled in onDestroy, and the follow button
 * toggles through a login check and a two-second click guard.
 */
package com.garlanex.app.designer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.api.ApiCallback;
import com.garlanex.app.api.designer.DesignerApi;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.user.UserSession;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.designer.adapter.DesignerTemplateAdapter;
import com.garlanex.app.model.designer.DesignerInfoModel;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.system.ViewInjector;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.view.ShareDialog;
import com.garlanex.app.util.view.ShareView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 设计师主页
 */
public class DesignerHomeActivity extends MakaCommonActivity implements LoadMoreAdapter.LoadMoreListener {

    public static final String EXTRA_DESIGNER = "Designer_DATA";

    public static final String TAG = "DesignerHomeActivity";

    @ViewInjector.ViewId(value = R.id.avatar_view)
    private ImageView avatarView;

    @ViewInjector.ViewId(value = R.id.username)
    private TextView usernameView;

    @ViewInjector.ViewId(value = R.id.user_id)
    private TextView userIdView;

    @ViewInjector.ViewId(value = R.id.user_location)
    private TextView userLocationView;

    @ViewInjector.ViewId(value = R.id.follow_btn)
    private TextView followBtn;

    @ViewInjector.ViewId(value = R.id.description)
    private TextView descriptionView;

    @ViewInjector.ViewId(value = R.id.template_num)
    private TextView templateNumView;

    private View titleLayout;

    /**
     * Pending follow request; it is non-null only while a follow toggle is in flight, and
     * onDestroy cancels it.
     */
    private Call followCall;
    /**
     * Pending designer-info request; its callbacks return early when this is null or cancelled,
     * which is how onDestroy silences them.
     */
    private Call designerCall;
    /**
     * Set when toggleFollow sends the user to log in, so that onResume fetches designer info once
     * on return and then clears the flag.
     */
    private boolean refreshOnResume;

    /**
     * 设计师数据模型
     */
    private DesignerInfoModel designerInfo;
    private DesignerTemplateAdapter templateAdapter;
    private DesignerApi designerApi;
    /**
     * Shared by loadTemplates and loadMoreTemplates: holds the request whose response is still
     * wanted, and is null when no template load is running; loadMoreTemplates treats that null as
     * its go-ahead.
     */
    private Call templateCall;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily by setupShareDialog and null until then, which is why onShareClick checks it.
     */
    private ShareDialog shareDialog;
    /**
     * Footer that is shown only after a load returns an empty page, marking the end of the list.
     */
    private View noMoreDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_designer_home);
    }

    @Override
    protected void onDestroy() {
        // Cancelling and nulling each call makes late callbacks hit their guards: designer-info
        // callbacks see null, and template callbacks see a mismatch with their own call.
        if (followCall != null) {
            followCall.cancel();
            followCall = null;
        }
        if (designerCall != null) {
            designerCall.cancel();
            designerCall = null;
        }
        if (templateCall != null) {
            templateCall.cancel();
            templateCall = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        ListView listView = (ListView) findViewById(R.id.listView);

        // 添加头部
        View headerView = getLayoutInflater().inflate(R.layout.view_designer_home_header, listView, false);
        listView.addHeaderView(headerView);

        // 添加底部
        noMoreDataView = getLayoutInflater().inflate(R.layout.view_no_more_data, listView, false);
        listView.addFooterView(noMoreDataView);
        // Hidden until a template load returns an empty page.
        noMoreDataView.setVisibility(View.GONE);

        final View userInfoLayout = headerView.findViewById(R.id.user_info_layout);

        // 修改封面高度
        final int height = (int) (360f * ScreenUtil.getScreenWidth() / 750f);
        userInfoLayout.getLayoutParams().height = height;
        View titleBackground = findViewById(R.id.title_bg);
        titleBackground.getLayoutParams().height = height;

        // 列表
        templateAdapter = new DesignerTemplateAdapter(this, new ArrayList<TemplateModel>());
        listView.setAdapter(templateAdapter);

        // 设置标题不可见
        titleLayout = findViewById(R.id.mainTitleLayout);
        titleLayout.setVisibility(View.GONE);

        templateAdapter.setLoadMoreListener(this);
        // Load-more stays off until the first page arrives; the template callbacks turn it back on
        // whenever a page is non-empty.
        templateAdapter.disableLoadMore();

        // 设置滚动监听器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            float alpha = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first child's offset matters. Once the header at position 0 has left
                // the screen, firstVisibleItem is above 0 and the title is shown.
                View v = view.getChildAt(0);
                if (v != null) {
                    if (firstVisibleItem > 0) {
                        titleLayout.setVisibility(View.VISIBLE);
                    } else {
                        float y = -v.getTop();
                        // The threshold is the header height minus the name row height. For
                        // example, a 518px header with a 50px name row gives 468, so the title
                        // appears once the header has scrolled up 468px (ratio 468 / 468 = 1) and
                        // hides again below that.
                        alpha = userInfoLayout.getHeight() - usernameView.getHeight();
                        float ratio = y / alpha;
                        // Visibility is changed only when it differs from the target, so repeated
                        // scroll events do not keep resetting it.
                        if (ratio >= 1 && titleLayout.getVisibility() == View.GONE) {
                            titleLayout.setVisibility(View.VISIBLE);
                        } else if (ratio < 1 && titleLayout.getVisibility() == View.VISIBLE) {
                            titleLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Fills the @ViewId fields from the inflated header; this must run before followBtn is
        // used just below.
        ViewInjector.inject(this, headerView);

        followBtn.setOnClickListener(new View.OnClickListener() {

            long lastClickTime;

            @Override
            public void onClick(View v) {
                // 两秒内防止重复点击
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return;
                }
                // Updated only for accepted clicks. Its starting value of 0 lets the first click
                // through, and ignored clicks do not extend the two-second window.
                lastClickTime = System.currentTimeMillis();
                toggleFollow();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only by toggleFollow before opening the login screen, so designer info
        // is fetched again after returning from it.
        if (refreshOnResume) {
            loadDesignerInfo();
            refreshOnResume = false;
        }
    }

    /**
     * 切换关注状态
     */
    private void toggleFollow() {
        // Logged-out users are sent to login instead of calling the API, and refreshOnResume makes
        // onResume refetch designer info afterwards.
        if (!UserSession.isLogin()) {
            refreshOnResume = true;
            LoginActivity.open(this);
        } else {
            // The button is disabled and dimmed to 0.6 alpha while the request runs; the success
            // and error callbacks both restore it.
            followBtn.setEnabled(false);
            followBtn.setAlpha(0.6f);
            // Sends the button's current selected state along with the designer id. On success the
            // selection flips; when isSuccess is false or the call fails, the button is left as it
            // was.
            followCall = DesignerApi.follow(designerInfo.getId(), followBtn.isSelected(), new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(int status, Boolean isSuccess) {
                    followCall = null;
                    followBtn.setEnabled(true);
                    followBtn.setAlpha(1f);
                    if (isSuccess) {
                        followBtn.setSelected(!followBtn.isSelected());
                        // Keeps the model in step with the button, because loadDesignerInfo may copy
                        // this favourite value onto freshly loaded data.
                        designerInfo.setFavourite(followBtn.isSelected() ? 1 : 0);
                        followBtn.setText(followBtn.isSelected() ? R.string.text_followed : R.string.text_add_follow);
                    }
                }

                @Override
                public void onError(String error, int status) {
                    followCall = null;
                    followBtn.setEnabled(true);
                    followBtn.setAlpha(1f);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing model ends the activity at once, since every later method reads designerInfo.
        designerInfo = getIntent().getParcelableExtra(EXTRA_DESIGNER);
        if (designerInfo == null) {
            Log.e(TAG, "没有model");
            finish();
        } else {
            // Full info is fetched only when the passed model has no share URL, and
            // loadDesignerInfo then builds the share dialog when its response arrives; with a
            // share URL the dialog is built now from the passed model.
            if (TextUtils.isEmpty(designerInfo.getShareUrl())) {
                loadDesignerInfo();
            } else {
                setupShareDialog();
            }
            // Binds the passed model immediately so the header is filled before any fetch returns;
            // loadDesignerInfo binds again with the fetched data.
            bindDesignerInfo();
            // loadTemplates reads swipeRefreshLayout, so initView must have run before this point.
            loadTemplates();
        }
    }

    /**
     * 加载设计师信息
     */
    private void loadDesignerInfo() {
        showProgressDialog();
        designerCall = getDesignerApi().getDesignerInfo(designerInfo.getId(), new ApiCallback<DesignerInfoModel>() {
            @Override
            public void onSuccess(int status, DesignerInfoModel designerInfoModel) {
                // Drops responses that arrive after onDestroy, which cancels designerCall and sets
                // it to null.
                if (designerCall == null || designerCall.isCanceled()) {
                    return;
                }
                designerCall = null;
                closeProgressDialog();
                // While logged out, the locally known follow state wins over the value from the server response.
                if (!UserSession.isLogin() && DesignerHomeActivity.this.designerInfo != null) {
                    designerInfoModel.setFavourite(DesignerHomeActivity.this.designerInfo.getFavourite());
                }
                // The fetched model replaces the passed one for all later reads, including the id
                // used by follow requests and template loads.
                DesignerHomeActivity.this.designerInfo = designerInfoModel;
                setupShareDialog();
                bindDesignerInfo();
            }

            @Override
            public void onError(String error, int status) {
                if (designerCall == null || designerCall.isCanceled()) {
                    return;
                }
                closeProgressDialog();
            }
        });
    }

    /**
     * 设置设计师信息
     */
    private void bindDesignerInfo() {
        ImageLoader.DisplayOptions displayOptions = new ImageLoader.DisplayOptions();
        displayOptions.errorRes = -1;
        displayOptions.placeholderRes = R.drawable.maka_avatar_default;
        ImageLoader.with(this).display(designerInfo.getThumb(), avatarView, displayOptions);

        userIdView.setText(String.format("ID: %s", designerInfo.getId()));
        usernameView.setText(designerInfo.getNickname());
        ((TextView) titleLayout.findViewById(R.id.title)).setText(designerInfo.getNickname());

        descriptionView.setText(designerInfo.getDescription());

        String templateNum = designerInfo.getTemplateNum();
        // A null count is shown as 0 in the formatted template-count text.
        if (templateNum == null) {
            templateNum = "0";
        }
        templateNumView.setText(String.format(getString(R.string.text_template_num), templateNum));

        // Only a favourite value of 1 shows as followed; any other value shows the add-follow
        // state.
        followBtn.setSelected(designerInfo.getFavourite() == 1);
        followBtn.setText(followBtn.isSelected() ? R.string.text_followed : R.string.text_add_follow);

        userLocationView.setText(designerInfo.getProvince() + "·" + designerInfo.getCity());
    }

    /**
     * 配置分享信息
     */
    private void setupShareDialog() {
        ShareView.Share share = new ShareView.Share();
        share.image = designerInfo.getThumb();
        share.title = designerInfo.getNickname() + " - FOLIO";
        share.content = designerInfo.getDescription();
        // An empty description falls back to a fixed default text.
        if (TextUtils.isEmpty(share.content)) {
            share.content = "FOLIO设计师主页";
        }
        share.url = designerInfo.getShareUrl();
        share.qrCodeUrl = designerInfo.getQrCode();

        // The dialog is created once and reused, so later calls only replace its share data.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, false);
        }
        shareDialog.setShareData(share);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Pull-to-refresh reloads only the template list, not the designer info.
        loadTemplates();
    }


    private DesignerApi getDesignerApi() {
        // Creates one DesignerApi lazily for the instance calls; follow goes through the static
        // DesignerApi.follow instead.
        if (designerApi == null) {
            designerApi = new DesignerApi();
        }
        return designerApi;
    }

    public void loadTemplates() {
        // Turns the spinner on when called from initData; during a pull-to-refresh it is already
        // showing.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // The one-slot holder lets the callback compare templateCall with its own call, because a
        // local variable cannot be read in its own initializer. A newer load overwrites
        // templateCall without cancelling this request, so this request's response is then
        // ignored.
        final Call[] call = new Call[1];
        templateCall = call[0] = getDesignerApi().getTemplates(designerInfo.getId(), 0, new ApiCallback<List<TemplateModel>>() {
            @Override
            public void onSuccess(int status, List<TemplateModel> templateModels) {
                if (templateCall != call[0]) {
                    return;
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (!templateCall.isCanceled()) {
                    // The first page replaces the whole list. An empty page disables load-more and
                    // shows the end footer; otherwise load-more is enabled and the footer hidden.
                    templateAdapter.clear();

                    templateAdapter.addAll(templateModels);
                    if (templateModels.size() == 0) {
                        templateAdapter.disableLoadMore();
                        noMoreDataView.setVisibility(View.VISIBLE);
                    } else {
                        templateAdapter.enableLoadMore();
                        noMoreDataView.setVisibility(View.GONE);
                    }
                }
                // Cleared last so that loadMoreTemplates can start again.
                templateCall = null;
            }

            @Override
            public void onError(String error, int status) {
                if (templateCall != call[0]) {
                    return;
                }
                templateCall = null;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Uses a fixed message when no error text is given.
                ToastUtil.show(error == null ? "加载模板列表失败" : error);
            }
        });
    }

    public void loadMoreTemplates() {
        // 当前没有在加载这加载更多
        if (templateCall == null) {
            final Call[] call = new Call[1];
            // Same stale-response guard as loadTemplates, but results are appended. An empty page
            // ends paging and shows the footer, while a non-empty page leaves the footer as it
            // was.
            templateCall = call[0] = getDesignerApi().getTemplates(designerInfo.getId(), -1, new ApiCallback<List<TemplateModel>>() {
                @Override
                public void onSuccess(int status, List<TemplateModel> templateModels) {
                    if (templateCall != call[0]) {
                        return;
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (!templateCall.isCanceled()) {
                        templateAdapter.addAll(templateModels);

                        if (templateModels.size() == 0) {
                            templateAdapter.disableLoadMore();
                            noMoreDataView.setVisibility(View.VISIBLE);
                        } else {
                            templateAdapter.enableLoadMore();
                        }
                    }
                    templateCall = null;
                }

                @Override
                public void onError(String error, int status) {
                    if (templateCall != call[0]) {
                        return;
                    }
                    templateCall = null;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUtil.show(error == null ? "加载模板列表失败" : error);
                }
            });
        }
    }

    @Override
    public boolean onExceptions() {
        return true;
    }


    /**
     * 启动设计师主页
     */
    public static void start(Activity activity, DesignerInfoModel model) {
        Intent intent = new Intent(activity, DesignerHomeActivity.class);
        // Puts the model as a Parcelable extra under EXTRA_DESIGNER, which initData reads back.
        intent.putExtra(EXTRA_DESIGNER, model);
        activity.startActivity(intent);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void onShareClick(View view) {
        // Does nothing until setupShareDialog has run at least once.
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    @Override
    public void onLoadMore() {
        // The adapter's load-more hook; it is skipped while another template load is running.
        loadMoreTemplates();
    }
}
