/*
 * Displays one tab of templates and keeps the list, the refresh spinner and the empty view in step
 * with the results. The tab's type and category come from the Bundle that newInstance writes and
 * onCreate reads back. loadTemplates is called on the first load and on each pull-to-refresh. Both
 * of its outcomes lead to the rent loader, whose results come back into onDataLoaded and
 * onMoreDataLoaded. mTemplates is the list shared with UserTemplatesAdapter, and each change to it
 * is followed by an adapter notify call.
 */
package com.garlanex.app.store.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.garlanex.app.store.mission.MemberRentMission;
import com.garlanex.app.store.ui.adapter.UserTemplatesAdapter;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.garlanex.app.data.list.DataCallbacks;
import com.garlanex.store.data.search.Category;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One tab of the user's templates. The remote list from getMyTemplates goes first, and whatever
 * MemberRentMission (the templates the membership lends) returns is appended after it. Results arrive back through the ListCallback
 * methods below.
 */
public class MyTemplateListFragment extends BaseFragment implements View.OnClickListener, DataCallbacks.ListCallback<TemplateModel> {
    private static final String TAG = MyTemplateListFragment.class.getSimpleName();
    private static final String KEY_TYPE = "type";
    private static final String KEY_CATEGORY = "category";
    /**
     * Error code that showEmptyState acts on. onDataLoaded passes it when there are no remote
     * templates and the rent list comes back empty.
     */
    private static final int CODE_NOT_PURCHASED = 6;

    @BindView(R.id.templates_refresh)
    MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_template_no_data)
    LinearLayout mNoDataLayout;
    @BindView(R.id.tv_template_no_text)
    TextView mTipsText;
    @BindView(R.id.tv_template_jump)
    TextView mNoDataButton;
    @BindView(R.id.rv_templates_recycler_view)
    RecyclerView mRecyclerView;

    private UserTemplatesAdapter mAdapter;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Only cleared and refilled, never reassigned, so the reference given to UserTemplatesAdapter
     * in initViews stays the list that is changed.
     */
    private List<TemplateModel> mTemplates = new ArrayList<>();
    /**
     * Last successful getMyTemplates result, null until one arrives. A later successful empty
     * result replaces an earlier non-empty one.
     */
    private List<TemplateModel> mRemoteTemplates;

    /**
     * Created by whichever request callback runs first, then reused by later refreshes and by
     * load-more. onDestroy cancels it and sets it to null.
     */
    private MemberRentMission mDataLoader;
    /**
     * Holds only the subscription of the latest getMyTemplates call, since each refresh overwrites
     * it. onDestroy disposes it.
     */
    private Disposable mDisposable;
    private String mType;
    private Category mCategory;
    private JumpProvider mJumpProvider = new JumpUtil();

    /**
     * Returns at once if the fragment has no activity or context. That way a late callback does
     * not set texts on a detached fragment.
     */
    private void showEmptyState(int errorCode) {
        if (getActivity() == null || getContext() == null)
            return;

        if (errorCode == CODE_NOT_PURCHASED) {
            mTipsText.setText("您还未购买该品类模板");
            mNoDataButton.setText("去商店看看");
            mNoDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Both success and error end in the same MemberRentMission.loadData(), so onDataLoaded always
     * decides what is shown. On error, mRemoteTemplates keeps the value from the previous
     * successful load.
     */
    private void loadTemplates() {
        // Turns the spinner on only when it is off, because a pull-to-refresh already shows it and
        // the first load does not.
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        // The request runs on the io scheduler and is observed on the main thread, so the
        // callbacks below can touch views and the shared fields.
        MakaApplicationLike.getHttpApi().getMyTemplates(mType)
                .compose(new HttpResultTransformer<>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<TemplateModel>>() {

                    @Override
                    public void error(@NotNull Throwable e) {

                        if (mDataLoader == null) {
                            // The fragment passes itself as the ListCallback, so the loader's
                            // results arrive in onDataLoaded and onMoreDataLoaded.
                            mDataLoader = new MemberRentMission(mType, MyTemplateListFragment.this);
                        }

                        mDataLoader.loadData();
                    }

                    @Override
                    public void subscribe(@NotNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void next(List<TemplateModel> templateModels) {

                        // Stored before loadData so that onDataLoaded, which runs after the rent
                        // results arrive, can put these items first.
                        mRemoteTemplates = templateModels;
                        if (mDataLoader == null) {
                            mDataLoader = new MemberRentMission(mType, MyTemplateListFragment.this);
                        }

                        mDataLoader.loadData();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                    }

                    @Override
                    public void completed() {
                    }
                });
    }


    @Override
    protected void initData() {
        super.initData();
        loadTemplates();
    }

    @Override
    protected void initViews() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The DelegateAdapter is built on the same VirtualLayoutManager that the RecyclerView
        // uses. UserTemplatesAdapter is its only sub-adapter.
        mDelegateAdapter = new DelegateAdapter(layoutManager);
        mAdapter = new UserTemplatesAdapter(getActivity(), mTemplates);
        mDelegateAdapter.addAdapter(mAdapter);

        final int offset = getResources().getDimensionPixelOffset(R.dimen.sw_px_8);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                // Adds the top gap only to adapter positions 0, 1 and 2. Position 3 and later get
                // no top offset.
                if (position < 3) {
                    outRect.top = offset;
                }
            }
        });
        mRecyclerView.setAdapter(mDelegateAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the whole remote-then-rent sequence. onDataLoaded then replaces
                // the rows instead of appending to them.
                loadTemplates();
            }
        });

        mAdapter.setLoadMoreListener(() -> {
            // Load-more does nothing until a first response has created mDataLoader. The extra
            // pages arrive in onMoreDataLoaded.
            if (mDataLoader != null) {
                mDataLoader.loadMoreData();
            }
        });
    }

    @OnClick(R.id.tv_template_jump)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_template_jump) {
            // A category id of 0 opens home. Any other id is passed as a URI that carries the
            // category's id, name and alias. mCategory is read from the arguments, so the fragment
            // must be created through newInstance.
            if (mCategory.getId() == 0) {
                mJumpProvider.openHome(getContext());
            } else {
                if (getContext() != null) {
                    mJumpProvider.showMessage(getContext(),
                            "maka://home/store/category?bundle_from=我的模版" + "&categoryId=" + mCategory.getId() + "&categoryName=" + mCategory.getName() + "&categoryAlias=" + mCategory.getAlias());
                }
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_template_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            // Without arguments, mType and mCategory stay null, and getMyTemplates is then called
            // with a null type.
            mType = arguments.getString(KEY_TYPE);
            mCategory = arguments.getParcelable(KEY_CATEGORY);
        }
    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending request and cancels the rent loader. Setting mDataLoader to null also
        // makes later load-more calls do nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mDataLoader != null) {
            mDataLoader.cancel();
            mDataLoader = null;
        }
    }

    @Override
    public void onDataLoaded(List<TemplateModel> list) {

        // mRecyclerView is null after the view binding's unbind, so a callback that arrives late
        // returns before touching any view.
        if (mRecyclerView == null) {
            return;
        }

        // The spinner stops before either branch, so it also stops when a null rent list leaves
        // the rows unchanged.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        // Remote items come first, then the rent items. For example, 4 remote and 2 rent give 6
        // rows, with the rent items at positions 4 and 5.
        if (mRemoteTemplates != null && !mRemoteTemplates.isEmpty()) {

            mTemplates.clear();
            mTemplates.addAll(mRemoteTemplates);
            if (list != null) {
                mTemplates.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);

        } else {

            // With no remote items, a null rent list keeps the current rows and views. An empty
            // rent list switches to the not-purchased state.
            if (list == null) {
                return;
            }

            if (list.size() > 0) {
                mTemplates.clear();
                mTemplates.addAll(list);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
            } else {
                showEmptyState(CODE_NOT_PURCHASED);
            }

        }
    }

    @Override
    public void onMoreDataLoaded(List<TemplateModel> list) {
        if (list == null || list.size() < 0) {
            return;
        }

        // New items are appended after the current end and only that range is notified. For
        // example, 6 rows plus 3 new ones give an insert at 6 of length 3.
        int start = mTemplates.size();
        mTemplates.addAll(list);
        mAdapter.notifyItemRangeInserted(start, list.size());
    }

    /**
     * The values go into the Bundle, so a re-created fragment gets them back in onCreate.
     */
    public static MyTemplateListFragment newInstance(String type, Category category) {
        MyTemplateListFragment fragment = new MyTemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putParcelable(KEY_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }
}
