/*
 * Searches templates and shows the results. The typed query goes to an injected
 * SearchFormatPresenter, and this fragment is that presenter's view. Results appear in a grid with
 * a load-more footer; otherwise a prompt layout shows an icon and two lines of text. The search
 * type is read from the arguments in onCreate and handed to the presenter in initData together
 * with attachView, and detachView runs in onDestroyView. A search starts from the keyboard search
 * action, the search button or pull-to-refresh, each sending the trimmed text, and every text edit
 * is also forwarded. Cancel asks an ActivityCallback host to refresh its current fragment.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.materialstore.ui.adapter.SearchFormatAdapter;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.garlanex.app.formatsearch.view.SearchFormatView;
import com.garlanex.app.common.callback.ActivityCallback;
import com.garlanex.app.formatsearch.presenter.SearchFormatPresenter;

import java.util.List;

import javax.inject.Inject;

/**
 * @Description 素材格式搜索界面
 */
public class SearchFormatFragment extends BaseFragment implements SearchFormatView, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreAdapter.LoadMoreListener {
    /**
     * Key under which newSearchInstance stores the search type and readSearchTypeArgument reads it
     * back.
     */
    public final static String SEARCH_TYPE_KEY = "searchType";

    /**
     * Null until initInjector injects it; every presenter call below depends on that having run
     * first.
     */
    @Inject
    SearchFormatPresenter presenter;
    @BindView(R.id.et_store_search_edit)
    EditText mSearchEdit;
    @BindView(R.id.format_search_refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;



    @BindView(R.id.iv_format_prompt_image)
    ImageView mPromptImage;
    @BindView(R.id.tv_format_prompt_first_text)
    TextView mPromptFirstText;
    @BindView(R.id.tv_format_prompt_second_text)
    TextView mPromptSecondText;
    @BindView(R.id.gv_format_grid)
    MakaGridView mFormatGrid;
    @BindView(R.id.ll_format_prompt_layout)
    LinearLayout mFormatPromptLayout;

    private SearchFormatAdapter adapter;
    private String searchType;
    private LoadMoreView loadMoreView;//加载更多视图

    public static SearchFormatFragment newSearchInstance(String searchType) {
        SearchFormatFragment fragment = new SearchFormatFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_TYPE_KEY, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupSearchListeners() {
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // When the editor passes a key event, only ACTION_DOWN goes on. The matching
                // ACTION_UP is consumed, so one Enter press searches once rather than twice.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Either the keyboard's search action or a hardware Enter key starts a search.
                // Other actions return false and get the editor's default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    presenter.search(mSearchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // The watcher forwards every edit, including the one made by the clear button, so the
        // presenter sees the empty text before clearSearch.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //监听输入变化
                presenter.onSearchTextChanged(s);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void readSearchTypeArgument() {
        Bundle args = getArguments();
        // Without arguments searchType stays null, and null is what the presenter receives.
        if (args != null) {
            searchType = args.getString(SEARCH_TYPE_KEY);
        }
    }

    /**
     * The presenter's dialog requests are ignored; nothing is shown or hidden.
     */
    @Override
    public void showDialog(DialogInterface.OnCancelListener onCancelListener) {

    }


    @Override
    public void hideDialog() {

    }

    @Override
    public void setRefreshEnabled(boolean b) {
        mRefreshLayout.setEnabled(b);
    }

    @Override
    public void setGridVisibility(int visibility) {
        // Skipped when the grid field has already been cleared by unbind.
        if (mFormatGrid != null) {
            mFormatGrid.setVisibility(visibility);
        }
    }

    @Override
    public void onLoadFinished(boolean hasData) {
        // With more data the spinner stops and the footer stays; without it the footer is marked
        // no-data and load-more is hidden.
        if (hasData) {
            loadMoreView.setLoadingMore(false);
            adapter.showLoadMore();
        } else {
            loadMoreView.setNoData(true);
            adapter.hideLoadMore();
        }
    }

    @Override
    public void setRefreshing(boolean b) {
        mRefreshLayout.setRefreshing(b);
    }

    @Override
    public void showPrompt(int icon, String firstPrompt, String secondPrompt) {
        mPromptImage.setBackgroundResource(icon);
        mPromptFirstText.setText(firstPrompt);
        mPromptSecondText.setText(secondPrompt);
    }

    @Override
    public void clearResults() {
        adapter.clearData();
    }

    @Override
    public void setPromptVisibility(int visibility) {
        mFormatPromptLayout.setVisibility(visibility);
    }

    @Override
    public void onSearchResults(List<TemplateModel> templateModels) {
        // Each batch is appended. Results are only removed through clearResults, so the presenter
        // must call it before a new query's first batch, or old and new results mix.
        loadMoreView.setNoData(false);
        loadMoreView.setLoadingMore(false);
        adapter.addData(templateModels);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_format_search;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readSearchTypeArgument();
    }

    @Override
    protected void initData() {
        presenter.attachView(this);
        presenter.setSearchType(searchType);

        // Unlike the two poster fragments, the grid, footer and adapter are set up here in
        // initData rather than in initViews.
        loadMoreView = new LoadMoreView(getContext());
        mFormatGrid.addFooterView(loadMoreView);
        adapter = new SearchFormatAdapter(getActivity());
        mFormatGrid.setAdapter(adapter);
        mFormatGrid.setOnItemClickListener(this);

        adapter.showLoadMore();//显示加载更多
        adapter.setLoadMoreListener(this);
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // mFragmentComponent comes from BaseFragment; injecting here fills the presenter field.
        mFragmentComponent.inject(this);
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshListener(this);
        setupSearchListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @OnClick({R.id.fl_format_search_clear, R.id.fl_format_search, R.id.tv_format_search_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_format_search_clear:
                // setText("") fires the text watcher first, and then clearSearch runs.
                mSearchEdit.setText("");
                presenter.clearSearch();
                break;
            case R.id.fl_format_search:
                presenter.search(mSearchEdit.getText().toString().trim());
                break;
            case R.id.tv_format_search_cancel:
                FragmentActivity activity = getActivity();
                // instanceof is false for a null activity, so a detached fragment ignores cancel.
                if (activity instanceof ActivityCallback) {
                    ((ActivityCallback) activity).refreshCurrentFragment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        presenter.search(mSearchEdit.getText().toString().trim());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TemplateModel model = adapter.getItem(position);
        // The model goes to the presenter unchecked, possibly null; what a selection does is left
        // to the presenter.
        presenter.onItemSelected(model);
    }

    @Override
    public void onLoadMore() {
        // The footer shows loading until onSearchResults or onLoadFinished resets it.
        loadMoreView.setLoadingMore(true);//开始加载
        presenter.loadMore();
    }
}
