/*
 * Runs a material search screen as the view half of a presenter: results fill a grid that has
 * pull-to-refresh and a load-more footer. onCreate reads the search type from the arguments, and
 * initData passes that type to both the presenter and the adapter. Typing, the IME search key, the
 * search and clear buttons, item taps, refresh gestures and load-more requests all go to the
 * presenter. The presenter then drives the screen back through the view callbacks: it clears or
 * appends adapter data, toggles the footer states, and switches the prompt, the grid and the
 * refresh indicator.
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

import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.adapter.MaterialAdapter;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.garlanex.app.materialsearch.view.SearchMaterialView;
import com.garlanex.app.materialsearch.callback.ActivityCallback;
import com.garlanex.app.materialsearch.presenter.SearchMaterialPresenter;

import java.util.List;

public class SearchMaterialFragment extends BaseFragment implements SearchMaterialView, AdapterView.OnItemClickListener, LoadMoreAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key that newInstance writes the search type under and readArguments reads it back
     * from.
     */
    public static final String SEARCH_TYPE = "searchType";

    @BindView(R.id.et_store_search_edit)
    EditText mSearchEdit;

    @BindView(R.id.gv_format_grid)
    MakaGridView mFormatGrid;

    @BindView(R.id.format_search_refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.iv_format_prompt_image)
    ImageView mPromptImage;

    @BindView(R.id.tv_format_prompt_first_text)
    TextView mPromptFirstText;

    @BindView(R.id.tv_format_prompt_second_text)
    TextView mPromptSecondText;

    @BindView(R.id.ll_format_prompt_layout)
    LinearLayout mFormatPromptLayout;

    private SearchMaterialPresenter presenter;

    private LoadMoreView loadMoreView;

    private MaterialAdapter adapter;

    private String searchType;

    /**
     * Passing the type through arguments rather than a constructor lets Android restore it when it
     * recreates the fragment, because arguments survive recreation.
     */
    public static SearchMaterialFragment newInstance(String searchType) {
        SearchMaterialFragment fragment = new SearchMaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_TYPE, searchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_format_search;
    }

    @Override
    protected void initViews() {
        // The listeners set here reference presenter only when they fire, so presenter, created in
        // initData, must exist before the user first interacts.
        mRefreshLayout.setOnRefreshListener(this);
        setupSearchListeners();
    }

    @Override
    protected void initData() {
        presenter = new SearchMaterialPresenter(getActivity(), searchType);
        presenter.attachView(this);
        presenter.loadData();
        loadMoreView = new LoadMoreView(getContext());
        // The footer is attached to the grid so that onMaterialsLoaded, onDataLoaded and
        // onLoadMore can switch its loading and no-data states.
        mFormatGrid.addFooterView(loadMoreView);
        adapter = new MaterialAdapter(getActivity(), searchType);
        mFormatGrid.setAdapter(adapter);
        mFormatGrid.setOnItemClickListener(this);
        // Load-more starts enabled. onDataLoaded turns it off once the presenter reports a page
        // with no data.
        adapter.enableLoadMore();
        adapter.setLoadMoreListener(this);
    }

    /**
     * 初始化搜索监听
     */
    private void setupSearchListeners() {
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Handles both the soft keyboard's search action and a hardware Enter key. The
                // event can be null for IME actions, so it is checked before use. Returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The query is trimmed, so "  sofa " is searched as "sofa".
                    presenter.search(mSearchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is forwarded with the raw, untrimmed text, unlike the explicit search
                // paths, which trim.
                presenter.onSearchTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onMaterialClick(adapter.getItem(position));
    }

    @OnClick({R.id.fl_format_search, R.id.fl_format_search_clear, R.id.tv_format_search_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_format_search:
                presenter.search(mSearchEdit.getText().toString().trim());
                break;
            case R.id.fl_format_search_clear:
                // Setting empty text fires the TextWatcher, so the presenter sees
                // onSearchTextChanged with "" before clearSearch runs.
                mSearchEdit.setText("");
                presenter.clearSearch();
                break;
            case R.id.tv_format_search_cancel:
                FragmentActivity activity = getActivity();
                // The close request reaches the host only if it implements ActivityCallback. In
                // any other host the cancel button does nothing.
                if (activity instanceof ActivityCallback) {
                    ActivityCallback callback = (ActivityCallback) activity;
                    callback.closeSearch();
                }
                break;
        }
    }

    @Override
    public void resetAdapter() {
        // Empties the grid's data so a new search or refresh does not append to the previous
        // results.
        adapter.clear();
    }

    @Override
    public void setPromptVisibility(int vis) {
        mFormatPromptLayout.setVisibility(vis);
    }

    @Override
    public void showPrompt(int promptImage, String firstText, String secondText) {
        mPromptImage.setBackgroundResource(promptImage);
        mPromptFirstText.setText(firstText);
        mPromptSecondText.setText(secondText);
    }

    @Override
    public void setGridVisibility(int vis) {
        // These two setters ignore calls once the binding has nulled the view fields, which
        // happens after the view is destroyed.
        if (mFormatGrid != null) {
            mFormatGrid.setVisibility(vis);
        }
    }

    @Override
    public void setRefreshing(boolean visibility) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(visibility);
        }
    }

    /**
     * Both dialog callbacks are empty, so presenter requests to show or hide a dialog have no
     * visible effect here.
     */
    @Override
    public void showDialog(DialogInterface.OnCancelListener cance) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void onMaterialsLoaded(List<MaterialsModel> list) {
        // A delivered page takes the footer out of its no-data and loading states, then appends
        // the items to the adapter.
        loadMoreView.setNoData(false);
        loadMoreView.setLoadingMore(false);
        adapter.addData(list);
    }

    @Override
    public void onDataLoaded(boolean hasData) {
        // When hasData is false, the footer shows its no-data state and load-more is disabled, so
        // onLoadMore stops firing until a later true re-enables it.
        if (hasData) {
            adapter.enableLoadMore();
        } else {
            loadMoreView.setNoData(true);
            adapter.disableLoadMore();
        }
    }

    @Override
    public void setRefreshEnabled(boolean visibility) {
        mRefreshLayout.setEnabled(visibility);
    }

    @Override
    public void onLoadMore() {
        // The footer shows loading before the next page is requested. onMaterialsLoaded turns it
        // off when the page arrives.
        loadMoreView.setLoadingMore(true);
        presenter.loadMore();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so searchType is set before initData hands it to the presenter and
        // adapter.
        readArguments();
    }

    /**
     * 获取arguments传递过来的数据
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchType = arguments.getString(SEARCH_TYPE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed together with the fragment's view, after the superclass
        // teardown.
        presenter.destroy();
    }

    @Override
    public void onRefresh() {
        // Triggered by the pull-to-refresh gesture on mRefreshLayout.
        presenter.refresh();
    }

}
