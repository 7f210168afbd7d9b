/*
 * Shows a designer's page for an id read either from a link URI's query parameter or from an
 * intent extra, with data loaded by a DesignerPresenter that reports back through the DesignerView
 * callbacks. refreshData asks the presenter for designer info, store sections and templates.
 * onStoreLoaded replaces the sections held in storeModels, the list handed to StoreAdapter, and
 * each template callback appends its templates to the first section of the matching type. Two
 * inflated header views carry the profile and the introduction, and a scroll listener shows the
 * title bar once the profile header has scrolled far enough. The presenter is attached in initData
 * and detached in onDestroy.
 */
package com.garlanex.app.designer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.store.model.DesignerInfo;
import com.garlanex.app.store.model.Statistics;
import com.garlanex.app.store.model.StoreModel;
import com.garlanex.app.store.presenter.DesignerPresenter;
import com.garlanex.app.store.ui.adapter.SearchTemplateAdapter;
import com.garlanex.app.store.ui.adapter.StoreAdapter;
import com.garlanex.app.store.ui.activity.DesignerTemplateActivity;
import com.garlanex.app.store.ui.view.StoreItemView;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.text.TextUtil;
import com.garlanex.app.util.view.ShareDialog;
import com.garlanex.app.util.view.ShareView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class DesignerHomeV3Activity extends MakaCommonActivity implements DesignerPresenter.DesignerView {

    /**
     * Used both as the intent extra key and as the URI query parameter name in parseIntent.
     */
    public static final String EXTRA_ID = "id";

    TextView nameView;
    TextView locationView;
    TextView designerIdView;
    ImageView avatarView;

    TextView introductionView;
    TextView statisticsView;

    @BindView(R.id.title) TextView titleName;
    @BindView(R.id.back) FrameLayout backBtn;
    @BindView(R.id.share) ImageView shareBtn;

    private ShareDialog shareDialog;
    private DesignerInfo designerInfo;

    private StoreAdapter adapter;
    @BindView(R.id.mainTitleLayout) FrameLayout mMainTitleLayout;
    @BindView(R.id.refreshLayout) MakaSwipeRefreshLayout mMakaSwipeRefreshLayout;
    @BindView(R.id.rv_post_store) LoadRecyclerView mRecyclerView;

    private DesignerPresenter presenter;
    /**
     * Set by parseIntent before super.onCreate, then passed to the adapter, the presenter and the
     * more-templates screen.
     */
    private String designerId;

    /**
     * Section type strings compared with StoreModel.getType() to route each template list to its
     * section.
     */
    private final String TYPE_MAKA = "maka";
    private final String TYPE_POSTER = "poster";
    private final String TYPE_VIDEO = "video";

    /**
     * The same list object is passed to StoreAdapter in initData; onStoreLoaded changes its
     * contents in place and never reassigns the field.
     */
    private List<StoreModel> storeModels = new ArrayList<>();

    /**
     * Needs designerInfo to be set, so onDesignerInfoLoaded assigns it first. The dialog is
     * created once and reused.
     */
    private void updateShareData() {
        ShareView.Share share = new ShareView.Share();
        share.image = designerInfo.getThumb();
        share.title = designerInfo.getNickname() + " - FOLIO";
        share.content = designerInfo.getDescription();
        if (TextUtils.isEmpty(share.content)) {
            share.content = "FOLIO设计师主页";
        }
        share.url = designerInfo.getShare_uri();
        share.qrCodeUrl = designerInfo.getThumb();

        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, false);
        }
        shareDialog.setShareData(share);
    }

    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, DesignerHomeV3Activity.class);
        intent.putExtra(EXTRA_ID, id);
        activity.startActivity(intent);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that designerId is already set when the base onCreate
        // runs; initData relies on it.
        parseIntent();
        super.onCreate(savedInstanceState, R.layout.activity_designer_home_v3);
    }

    @Override
    protected void initView() {
        super.initView();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both title-bar buttons; share does nothing until designer
                // info has built the dialog.
                switch (view.getId()) {
                    case R.id.back:  finish(); break;
                    case R.id.share: if (shareDialog != null) shareDialog.show(); break;
                }
            }
        };
        backBtn.setOnClickListener(listener);
        shareBtn.setOnClickListener(listener);
    }

    private void parseIntent() {
        Intent it = getIntent();
        Uri uri = it.getData();
        // A link URI takes precedence: its id query parameter is read and the extra is ignored,
        // and designerId is null if the value is absent.
        if (uri != null) {
            designerId = uri.getQueryParameter(EXTRA_ID);
        } else {
            designerId = it.getStringExtra(EXTRA_ID);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new StoreAdapter(this, designerId, storeModels);
        adapter.setOnMoreClickListener(new StoreItemView.OnMoreClickListener() {
            @Override
            public void onMoreClick(StoreItemView view, StoreModel storeModel) {
                String type = storeModel.getType();
                // The more button opens the full template list for that section's type.
                DesignerTemplateActivity.open(DesignerHomeV3Activity.this, designerId, type, false);
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.getWrapAdapter();

        mMakaSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Inflated without a parent; only the intro view is given explicit layout params below
        // (match-parent width, wrap-content height).
        final View headerView = getLayoutInflater().inflate(R.layout.view_designer_home_header_v3_designer_info,  null);

        View introView = getLayoutInflater().inflate(R.layout.view_designer_home_header_v3_introduction,  null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introView.setLayoutParams(layoutParams);

        nameView = (TextView) headerView.findViewById(R.id.name);
        locationView = (TextView) headerView.findViewById(R.id.location);
        designerIdView = (TextView) headerView.findViewById(R.id.designer_id);
        avatarView = (ImageView) headerView.findViewById(R.id.avatar);

        introductionView = (TextView) introView.findViewById(R.id.introduction);
        // The statistics view sits in the profile header, not in the intro view.
        statisticsView = (TextView) headerView.findViewById(R.id.statistics);


        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.addHeaderView(introView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // How far the profile header has scrolled above the top of the list.
                int top = - headerView.getTop();
                int height = headerView.getHeight();

                // 头部滚出标题栏高度后显示标题栏
                float alpha = (float) top / (float) (height - ScreenUtil.dp2px(44.0f));

                if (alpha >= 1 && mMainTitleLayout.getVisibility() == View.GONE) {
                    mMainTitleLayout.setVisibility(View.VISIBLE);
                } else if (alpha < 1 && mMainTitleLayout.getVisibility() == View.VISIBLE) {
                    mMainTitleLayout.setVisibility(View.GONE);
                }
            }
        });

        // Created and attached before the first refreshData, which calls into it.
        presenter = new DesignerPresenter(designerId);
        presenter.attachView(this);

        refreshData();
    }

    public void refreshData() {
        // The spinner is turned off only by onStoreLoaded or onLoadError.
        mMakaSwipeRefreshLayout.setRefreshing(true);

        presenter.loadDesignerInfo();
        presenter.loadStore();
        presenter.loadTemplates();
    }

    @Override
    public void onDesignerInfoLoaded(DesignerInfo designerInfo) {
        nameView.setText(designerInfo.getNickname());
        titleName.setText(designerInfo.getNickname());
        locationView.setText(designerInfo.getProvince() + "·" + designerInfo.getCity());
        designerIdView.setText("ID:" + designerInfo.getDesigner_id());

        // An empty description shows a fixed placeholder string instead.
        if (TextUtil.isEmpty(designerInfo.getDescription())) {
            introductionView.setText(R.string.designer_description_is_null);
        } else {
            introductionView.setText(designerInfo.getDescription());
        }

        ImageLoader.DisplayOptions displayOptions = new ImageLoader.DisplayOptions();
        displayOptions.errorRes = -1;
        displayOptions.placeholderRes = R.drawable.maka_avatar_default;
        ImageLoader.with(this).display(designerInfo.getThumb(), avatarView, displayOptions);

        // Stored before updateShareData, which reads this field.
        this.designerInfo = designerInfo;
        updateShareData();
    }

    @Override
    public void onStatisticsLoaded(Statistics statistics) {
        // Concatenating with an empty string turns the count into text.
        statisticsView.setText("" + statistics.getCount());
    }

    @Override
    public void onStoreLoaded(List<StoreModel> storeModels) {
        mMakaSwipeRefreshLayout.setRefreshing(false);

        this.storeModels.clear();
        this.storeModels.addAll(storeModels);
        adapter.refresh();

        mRecyclerView.notifyDataChanged();
        // Returns to the top after the new sections are shown.
        mRecyclerView.scrollTo(0, 0);
    }

    @Override
    public void onMakaTemplatesLoaded(List<TemplateModel> templateModels) {
        // Appends to the first section typed maka and notifies its nested adapter if one exists.
        // If the store sections have not arrived yet, the list is empty and these templates are
        // dropped.
        for (int i = 0, size = storeModels.size(); i < size; i++) {
            StoreModel storeModel = storeModels.get(i);
            if (storeModel.getType().equals(TYPE_MAKA)) {
                storeModel.getTemplates().addAll(templateModels);
                SearchTemplateAdapter templateAdapter = adapter.getTemplateAdapter(i);
                if (templateAdapter != null) {
                    templateAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onPosterTemplatesLoaded(List<TemplateModel> templateModels) {
        // Same routing as onMakaTemplatesLoaded, for the poster section.
        for (int i = 0, size = storeModels.size(); i < size; i++) {
            StoreModel storeModel = storeModels.get(i);
            if (storeModel.getType().equals(TYPE_POSTER)) {
                storeModel.getTemplates().addAll(templateModels);
                SearchTemplateAdapter templateAdapter = adapter.getTemplateAdapter(i);
                if (templateAdapter != null) {
                    templateAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onVideoTemplatesLoaded(List<TemplateModel> templateModels) {
        // Same routing as onMakaTemplatesLoaded, for the video section.
        for (int i = 0, size = storeModels.size(); i < size; i++) {
            StoreModel storeModel = storeModels.get(i);
            if (storeModel.getType().equals(TYPE_VIDEO)) {
                storeModel.getTemplates().addAll(templateModels);
                SearchTemplateAdapter templateAdapter = adapter.getTemplateAdapter(i);
                if (templateAdapter != null) {
                    templateAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onLoadError(String error) {
        // Only stops the spinner; no message is shown.
        mMakaSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDesignerInfoError(String error) {
        ToastUtil.show(R.string.get_designer_info_failed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view that was attached in initData.
        presenter.detachView();
    }
}
