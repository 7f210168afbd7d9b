/*
 * Shows a font picker made of two linked lists: fonts grouped under style headers, and an index of
 * style names. initView is not called by the constructors and must run after construction. It
 * wires the views, then loads the team's fonts and passes their id numbers to loadStyledFonts,
 * which flattens the grouped result into allItems. showFonts copies a list into data, which the
 * font adapter displays. Search text narrows allItems by font name. Tapping a style name jumps the
 * font list to that header, and scrolling the font list highlights the matching style name.
 */
package com.garlanex.app.postereditor.editor.text;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.mission.FontLibMission;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewWordStyleAdapter;
import com.garlanex.app.postereditor.ui.adapter.WordStyleNameAdapter;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditTextFontView extends LinearLayout {


    /**
     * allItems is the full flat list: each style name as a String, followed by that style's Font
     * objects. data is the same list object handed to EditFontAdapter, so its contents are
     * replaced in place and never reassigned. styleNames is shared in the same way with
     * styleNameAdapter.
     */
    private List<Object> allItems = new ArrayList<>();
    private List<Object> data = new ArrayList<>();
    private List<String> styleNames = new ArrayList<>();
    private BottomTabHeader header;
    private EditFontAdapter fontAdapter;
    private EditText editText;
    private WordStyleNameAdapter styleNameAdapter;
    private RecyclerView recyclerView;
    private RecyclerView styleNameRecyclerview;
    /**
     * Font to preselect. It is consumed by the first showFonts call that finds it and is kept for
     * later calls until then.
     */
    private String currentFontName;
    private View cancel, clear, emptyLayout;
    private TextView emptyTip;
    /**
     * Font ids passed on to loadV2 together with the team font id numbers.
     */
    private List<String> fontIds;
    private ElementData element;
    public static final String ALL_LABEL = "全部";

    public static String FONT_SELECT_STYLE_KEY = "font_select_style";
    private RecyclerViewWordStyleAdapter.OnFontClickListener onFontSelectListener;
    private View editLayout;
    private Disposable teamFontDisposable;

    public void setCurrentFontName(String currentFontName) {
        this.currentFontName = currentFontName;
    }

    public void setUpdateFontListener(RecyclerViewWordStyleAdapter.OnFontClickListener onFontSelect) {
        this.onFontSelectListener = onFontSelect;
    }

    private void showFonts(List<Object> data) {
        // The selected index is found in the incoming list, and the same list is then copied into
        // data, so indices match. For example, with [header, X, Y] and a current name of Y, the
        // selection becomes 2. During a search the index refers to the filtered list.
        if (currentFontName != null) {
            for (int i = 0; i < data.size(); i++) {
                Object item = data.get(i);
                if (item instanceof Font) {
                    Font font = (Font) item;
                    if (currentFontName.equals(font.getName())) {
                        fontAdapter.setSelectedPosition(i);
                        currentFontName = null;
                        break;
                    }
                }
            }
        }
        // data is copied rather than replaced because the adapter holds this exact list.
        this.data.clear();
        this.data.addAll(data);
        fontAdapter.notifyDataSetChanged();
        // The style name adapter is refreshed too, because loadStyledFonts rebuilds styleNames
        // before calling here.
        styleNameAdapter.notifyDataSetChanged();
    }

    public EditTextFontView(@NonNull Context context, ElementData ele, List<String> fonts) {
        // The chained constructors do not inflate anything; element and fontIds are set
        // afterwards, so initView must come after construction for the adapter to receive the
        // element.
        this(context, null);
        element = ele;
        fontIds = fonts;
    }

    public EditTextFontView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView() {
        // Inflates the layout directly into this LinearLayout.
        inflate(getContext(), R.layout.layout_text_wordstyle_bottom, this);
        setOrientation(VERTICAL);
        cancel = findViewById(R.id.cancel);
        clear = findViewById(R.id.clear);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyTip = findViewById(R.id.empty_tip);

        recyclerView = findViewById(R.id.recyclerview);
        styleNameRecyclerview = findViewById(R.id.names);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        editText = findViewById(R.id.et_search);
        editLayout = findViewById(R.id.layout_search);
        // The search box and the header are hidden, although the search listeners below are still
        // attached.
        editLayout.setVisibility(View.GONE);
        // The adapter receives the data list itself, which is why showFonts fills that list in
        // place.
        fontAdapter = new EditFontAdapter(data, element);
        recyclerView.setAdapter(fontAdapter);
        fontAdapter.setFontSelectListener(font -> {
            if (onFontSelectListener != null) {
                onFontSelectListener.onFontClick(font);
            }
        });
        // Both buttons clear the search text, which makes the watcher call filterFonts with an
        // empty key and restores the full list.
        cancel.setOnClickListener(v -> {
            editText.getText().clear();
        });
        clear.setOnClickListener(v -> {
            editText.getText().clear();
        });
        // Loading happens in two steps: the team font list first, then the grouped font library
        // requested with those id numbers. If the first step fails, nothing is requested and the
        // list stays empty.
        new FontLibMission().loadTeamFont(new BaseMission.MissionCallback<List<Font>>() {
            @Override
            public void onSuccess(List<Font> mData) {
                ArrayList<String> teamfontIds = new ArrayList<>();

                for (Font font : mData) {
                    teamfontIds.add(font.getFontIdNo());
                }

                loadStyledFonts(teamfontIds);

            }

            @Override
            public void onError(int type, @NonNull String errorMessage) {

            }
        });


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Filters on every text change rather than waiting for the search action.
                String key = charSequence.toString();
                filterFonts(key);

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean haveFocus) {
                if (haveFocus) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("forward_event_id", "点击搜索");
                    params.put("click_type", "search");
                    EventTracker.getInstance().trackEventWithParams("font_list_click", params);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search action only hides the keyboard and returns true to consume the event.
                // getContext must be an Activity for this cast.
                KeyboardUtils2.hideKeyboard((Activity) getContext());
                return true;
            }
        });
        this.header = findViewById(R.id.header);
        header.setVisibility(GONE);
        styleNameRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        styleNameAdapter = new WordStyleNameAdapter(styleNames);
        styleNameRecyclerview.setAdapter(styleNameAdapter);
        // Finds the header String for the tapped name in the current data. A filtered list
        // contains no headers, so indexOf returns -1 and a tap does nothing while a search is
        // shown.
        styleNameAdapter.setItemListener((position) -> {
            String label = styleNames.get(position);
            int index = data.indexOf(label);
            if (index != -1) {
                StyleSmoothScroller smoothScroller = new
                        StyleSmoothScroller(this, getContext());
                smoothScroller.setTargetPosition(index);
                // Both the old and the new index are redrawn, so the highlight moves from one row
                // to the other.
                int oIndex = styleNameAdapter.getSelectedIndex();
                styleNameAdapter.setSelectedIndex(position);
                styleNameAdapter.notifyItemChanged(position);
                styleNameAdapter.notifyItemChanged(oIndex);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
            }

        });
        // Keeps the style name list in step with the font list while it scrolls.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Works out the style of the first visible row: a header row is its own style
                // name, and a font row uses its Font style. Rows that are not Strings are assumed
                // to be Font objects.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // The position is -1 when no row is visible, and may be beyond data when the
                    // list has just shrunk, so both cases are skipped.
                    if (firstVisibleItemPosition < 0) {
                        return;
                    }
                    if (firstVisibleItemPosition >= data.size()) {
                        return;
                    }
                    Object item = data.get(firstVisibleItemPosition);
                    String style = null;
                    if (item instanceof String) {
                        style = (String) item;
                    } else {
                        style = ((Font) item).getStyle();
                    }

                    int oIndex = styleNameAdapter.getSelectedIndex();
                    int index = styleNames.indexOf(style);

                    // Returns early when the style is already selected, so ordinary scrolling
                    // inside one group causes no redraw.
                    if (oIndex == index) {
                        return;
                    }

                    // For example, if the first visible font has a style at index 3 while 1 is
                    // selected, index 3 becomes selected, rows 1 and 3 are redrawn, and the name
                    // list scrolls so row 3 sits at its top.
                    if (index != -1) {
                        // snaps the selected style name to the top of its list
                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                            @Override
                            protected int getVerticalSnapPreference() {
                                return SNAP_TO_START;
                            }
                        };
                        smoothScroller.setTargetPosition(index);

                        styleNameAdapter.setSelectedIndex(index);
                        styleNameAdapter.notifyItemChanged(index);
                        styleNameAdapter.notifyItemChanged(oIndex);
                        styleNameRecyclerview.getLayoutManager().startSmoothScroll(smoothScroller);
                    }
                }


            }
        });


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void loadStyledFonts(List<String> teamFontIdNoList) {


        new FontLibMission().loadV2(new BaseMission.MissionCallback<Map<String, List>>() {
            @Override
            public void onSuccess(Map<String, List> items) {

                // Rebuilds both lists from scratch. styleNames takes its order from the
                // FONT_SORT_TAG entry.
                allItems.clear();
                styleNames.clear();

                styleNames.addAll(items.get(FontLibMission.FONT_SORT_TAG));
                for (String styleName : styleNames) {
                    // A style name with no entry in the map gets no header and no fonts, so
                    // tapping it finds no index and does nothing.
                    List styleFonts = items.get(styleName);
                    if (styleFonts != null) {
                        allItems.add(styleName);
                        allItems.addAll(styleFonts);
                    }
                }


                // Shows the freshly built full list; this is also where currentFontName gets its
                // first chance to be selected.
                showFonts(allItems);

            }

            @Override
            public void onError(int type, @NonNull String errorMessage) {
            }
        }, fontIds, false, teamFontIdNoList);
    }


    public EditTextFontView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void filterFonts(String key) {

        // An empty key restores the full grouped list and hides the clear buttons and the empty
        // message.
        if (TextUtils.isEmpty(key)) {
            showFonts(allItems);
            cancel.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {
            cancel.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
            List<Object> filterData = new ArrayList<>();
            // Headers are skipped, and names are matched with a case-sensitive contains. For
            // example, "Sans" matches "Open Sans" but not "open sans".
            for (Object font : allItems) {
                if (font instanceof String) {
                    continue;
                }
                if (((Font) font).getName().contains(key)) {
                    filterData.add(font);
                }
            }
            // With no match, the font list is replaced by the empty layout and a message that
            // includes the key.
            if (filterData.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTip.setText("没有找到关于“" + key + "”相关的字体");

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
            // Called in both cases, so data is empty when nothing matched.
            showFonts(filterData);

        }
    }
}
