/*
 * Lists the user's templates as categories in one list and shows the capture images of the
 * selected template in a two-column grid, leaving loading and selection logic to an injected
 * presenter. onCreate reads the template id and lease flag from the arguments, and initViews
 * passes them to the presenter, starts the first load and builds both recyclers. The presenter
 * then drives the view through the FormatLibraryView callbacks, which fill or append to the lists
 * shared with the adapters. Reaching the end of the category list requests another page, and each
 * member event is forwarded to the presenter. onDestroyView disposes the event subscription and
 * detaches the presenter.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.h5editor.presenter.FormatLibraryPresenter;
import com.garlanex.app.h5editor.ui.adapter.FormatLibAdapter;
import com.garlanex.app.h5editor.ui.adapter.FormatOptionAdapter;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.mvp.view.FormatLibraryView;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.store.ui.view.MyGridLayoutManager;
import com.garlanex.app.store.ui.view.MyLinearLayoutManager;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 我的模板
 */
public class MyFormatFragment extends BaseFragment implements FormatLibraryView, LoadRecyclerView.OnLoadMoreListener {


    @Inject
    FormatLibraryPresenter presenter;

    /**
     * This and the other two bound views are assigned by MyFormatFragment_ViewBinding from the
     * inflated layout and set back to null on unbind.
     */
    @BindView(R.id.rv_my_format_options)
    LoadRecyclerView mOptionRecycler;

    @BindView(R.id.rv_my_format_images)
    RecyclerView mImageRecycler;

    @BindView(R.id.ll_format_member_expire)
    LinearLayout mMemberExpire;

    /**
     * 分类Recycler的数据集
     */
    private List<MaterialFirstCateModel> firstCategories;

    /**
     * 模板列表
     */
    private List<FormatLibModel> formatLibs;

    /**
     * 图片Recycler的数据集
     */
    private List<String> captureUrls;

    /**
     * Read from the "templateId" argument and handed to the presenter as the format id before the
     * first load.
     */
    private String templateId;
    /**
     * Held so that onDestroyView can dispose it, after which no further MemberEvent reaches this
     * fragment.
     */
    private Disposable busSubscription;
    private String enableLease;

    /**
     * The adapter keeps a reference to firstCategories, so later updates change this list in place
     * and then notify, rather than replacing it.
     */
    private void initOptionRecycler() {

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        firstCategories = new ArrayList<>();
        FormatOptionAdapter optionAdapter = new FormatOptionAdapter(getContext(), firstCategories);

        mOptionRecycler.setLayoutManager(layoutManager);
        mOptionRecycler.setAdapter(optionAdapter);

        optionAdapter.setOnItemClickListener(new FormatOptionAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // The presenter receives the category list itself together with the clicked
                // position.
                presenter.onCategorySelected(firstCategories, position);
            }
        });

        // Reaching the end of this list calls onLoadMore, which asks the presenter for the next
        // page.
        mOptionRecycler.setLoadMoreListener(this);
        mOptionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public static MyFormatFragment newInstance(String formatId, String enableLease) {
        MyFormatFragment fragment = new MyFormatFragment();

        Bundle args = new Bundle();

        args.putString("templateId", formatId);
        args.putString("enableLease", enableLease);

        fragment.setArguments(args);
        return fragment;
    }

    private FormatLibAdapter imageAdapter;

    /**
     * Each MemberEvent posted on the app's event bus is forwarded to presenter.onMemberChanged
     * until the subscription is disposed.
     */
    private void initEventSubscription() {
        busSubscription = EventBus.getInstance().subscribe(MemberEvent.class, new Consumer<MemberEvent>() {
            @Override
            public void accept(MemberEvent memberEvent) throws Exception {
                presenter.onMemberChanged();
            }
        });
    }


    private void initImageRecycler() {
        // With two grid columns, captures are laid out in pairs; for example, five captures fill
        // three rows, and the last row holds one image.
        LinearLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        captureUrls = new ArrayList<>();
        imageAdapter = new FormatLibAdapter(captureUrls, getContext());
        mImageRecycler.setLayoutManager(layoutManager);
        mImageRecycler.setAdapter(imageAdapter);
        imageAdapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // The presenter receives the tapped position together with the current capture
                // URLs and every template loaded so far.
                presenter.selectFormat(captureUrls, formatLibs, position);
            }
        });
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        mFragmentComponent.inject(this);
    }

    @Override
    protected void initViews() {
        // The view is attached and the id and lease flag are handed over first, so the first load,
        // with false as onRefresh also passes, already uses them.
        presenter.attachView(this);
        presenter.setEnableLease(enableLease);
        presenter.setFormatId(templateId);

        presenter.loadFormats(false);

        formatLibs = new ArrayList<>();
        initOptionRecycler();
        initImageRecycler();
        initEventSubscription();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_format_my;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            templateId = bundle.getString("templateId");
            enableLease = bundle.getString("enableLease");
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void setMemberExpireVisibility(int visibility) {
        mMemberExpire.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        // The subscription is disposed and the presenter detached before super, so no bus event or
        // presenter callback reaches views that are being torn down.
        DisposableUtils.dispose(busSubscription);
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // loadFormats(true) is the paging call; initViews and onRefresh pass false instead.
        presenter.loadFormats(true);
    }

    public void onRefresh() {
        presenter.loadFormats(false);
    }

    @Override
    public void appendFirstCategories(List<MaterialFirstCateModel> materials) {
        // Adds a page of categories to the shared list, redraws the list and marks the pending
        // load as complete.
        firstCategories.addAll(materials);
        mOptionRecycler.notifyAdapterDataChanged();
        mOptionRecycler.setLoadComplete();
    }

    @Override
    public void showMaterials(List<MaterialsModel> materialsModels) {

    }

    @Override
    public void appendMaterials(List<MaterialsModel> materialsModels) {

    }

    @Override
    public void showCaptures(int index, boolean showTag) {
        // Redraws the category list as well as the grid; index must be a valid position in
        // formatLibs, and that template's captures replace the grid's contents.
        mOptionRecycler.notifyAdapterDataChanged();
        captureUrls.clear();
        captureUrls.addAll(formatLibs.get(index).getCaptures());
        imageAdapter.setShowNewTag(showTag);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFirstCategories(List<MaterialFirstCateModel> materials) {
        firstCategories.clear();
        firstCategories.addAll(materials);
        mOptionRecycler.notifyAdapterDataChanged();
        mOptionRecycler.setLoadComplete();
    }

    @Override
    public void showFormatLibs(List<FormatLibModel> formatLibModels) {
        // Replaces the templates and shows the captures of the first one, so formatLibModels must
        // not be empty; the new tag shows only when that template's enableLease is exactly "1",
        // and null or any other value hides it.
        formatLibs.clear();
        formatLibs.addAll(formatLibModels);

        captureUrls.clear();
        captureUrls.addAll(formatLibModels.get(0).getCaptures());
        imageAdapter.setShowNewTag("1".equals(formatLibModels.get(0).getEnableLease()));
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendFormatLibs(List<FormatLibModel> formatLibModels) {
        // Only the template list grows here; the grid keeps showing the current captures until
        // showCaptures is called.
        formatLibs.addAll(formatLibModels);
        mOptionRecycler.setLoadComplete();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void disableLoadMore() {
        mOptionRecycler.disableLoadMore();
    }

    @Override
    public void resetLoadMore() {
        mOptionRecycler.resetLoadMore();
    }


    /**
     * Only tv_format_use_member is bound to this handler, so the switch has a single case.
     */
    @OnClick({R.id.tv_format_use_member})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_format_use_member:
                new JumpUtil().openPageWithJsonTail(getContext(), true, "", null, null);
                break;
        }
    }

}
