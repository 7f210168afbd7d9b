/*
 * Runs the store search screen: a panel of hot keywords shows first, and submitting a keyword
 * swaps it for a results fragment. Hot words are drawn at once from the SharedPreferences cache,
 * then fetched from the network, redrawn and cached again as the whole JSON model; the list shown
 * is chosen by searchType. A search goes to a SearchListFragment when searchType is set and to a
 * SearchAllFragment when it is empty; each is created once and reused. Emptying the input removes
 * them and brings the hot panel back. searchType and the edit flag come from a deep-link URI query
 * or from the launch extras.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.model.homepage.SearchHotModel;
import com.garlanex.app.store.ui.fragment.SearchAllFragment;
import com.garlanex.app.store.ui.fragment.SearchListFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.json.JsonHelper;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.http.JsonCallback;
import com.garlanex.app.util.http.HttpClient;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.system.AppContext;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.homepage.FlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MakaCommonActivity {

    private static final String TAG = "SearchActivity";
    private static final String SP_HOT_CACHE = "search_hot_cache";
    private static final String KEY_HOT_WORDS = "search_hot_key";
    private EditText searchInput;
    private LinearLayout hotLayout;
    private FlowLayout hotFlowLayout;
    private TextView hotTagView;
    /**
     * Keywords for the current searchType; each hot tag's click reads this list by index.
     */
    private List<String> hotWords;
    private FrameLayout fragmentContainer;
    /**
     * Created on the first search and reused for later ones.
     */
    private SearchListFragment listFragment;
    private SearchAllFragment allFragment;
    private String keyword;

    private String searchType;
    /**
     * Passed to SearchListFragment; true only when launched for a result with a positive request
     * code.
     */
    private boolean editMode = false;


    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_search);
    }

    @Override
    protected void initView() {
        findViewById(R.id.fl_store_search).setOnClickListener(this);
        findViewById(R.id.fl_store_search_clear).setOnClickListener(this);
        findViewById(R.id.tv_store_search_cancel).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_store_search_edit);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Handles the keyboard's search action and a hardware Enter key; returning false
                // for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent
                                .KEYCODE_ENTER)) {
                    submitSearch();
                    isSearch = true;
                }
                return isSearch;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, by typing or by the clear button, drops the results and
                // shows the hot keywords again.
                if (s.length() <= 0) {
                    resetSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hotLayout = (LinearLayout) findViewById(R.id.ll_hot_search_layout);
        hotFlowLayout = (FlowLayout) findViewById(R.id.fl_store_search_hotList);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_search_fragment);
    }

    private void submitSearch() {
        hideKeyboard();
        // The keyword is trimmed, so input of only spaces counts as empty and performSearch shows
        // a toast.
        keyword = searchInput.getText().toString().trim();
        performSearch(keyword);
    }

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_IS_EDIT = "isEdit";

    public static void startForResult(Activity activity, String keyType, int requestCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_TYPE, keyType);
        // isEdit is true only for a positive request code.
        intent.putExtra(EXTRA_IS_EDIT, requestCode > 0);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, String keyType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_TYPE, keyType);
        intent.putExtra(EXTRA_IS_EDIT, false);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A deep link takes the type from its query, so ?type=poster gives poster, and it never
        // enables edit mode; otherwise both values come from the extras.
        if (uri != null) {
            searchType = uri.getQueryParameter("type");
            editMode = false;
        } else {
            searchType = getIntent().getStringExtra(EXTRA_TYPE);
            editMode = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
        }
        loadHotWords();
    }

    /**
     * 加载热门搜索
     */
    private void loadHotWords() {
        if (hotWords == null) {
            hotWords = new ArrayList<>();
        }
        // Cached words are shown before the request is sent, so the panel is filled even before
        // the network answers; only a successful response is handled here.
        restoreHotWordsCache();
        Type jsonType = new TypeToken<BaseDataModel<SearchHotModel>>() {
        }.getType();
        HttpClient.getInstance().request(jsonType, ApiConfig.SEARCH_HOT_URL, new JsonCallback<SearchHotModel>() {
            @Override
            public void onLoadSuccess(BaseDataModel<SearchHotModel> responseModel) {
                if (responseModel != null) {
                    SearchHotModel data = responseModel.getData();
                    if (data != null) {
                        updateHotWords(data);
                        // The whole model is cached, not just this type's list, so any searchType
                        // can later pick its own list from the cache.
                        String hotJson = JsonHelper.getInstance().toJson(data);
                        saveHotWordsCache(hotJson);
                    }
                }
            }
        });
    }

    /**
     * 读取缓存
     */
    private void restoreHotWordsCache() {
        Context context = AppContext.getContext();
        SharedPreferences sp = context.getSharedPreferences(SP_HOT_CACHE, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_HOT_WORDS, null);
        if (!TextUtils.isEmpty(json)) {
            // A cache that parses to null only clears hotWords inside updateHotWords.
            updateHotWords(JsonHelper.getInstance().fromJson(json, SearchHotModel.class));
        }
    }

    /**
     * 更新热门搜索关键词
     */
    private void updateHotWords(SearchHotModel hotModel) {
        // The list is cleared first even when hotModel is null, in which case the views are left
        // untouched.
        hotWords.clear();
        if (hotModel != null) {
            // maka, poster and video each have their own list; any other value, null included,
            // uses the home list. A missing list leaves hotWords empty.
            if ("maka".equals(searchType)) {
                List<String> makaList = hotModel.getMaka();
                if (makaList != null) hotWords.addAll(makaList);
            } else if ("poster".equals(searchType)) {
                List<String> posters = hotModel.getPoster();
                if (posters != null) hotWords.addAll(posters);
            } else if ("video".equals(searchType)) {
                List<String> videos = hotModel.getVideo();
                if (videos != null) hotWords.addAll(videos);
            } else {
                List<String> homes = hotModel.getHome();
                if (homes != null) hotWords.addAll(homes);
            }

            // An empty list clears the flow layout and returns without re-rendering it.
            if (hotWords == null || hotWords.isEmpty()) {
                hotFlowLayout.removeAllViews();
                return;
            }
            renderHotWords();
        }
    }

    /**
     * 保存缓存
     */
    private void saveHotWordsCache(String hotJson) {
        Context context = AppContext.getContext();
        SharedPreferences sp = context.getSharedPreferences(SP_HOT_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_HOT_WORDS, hotJson);
        // apply writes to disk asynchronously, but the value is already in memory for the next
        // read.
        editor.apply();
    }

    /**
     * 渲染热门搜索
     */
    private void renderHotWords() {
        int pTop = ScreenUtil.dp2px(10.0F);
        int pLeft = ScreenUtil.dp2px(2.0F);
        hotFlowLayout.removeAllViews();
        // setPadding takes left, top, right and bottom, so this gives 10 dp on top and 2 dp on the
        // right.
        hotFlowLayout.setPadding(0, pTop, pLeft, 0);
        for (int i = 0; i < hotWords.size(); i++) {
            // Inflated with the flow layout as parent for layout params but not attached; addView
            // below attaches it.
            hotTagView = (TextView) LayoutInflater.from(this).inflate(R.layout.search_tv, hotFlowLayout, false);
            hotTagView.setText(hotWords.get(i));
            hotTagView.setClickable(true);
            // The index is captured per tag; the shared hotTagView field only ever holds the last
            // tag created.
            final int index = i;
            hotTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword = hotWords.get(index);
                    searchInput.setText(hotWords.get(index));
                    // Puts the cursor after the word; the non-empty text does not trigger the
                    // reset in onTextChanged.
                    searchInput.setSelection(hotWords.get(index).length());
                    performSearch(keyword);
                    hideKeyboard();
                }
            });
            hotFlowLayout.addView(hotTagView);
        }
    }

    private void performSearch(String keyword) {
        // An empty keyword stops here with a toast and leaves the hot panel visible.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showText(getString(R.string.text_enter_search_keywords));
            return;
        }
        hotLayout.setVisibility(View.GONE);
        FragmentTransaction ft;
        if (!TextUtils.isEmpty(searchType)) {
            // The list fragment is built with the first searchType and edit flag, then reused; it
            // is put into the container on every search.
            if (listFragment == null) {
                listFragment = SearchListFragment.newInstance(searchType, editMode);
            }
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_search_fragment, listFragment);
            ft.commit();
            // 设置搜索数据
            listFragment.setSearchParams(searchType, keyword);
            listFragment.search(keyword);
        } else {
            if (allFragment == null) {
                allFragment = SearchAllFragment.newInstance(searchType);
            }
            // The all-results fragment is swapped in only when not already visible, so repeat
            // searches reuse the instance on screen.
            if (!allFragment.isVisible()) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fl_search_fragment, allFragment);
                ft.commit();
            }
            allFragment.setSearchParams(searchType, keyword);
            allFragment.search(keyword);
        }
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_store_search_cancel:
                finish();
                break;
            case R.id.fl_store_search:
                submitSearch();
                break;
            case R.id.fl_store_search_clear:
                searchInput.getText().clear();
                break;
        }
    }

    private void resetSearch() {
        // One transaction removes whichever fragments exist; it commits even when neither was
        // created.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (listFragment != null) {
            ft.remove(listFragment);
        }
        if (allFragment != null) {
            ft.remove(allFragment);
        }
        ft.commit();
        // Only non-empty text is cleared, so a call from onTextChanged does not set the text
        // again.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            searchInput.setText("");
        }
        hotLayout.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // The keyboard is also hidden after super.finish, not only before each search.
        super.finish();
        hideKeyboard();
    }

    /**
     * 查询软键盘是否显示
     */
    private boolean isKeyboardVisible() {
        // Any gap between the decor view's height and the bottom of the visible frame counts as a
        // keyboard. For example, 1920 minus a visible bottom of 1120 gives 800 and true, while
        // 1920 minus 1920 gives false.
        int windowHeight = getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int other = windowHeight - r.bottom;
        return other != 0;
    }

    private void hideKeyboard() {
        if (isKeyboardVisible()) {
            // peekDecorView returns null when no decor view exists yet; nothing is hidden then.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
