/*
 * Lists the user's templates of one type in a pull-to-refresh RecyclerView, with an edit mode for
 * selecting and deleting several at once. newInstance packs the type and a Category. initData
 * subscribes to TemplateListEvent on RxBus and starts a TemplateDataLoader, which receives this
 * fragment as its list callback (setTemplates, appendTemplates). Editing events switch
 * MemberListAdapter into selectable mode and show a delete bar whose label and button color follow
 * onSelectChanged. A delete joins the selected ids into one request, then reloads and posts a
 * SelectionStateEvent with the outcome.
 */
package com.garlanex.app.store.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.data.callback.DataCallbacks;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.event.SelectionStateEvent;
import com.garlanex.app.store.event.TemplateListEvent;
import com.garlanex.app.store.mission.TemplateDataLoader;
import com.garlanex.app.store.ui.adapter.MemberListAdapter;
import com.garlanex.app.store.ui.adapter.RecyclerViewPaddingHeader;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.RxBus;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.ResponseTransformer2;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.garlanex.store.data.search.Category;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MemberListFragment extends BaseFragment implements MemberListAdapter.OnSelectChangeListener, DataCallbacks.ListCallback<TemplateModel> {

    /**
     * Subscription to TemplateListEvent, kept so onDestroyView can dispose it.
     */
    private Disposable mDisposable;
    /**
     * Delete request subscription, stored from the observer's subscribe callback.
     */
    private Disposable mDeleteDisposable;
    private static final String TAG = "MemberListFragment";
    private MemberListAdapter mAdapter;
    private TemplateDataLoader mLoader;
    /**
     * Passed to MemberListAdapter in initViews; setTemplates and appendTemplates change this list
     * in place and then notify the adapter.
     */
    private List<TemplateModel> mTemplates = new ArrayList<>();
    private String mType;
    private Category mCategory;
    public static final String KEY_TYPE = "type";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TEMPLATE_IDS = "template_ids";
    /**
     * Code given to showEmptyView for an empty result, and the only code it handles.
     */
    private static final int NO_DATA_CODE = 6;

    @BindView(R.id.templates_refresh)
    MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_templates_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_template_no_text)
    TextView mTipsText;
    @BindView(R.id.tv_template_jump)
    TextView mNoDataButton;
    @BindView(R.id.ll_template_no_data)
    LinearLayout mNoDataLayout;
    @BindView(R.id.rl_template_delete_layout)
    RelativeLayout mDeleteLayout;
    @BindView(R.id.tv_template_delete)
    TextView mDelete;
    @BindView(R.id.tv_template_choose_num)
    TextView mChooseNum;

    private DelegateAdapter mDelegateAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_template_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // mType must already be set by onCreate, since the listener compares it with each event's
        // type.
        registerEventListener();
        loadTemplates();
    }

    /**
     * Passes the flag to setSelectable, switching the adapter in or out of selection mode; does
     * nothing before initViews creates the adapter.
     */
    private void setAllChecked(boolean allChecked) {
        if (null != mAdapter) {
            mAdapter.setSelectable(allChecked);
        }
    }

    private void registerEventListener() {
        mDisposable = RxBus.getDefault().subscribe(TemplateListEvent.class, new Consumer<TemplateListEvent>() {//编辑事件
            @Override
            public void accept(TemplateListEvent templateListEvent) throws Exception {
                // Events for other template types are ignored.
                if (mType.equals(templateListEvent.getType())) {
                    if (templateListEvent.isEditing()) {
                        //刷新选中 展示删除布局
                        boolean hasData = mTemplates.size() > 0;
                        // Posts whether there is anything to edit before the view changes.
                        SelectionStateEvent event = new SelectionStateEvent();
                        event.setState(hasData);
                        RxBus.getDefault().post(event);
                        // On an empty list only the posted state changes. Otherwise the delete bar
                        // appears with the gray button and the nothing-chosen label, the same as
                        // onSelectChanged shows for zero selected.
                        if (hasData) {

                            setAllChecked(true);
                            mDeleteLayout.setVisibility(View.VISIBLE);
                            mDelete.setBackgroundResource(R.drawable.uikit_btn_gray_bg);
                            mChooseNum.setText(getResources().getString(R.string.text_no_choose));
                        }
                    } else {
                        // A non-editing event that is not a cancel leaves the screen as it is.
                        if (templateListEvent.isCanceled()) {//取消操作
                            mDeleteLayout.setVisibility(View.GONE);
                            setAllChecked(false);
                        }
                    }
                }
            }
        });
    }


    /**
     * Checks the adapter's current selection, not mTemplates; guards the delete button.
     */
    private boolean hasTemplates() {
        List<TemplateModel> models = mAdapter.getSelectedTemplates();
        return models != null && models.size() > 0;
    }

    private void loadTemplates() {
        // A swipe gesture has already turned the indicator on, so it is only switched on here for
        // loads started in code.
        if (null != mRefreshLayout && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        // The loader is created once, with this fragment as its callback, and then reused;
        // onDestroyView nulls it, so a later call builds a new one.
        if (null == mLoader) {
            mLoader = new TemplateDataLoader("", this, mType);
        }
        // Every call sets refresh before loadData, whether it comes from initData, a swipe or a
        // finished delete.
        mLoader.setRefresh(true);
        mLoader.loadData();
    }

    @Override
    protected void initViews() {

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mDelegateAdapter = new DelegateAdapter(layoutManager);
        mAdapter = new MemberListAdapter(getActivity(), mTemplates, "我的模版", "my_template");
        RecyclerViewPaddingHeader mTopHeaderAdapter = new RecyclerViewPaddingHeader(12);
        // The 12 padding header is added before the template adapter, so it sits above the list.
        mDelegateAdapter.addAdapter(mTopHeaderAdapter);
        mDelegateAdapter.addAdapter(mAdapter);
        mRecyclerView.setAdapter(mDelegateAdapter);
        mAdapter.setOnSelectChangeListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTemplates();
            }
        });
        // Load-more is skipped once onDestroyView has nulled the loader.
        mAdapter.setLoadMoreListener(() -> {
            if (mLoader != null) {
                mLoader.loadMoreData();
            }
        });
    }

    @OnClick({R.id.tv_template_jump, R.id.tv_template_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_template_jump:
                JumpProvider provider = new com.garlanex.app.JumpUtil();
                // Category id 0 opens home; any other id opens the store category page through a
                // URL carrying its id, name and alias. mCategory comes from the arguments, so it
                // must have been supplied.
                if (mCategory.getId() == 0) {
                    provider.openHome(getContext());
                } else {
                    if (getContext() != null)
                        provider.openUrl(getContext(), "maka://home/store/category?bundle_from=我的模版&categoryId=" + mCategory.getId() + "&categoryName=" + mCategory.getName() + "&categoryAlias=" + mCategory.getAlias());
                }
                break;
            case R.id.tv_template_delete://删除
                // Tapping delete with nothing selected does nothing.
                if (hasTemplates()) {
                    deleteSelectedTemplates();
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Without arguments, mType and mCategory stay null, and both the event listener and
            // the jump button dereference them.
            mType = arguments.getString(KEY_TYPE);
            mCategory = arguments.getParcelable(KEY_CATEGORY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes mDisposable and mDeleteDisposable and cancels the loader. mLoader is nulled so
        // load-more stops and the next loadTemplates builds a new loader.
        DisposableUtils.dispose(mDisposable);
        DisposableUtils.dispose(mDeleteDisposable);
        if (null != mLoader) {
            mLoader.cancel();
            mLoader = null;
        }

    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }

    public void deleteSelectedTemplates() {
        List<TemplateModel> models = mAdapter.getSelectedTemplates();
        // Returns at once when the selection is null or empty.
        if (models == null || models.size() <= 0) {
            return;
        }

        // Joins the template ids with commas, e.g. ids 11, 12 and 13 give "11,12,13"; the last id
        // gets no comma, so a single id is sent alone.
        Observable.just(models).map(new Function<List<TemplateModel>, String>() {
            @Override
            public String apply(List<TemplateModel> s) throws Exception {
                StringBuilder builder = new StringBuilder();
                int length = models.size();
                int max = length - 1;
                for (int i = 0; i < length; i++) {
                    TemplateModel model = models.get(i);
                    builder.append(model.getTemplateId());
                    if (i != max) {
                        builder.append(",");
                    }
                }
                return builder.toString();
            }
        }).flatMap(new Function<String, ObservableSource<BaseDataModel<List<TemplateModel>>>>() {
            @Override
            public ObservableSource<BaseDataModel<List<TemplateModel>>> apply(String ids) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put(KEY_TEMPLATE_IDS, ids);
                // The joined string goes under template_ids, together with the current user token.
                return MakaApplicationLike.getHttpApi().deleteTemplates(UserManager.getInstance().getToken(), map);
            }
        }).compose(new ResponseTransformer2<List<TemplateModel>>()).subscribe(new HttpObserver<List<TemplateModel>>() {
            @Override
            public void error(Throwable e) {
                // On failure the selection and delete bar stay as they were; a false
                // SelectionStateEvent and a failure toast report it.
                Logger.e(TAG, "用户删除租借模版失败", e);
                RxBus.getDefault().post(new SelectionStateEvent(false));
                ToastUtil.show(getResources().getString(R.string.maka_delete_fail));
            }

            @Override
            public void subscribe(@NotNull Disposable disposable) {
                mDeleteDisposable = disposable;
            }

            @Override
            public void next(List<TemplateModel> data) {
                // Success reloads from scratch, leaves selection mode, hides the delete bar and
                // posts a true SelectionStateEvent; the returned list is not used.
                loadTemplates();
                setAllChecked(false);
                mDeleteLayout.setVisibility(View.GONE);
                RxBus.getDefault().post(new SelectionStateEvent(true));
                ToastUtil.show(getResources().getString(R.string.text_delete_success));
            }

            @Override
            public void completed() {
            }
        });
    }

    @Override
    public void appendTemplates(List<TemplateModel> templateModels) {
        // Does nothing when the view is gone or the page is null, and an empty page changes
        // nothing.
        if (null == mRecyclerView) {
            return;
        }
        if (null == templateModels) {
            return;
        }
        if (templateModels.size() > 0) {
            // New items go at the end; e.g. 20 existing plus 10 new notifies an insert of 10
            // starting at position 20 of MemberListAdapter.
            int startPos = mTemplates.size();
            mTemplates.addAll(templateModels);
            mAdapter.notifyItemRangeInserted(startPos, templateModels.size());
            // Cache size grows with the list, so every loaded item view stays cached.
            mRecyclerView.setItemViewCacheSize(mTemplates.size());
        }
    }

    public static MemberListFragment newInstance(String arg, Category category) {
        MemberListFragment fragment = new MemberListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, arg);
        bundle.putParcelable(KEY_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setTemplates(List<TemplateModel> templateModels) {
        // The refresh indicator is stopped before any early return, so a null result cannot leave
        // it spinning.
        if (null != mRefreshLayout && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (null == templateModels) {
            return;
        }
        if (null == mRecyclerView) {
            return;
        }
        if (templateModels.size() > 0) {
            // A non-empty result replaces the list wholesale and swaps the empty layout back out
            // for the list.
            mTemplates.clear();
            mTemplates.addAll(templateModels);
            mAdapter.notifyDataSetChanged();
            mNoDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setItemViewCacheSize(mTemplates.size());
        } else {
            //无数据
            mTemplates.clear();
            // An empty result still clears the old items before the empty layout is shown.
            mAdapter.notifyDataSetChanged();
            showEmptyView(NO_DATA_CODE);
        }

    }

    private void showEmptyView(int code) {
        // Does nothing once the fragment has no activity or context.
        if (null == getActivity() || null == getContext()) {
            return;
        }
        // Only NO_DATA_CODE has a layout; other codes change nothing.
        switch (code) {
            case NO_DATA_CODE:
                mTipsText.setText("您还未购买该品类模板");
                mNoDataButton.setText("去首页商店");
                mNoDataLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            default:
        }
    }

    @Override
    public void onSelectChanged(int totalSize, int selectedSize) {
        // e.g. 3 selected shows a label with the count 3 and the red button, while 0 shows the
        // nothing-chosen string and the gray button; totalSize is not used.
        boolean hasSelected = selectedSize > 0;
        mChooseNum.setText(hasSelected ? ("已选择" + selectedSize + "项") : getResources().getString(R.string.text_no_choose));
        mDelete.setBackgroundResource(hasSelected ? R.drawable.maka_bg_radius_3_red : R.drawable.uikit_btn_gray_bg);
    }
}
