/*
 * Shows the templates of one type and folder in a vlayout RecyclerView with pull-to-refresh,
 * paging and outside refresh events. onCreate reads type and folder from the arguments. initViews
 * builds the TemplatePresenter, a padding header and the template adapter, and wires refresh,
 * load-more, click and event-bus callbacks. initData starts the first load, which is lazy as
 * needLazyLoad returns true. The presenter sends each page back through showTemplates, which
 * replaces or extends the templates list that the adapter shares.
 */
package com.garlanex.app.store.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.mvp.presenter.TemplatePresenter;
import com.garlanex.app.store.ui.activity.CreatedTemplateDetailActivity;
import com.garlanex.app.store.ui.adapter.CreatedTemplateAdapter;
import com.garlanex.app.store.ui.adapter.RecyclerViewPaddingHeader;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.garlanex.core.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 文件夹模版列表
 */
public class CreatedFolderTemplateFragment extends BaseFragment implements TemplatePresenter.TemplateView2 {
    @BindView(R.id.templates_refresh)
    MakaSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.empty)
    LinearLayout mNoDataLayout;

    @BindView(R.id.rv_templates_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Taken from the arguments in onCreate; both stay null when no arguments were set.
     */
    String type;
    String folder;

    TemplatePresenter presenter;
    private DelegateAdapter delegateAdapter;
    /**
     * The same list instance is given to CreatedTemplateAdapter, so it is changed in place and the
     * adapter is notified after each change.
     */
    private List<Object> templates = new ArrayList<>();
    CreatedTemplateAdapter templateAdapter;
    private Disposable subscription;

    public static CreatedFolderTemplateFragment newInstance(String type, String folder) {
        CreatedFolderTemplateFragment fragment = new CreatedFolderTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("folder", folder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Relies on the presenter created in initViews.
        presenter.loadTemplates();
    }

    @Override
    protected void initViews() {
        // type and folder must already be read in onCreate, as the presenter receives their values
        // here.
        presenter = new TemplatePresenter(type, folder);
        presenter.setView(this);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager);

        templateAdapter = new CreatedTemplateAdapter(getActivity(), templates);
        // A 12-unit padding header sits above the template section in the combined adapter.
        delegateAdapter.addAdapter(new RecyclerViewPaddingHeader(12));
        delegateAdapter.addAdapter(templateAdapter);
        mRecyclerView.setAdapter(delegateAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshTemplates();
            }
        });

        templateAdapter.setLoadMoreListener(() -> {
            presenter.loadMoreTemplates();
        });

        templateAdapter.setItemClickListener(template -> {
            // The list holds Object, so the clicked item is cast back to TemplateModel before the
            // detail screen opens.
            CreatedTemplateDetailActivity.launch(getContext(), (TemplateModel) template, type);
        });

        // Any CreatedTemplateListFragment.RefreshEvent posted on the bus reloads this folder,
        // delivered on the main thread through RxSchedulers.
        subscription = EventBus.Companion.getInstance().toObservable(CreatedTemplateListFragment.RefreshEvent.class)
                .compose(RxSchedulers.<CreatedTemplateListFragment.RefreshEvent>mainThread())
                .subscribe((Consumer<CreatedTemplateListFragment.RefreshEvent>) refreshEvent -> {
                    presenter.refreshTemplates();
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            folder = bundle.getString("folder");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the event subscription together with the view, so refresh events stop reaching
        // views that no longer exist.
        DisposableUtils.dispose(subscription);
    }

    @Override
    public void showTemplates(List<TemplateModel> templatesData, boolean append) {
        // Only a full reload (append false) clears the list and updates the empty view. A refresh
        // that returns 0 items shows it, while an empty appended page leaves it as it was.
        if (!append) {
            templates.clear();
            if (templatesData.size() == 0) {
                mNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.GONE);
            }
        }

        // The refresh spinner is stopped for both first pages and appended pages.
        mRefreshLayout.setRefreshing(false);
        int previousCount = templates.size();
        templates.addAll(templatesData);
        // An empty list before adding, including every full reload since it was just cleared, gets
        // a full notify. Otherwise only the new range is announced; for example, 20 items plus a
        // page of 10 inserts 10 items at index 20.
        if (previousCount == 0) {
            templateAdapter.notifyDataSetChanged();
        } else {
            templateAdapter.notifyItemRangeInserted(previousCount, templatesData.size());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_folder_template;
    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }
}
