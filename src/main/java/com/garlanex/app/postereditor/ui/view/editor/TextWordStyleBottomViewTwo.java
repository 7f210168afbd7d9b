/*
 * A bottom panel for picking a font, with three tabs: a categorised library, the user's own fonts
 * and team brand fonts. Each tab starts a FontLibMission load whose callback rebuilds fontItems,
 * which holds category header strings followed by their Font objects, and then pushes it through
 * submitItems into displayItems, the list the font adapter draws. fontCategories is the same list
 * object the name adapter shows, so refilling it changes the category column in place. Scrolling
 * the font list moves the category highlight to match, and tapping a category jumps the font list
 * to that header. The search box filters fontItems by name and shows only Font rows.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.editor.BottomSheetBehaviorTwo;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.mission.FontLibMission;
import com.garlanex.app.postereditor.ui.activity.BaseEditorActivity;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewWordStyleAdapterTwo;
import com.garlanex.app.postereditor.ui.adapter.WordStyleNameAdapter;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.view.editor.EditorViewProvider;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextWordStyleBottomViewTwo extends LinearLayout implements EditorViewProvider.BottomPanelListener {
    public static final String ALL_TAB_LABEL = "全部";
    private RecyclerView recyclerView;
    private RecyclerViewWordStyleAdapterTwo fontAdapter;
    /**
     * Master list for the current tab: in library mode each category name string is followed by
     * that category's Font objects; own and brand modes hold a single header or no header at all.
     */
    private List<Object> fontItems = new ArrayList<>();
    /**
     * Backing list handed to the font adapter in initViews; it is only replaced through
     * submitItems, so its indices are the adapter positions.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Handed by reference to WordStyleNameAdapter, so clear/addAll here change what the category
     * column shows once submitItems notifies that adapter.
     */
    private List<String> fontCategories = new ArrayList<>();
    private EditText searchEdit;
    private View clearView, cancelView;
    private TextView emptyTipText, emptyTipSubText;
    private ImageView emptyIcon;
    private LinearLayout fontLayout;
    private View emptyLayout;
    View dividerView;
    private View searchLayout;
    private View nameLayout;
    private ImageView searchIcon;
    private Disposable disposable;
    private BottomTabHeader tabHeader;
    private RecyclerView nameRecyclerView;
    private WordStyleNameAdapter nameAdapter;
    /**
     * One-shot preselection: submitItems highlights the first Font with this name and then nulls
     * the field, so later submits don't move the highlight.
     */
    private String currentFontName;
    private RecyclerViewWordStyleAdapterTwo.OnFontClickListener updateFontListener;
    /**
     * Last non-null list passed to setCurrentFonts; the library tab passes it back in when it
     * reloads.
     */
    private List<String> fontNames;
    private boolean ownFontsMode = false;

    public TextWordStyleBottomViewTwo(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Requires the context to be a BaseEditorActivity containing the bottom drawer, since the cast
     * and findViewById are unchecked. When that drawer's behaviour is a BottomSheetBehaviorTwo, a
     * touch listener tells the sheet which of the two lists is under the finger.
     */
    private void setScrollable() {
        ViewGroup.LayoutParams viewGroup = ((BaseEditorActivity) this.getContext()).findViewById(R.id.layout_editor_drawer_bottom).getLayoutParams();
        if (viewGroup instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) viewGroup;
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof BottomSheetBehaviorTwo) {
                BottomSheetBehaviorTwo sheetBehavior = (BottomSheetBehaviorTwo) behavior;
                sheetBehavior.setTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        if (nameRecyclerView == null) {
                            return false;
                        }
                        // Both rects are in screen coordinates, which matches getRawX/getRawY, so
                        // the hit test works whatever this panel's offset is.
                        RectF nameRecyclerViewRect = getViewRect(nameRecyclerView);
                        RectF recyclerViewRect = getViewRect(recyclerView);
                        float x = ev.getRawX();
                        float y = ev.getRawY();
                        // Tell the bottom sheet which list is under the finger so it can scroll
                        if (nameRecyclerViewRect.contains(x, y)) {
                            sheetBehavior.setScrollingChild(nameRecyclerView);
                        } else if (recyclerViewRect.contains(x, y)) {
                            sheetBehavior.setScrollingChild(recyclerView);
                        } else {
                            sheetBehavior.setScrollingChild(null);
                        }
                        // Returning false leaves the touch unconsumed, so the sheet and lists
                        // still get normal handling.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards calls that arrive before initViews has found the lists.
        if (recyclerView == null) {
            return;
        }

        if (changedView == this && visibility == View.VISIBLE) {
            HashMap<String,Object> eventAttach = new HashMap<String,Object>();
            eventAttach.put("forward_event_id","展开字体列表");
            // 展开字体列表
            EventTracker.getInstance().onEvent("font_list_show",eventAttach);
        } else {
            recyclerView.setNestedScrollingEnabled(false);
            nameRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    public void setCurrentFontName(String currentFontName) {
        this.currentFontName = currentFontName;
    }

    /**
     * The stored field is only replaced when the argument is non-null, but the load below is
     * passed the argument itself. So setCurrentFonts(null) from the own-fonts tab requests with
     * null while keeping the earlier list for the library tab.
     */
    public void setCurrentFonts(List<String> fontNames) {
        if(fontNames != null) {
            this.fontNames = fontNames;
        }

        (new FontLibMission()).loadV2(new BaseMission.MissionCallback<Map<String, List>>() {
            @Override
            public void onSuccess(Map<String, List> result) {
                // Both lists are rebuilt from scratch on every success. onError leaves them as
                // they were and shows a tip only when the list is hidden.
                fontItems.clear();
                fontCategories.clear();

                // An empty result map also takes the own-fonts branch. The list then becomes just
                // the own-fonts header and the empty tip is shown, even in library mode.
                if(ownFontsMode || result.size() <= 0) {
                    // 我的字体
                    fontItems.add(FontLibMission.FONT_OWN);
                    List item = result.get(FontLibMission.FONT_OWN);
                    if (item == null) {
                        item = new ArrayList();
                    }
                    fontItems.addAll(item);
                    if(item.size() == 0) {
                        fontLayout.setVisibility(GONE);
                        emptyLayout.setVisibility(VISIBLE);
                        emptyTipText.setText("没有购买任何字体哦！");
                        emptyTipSubText.setVisibility(View.GONE);
                        emptyIcon.setImageResource(R.mipmap.ic_material_mine_empty);
                    } else {
                        fontLayout.setVisibility(VISIBLE);
                        emptyLayout.setVisibility(GONE);
                    }
                } else {
                    // FONT_SORT_TAG gives the category order. A category with no entry in the map
                    // is skipped, so no header appears without its fonts. Example: tags [A, B]
                    // with only A present gives [A, a1, a2].
                    fontCategories.addAll((List<? extends String>) result.get(FontLibMission.FONT_SORT_TAG));
                    for (String fontCategory : fontCategories) {
                        List item = result.get(fontCategory);
                        if (item == null) {
                            continue;
                        }

                        fontItems.add(fontCategory);
                        fontItems.addAll(item);
                    }
                }

                submitItems(fontItems);
            }

            @Override
            public void onError(int status, String cacheData) {
                showLoadError();
            }
        }, fontNames, ownFontsMode);
    }

    public void setUpdateFontListener(RecyclerViewWordStyleAdapterTwo.OnFontClickListener updateFontListener) {
        this.updateFontListener = updateFontListener;
    }

    /**
     * Two-argument XML constructor; both shorter constructors chain into the three-argument one,
     * which inflates and wires everything.
     */
    public TextWordStyleBottomViewTwo(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the adapters are built on displayItems and fontCategories before any load
     * runs, and dividerView is found before the search listeners can use it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_text_wordstyle_bottom_two, this);
        setOrientation(LinearLayout.VERTICAL);
        cancelView = findViewById(R.id.cancel);
        clearView = findViewById(R.id.clear);

        emptyLayout = findViewById(R.id.empty_layout);
        emptyTipText = findViewById(R.id.empty_tip);
        emptyIcon = findViewById(R.id.empty_ic);
        emptyTipSubText = findViewById(R.id.empty_tip_sub);

        recyclerView = findViewById(R.id.recyclerview);
        nameRecyclerView = findViewById(R.id.names);
        searchEdit = findViewById(R.id.et_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        nameRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        nameAdapter = new WordStyleNameAdapter(fontCategories);
        nameRecyclerView.setAdapter(nameAdapter);
        fontAdapter = new RecyclerViewWordStyleAdapterTwo(displayItems);
        recyclerView.setAdapter(fontAdapter);
        fontLayout = findViewById(R.id.font_layout);
        searchLayout = findViewById(R.id.search_layout);
        searchIcon = findViewById(R.id.search_iv);
        searchLayout.setVisibility(View.GONE);
        nameLayout = findViewById(R.id.name_layout);

        // Opens search with an empty list and hides the category column, so nothing shows until a
        // keyword is typed.
        searchIcon.setOnClickListener(v -> {
            searchLayout.setVisibility(View.VISIBLE);
            submitItems(new ArrayList<>());
            clearView.setVisibility(GONE);
            fontLayout.setVisibility(VISIBLE);
            nameLayout.setVisibility(GONE);
            dividerView.setVisibility(GONE);
            emptyLayout.setVisibility(GONE);
        });

        fontAdapter.setFontClickListener(font -> {
            HashMap<String,Object> eventAttach = new HashMap<>();
            eventAttach.put("forward_event_id","点击字体");
            eventAttach.put("click_type","font");
            eventAttach.put("font_name", font.getName());
            eventAttach.put("need_to_pay", !"free".equals(font.getCopyRightTypeAlias()));
            // 点击字体
            EventTracker.getInstance().onEvent("font_list_click",eventAttach);

            EditorHelper.getController(getContext()).setAttribute("fontTag", font.getFontIdNo());
            EditorHelper.getController(getContext()).setAttribute("fontUrl", font.getLink());
            if (updateFontListener != null) {
                updateFontListener.onFontClick(font);
            }
        });

        dividerView = findViewById(R.id.divider);

        // Clearing the text first fires onTextChanged with an empty string, which only hides the
        // clear button. The full fontItems list and the library layout are then restored
        // explicitly.
        cancelView.setOnClickListener(v -> {
            searchEdit.getText().clear();
            submitItems(fontItems);
            clearView.setVisibility(GONE);
            fontLayout.setVisibility(VISIBLE);
            nameLayout.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
            searchLayout.setVisibility(View.GONE);
        });

        clearView.setOnClickListener(v -> searchEdit.getText().clear());

        // Filtering runs on every keystroke from onTextChanged; the other two callbacks are
        // unused.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                filterFonts(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    HashMap<String,Object> eventAttach = new HashMap<>();
                    eventAttach.put("forward_event_id","点击搜索");
                    eventAttach.put("click_type","search");
                    EventTracker.getInstance().onEvent("font_list_click",eventAttach);
                }
            }
        });
        // Any editor action, not just search, hides the keyboard, and returning true consumes it.
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KeyboardUtils2.hideKeyboard((Activity) getContext());
                return true;
            }
        });

        tabHeader = findViewById(R.id.header);
        // The library tab restores the category column and reloads with the stored font names. An
        // empty tip left by another tab is cleared here rather than waiting for the callback.
        tabHeader.addTab("字体库", (view)->{
            ownFontsMode = false;
            nameLayout.setVisibility(VISIBLE);
            setCurrentFonts(fontNames);
            if (emptyLayout.getVisibility() == VISIBLE) {
                emptyLayout.setVisibility(GONE);
                fontLayout.setVisibility(VISIBLE);
            }
        }, true);
        // The own-fonts tab hides the font list until the load callback decides between the list
        // and the empty tip. If the load fails, showLoadError then finds the list hidden and shows
        // its tip.
        tabHeader.addTab("我的", (view)->{
            ownFontsMode = true;
            setCurrentFonts(null);
            nameLayout.setVisibility(GONE);
            fontLayout.setVisibility(GONE);
        }, false);
        // Brand fonts do not change ownFontsMode, so that flag keeps whatever the last library or
        // own tab set.
        tabHeader.addTab("品牌字体", (view)->{
            loadBrandFonts();
            nameLayout.setVisibility(GONE);
            fontLayout.setVisibility(GONE);
        }, false);
        // An empty listener still makes the header clickable, so taps on it are consumed by the
        // header.
        tabHeader.setOnClickListener((v)->{
            //屏蔽TabHeader内点击
        });

        setScrollable();

        // Looks up the category's header row in displayItems. It finds nothing (-1) while search
        // results or own/brand lists are shown, since those have no library headers, and then the
        // tap does nothing.
        nameAdapter.setItemListener(position -> {
            if (fontCategories == null || fontCategories.size() == 0) {
                return;
            }

            String fontCategory = fontCategories.get(position);
            int dstposition = displayItems.indexOf(fontCategory);
            if (dstposition != -1) {
                new CategorySmoothScroller(TextWordStyleBottomViewTwo.this, getContext()).setTargetPosition(dstposition);
                // The old and new selected rows are both notified so the old highlight clears and
                // the new one draws.
                int select = nameAdapter.getSelectedIndex();
                nameAdapter.setSelectedIndex(position);
                nameAdapter.notifyItemChanged(position);
                nameAdapter.notifyItemChanged(select);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(dstposition,0);
                HashMap<String,Object> eventAttach = new HashMap<>();
                eventAttach.put("forward_event_id","点击分类");
                eventAttach.put("click_type","classification");
                eventAttach.put("classifiction_name", fontCategory);
                EventTracker.getInstance().onEvent("font_list_click",eventAttach);
            }
        });


        // The resulting scroll from scrollToPositionWithOffset also triggers onScrolled below;
        // there the category already matches the selection, so it returns early.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (position < 0 || position >= displayItems.size()) {
                        return;
                    }

                    // Keep the category list selection in sync with the first visible font
                    Object font = displayItems.get(position);
                    // A header row is its own category; a Font row maps through getStyle. Example:
                    // first visible is a Font whose style is B, at index 1 of fontCategories, so
                    // the category highlight moves to index 1.
                    String category = font instanceof String ? (String) font : ((Font) font).getStyle();
                    int select = nameAdapter.getSelectedIndex();
                    int dstPosition = fontCategories.indexOf(category);
                    // Skips work while scrolling inside the same category, so the name list only
                    // animates at category boundaries.
                    if (select == dstPosition) {
                        return;
                    }

                    if (dstPosition != -1) {
                        // SNAP_TO_START brings the newly selected category to the top of the name
                        // list instead of just into view.
                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                            @Override
                            protected int getVerticalSnapPreference() {
                                return SNAP_TO_START;
                            }
                        };
                        smoothScroller.setTargetPosition(dstPosition);
                        nameAdapter.setSelectedIndex(dstPosition);
                        nameAdapter.notifyItemChanged(dstPosition);
                        nameAdapter.notifyItemChanged(select);
                        nameRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                    }

                }
            }
        });
    }

    public TextWordStyleBottomViewTwo(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Screen-space bounds of a view. Example: a 1080x600 view whose top-left is at (0, 800) gives
     * (0, 800, 1080, 1400).
     */
    public RectF getViewRect(View view) {
        int[] vp = new int[2];
        view.getLocationOnScreen(vp);
        return new RectF(vp[0], vp[1], vp[0] + view.getWidth(), vp[1] + view.getHeight());
    }

    /**
     * The selected index is taken from the incoming list before copying, so it equals the adapter
     * position. Example: items [A, fontX, fontY] with currentFontName matching fontY selects
     * position 2. If nothing matches, the name stays set for a later submit.
     */
    private void submitItems(List<Object> items) {
        if(currentFontName != null) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (!(item instanceof Font)) {
                    continue;
                }

                Font font = (Font) item;
                if (currentFontName.equals(font.getName())) {
                    fontAdapter.setSelectedPosition(i);
                    currentFontName = null;
                    break;
                }
            }
        }

        displayItems.clear();
        displayItems.addAll(items);
        fontAdapter.notifyDataSetChanged();
        // Both adapters are refreshed because fontCategories may have been refilled by the same
        // callback.
        nameAdapter.notifyDataSetChanged();
    }

    /**
     * An empty keyword only hides the clear button and leaves the current rows as they are; cancel
     * is what restores the full list.
     */
    private void filterFonts(String keyword) {
        if(TextUtils.isEmpty(keyword)) {
            clearView.setVisibility(GONE);
        } else {
            cancelView.setVisibility(VISIBLE);
            clearView.setVisibility(VISIBLE);

            List<Object> items = new ArrayList<>();
            for (Object item : fontItems) {
                // Header strings are skipped, so results are a flat list of Font rows with no
                // categories. Matching is a case-sensitive substring test on getName.
                if (item instanceof String) {
                    continue;
                }

                Font font = (Font) item;
                if (font.getName().contains(keyword)) {
                    items.add(font);
                }
            }

            // With no matches the panel swaps to the search-empty tip and icon, and the keyword is
            // inserted into the message.
            if(items.size() == 0) {
                fontLayout.setVisibility(GONE);
                emptyLayout.setVisibility(VISIBLE);
                emptyTipText.setText("没有找到关于“" + keyword + "”相关的字体");
                emptyTipSubText.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.mipmap.ic_material_search_empty);
            } else {
                fontLayout.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                nameLayout.setVisibility(GONE);
                dividerView.setVisibility(GONE);
            }

            // Still submitted when empty, so the adapter clears old results while the tip is
            // shown.
            submitItems(items);
        }
    }

    /**
     * Brand fonts arrive as a flat Font list with no headers and no categories, so the category
     * column is emptied and category taps find nothing.
     */
    public void loadBrandFonts() {
        (new FontLibMission()).loadTeamFont(new BaseMission.MissionCallback<List<Font>>() {
            @Override
            public void onSuccess(List<Font> fonts) {
                fontItems.clear();
                fontCategories.clear();
                fontItems.addAll(fonts);
                if(fontItems.size() == 0) {
                    fontLayout.setVisibility(GONE);
                    emptyLayout.setVisibility(VISIBLE);
                    emptyTipText.setText("当前还没添加任何字体\n请前往电脑端添加品牌字体");
                    emptyTipSubText.setVisibility(View.GONE);
                    emptyIcon.setImageResource(R.mipmap.ic_brandfont_null);
                } else {
                    fontLayout.setVisibility(VISIBLE);
                    emptyLayout.setVisibility(GONE);
                }
                submitItems(fontItems);
            }

            @Override
            public void onError(int status, String cacheData) {
                showLoadError();
            }
        });
    }

    /**
     * Failures are silent while the font list is visible, so a failed reload keeps the rows
     * already on screen. The tip only appears when a tab has hidden the list and is waiting.
     */
    private void showLoadError() {
        if (fontLayout.getVisibility() == VISIBLE) {
            return;
        }
        // The icon is left as it is, so it still shows whichever icon the last empty state set.
        emptyLayout.setVisibility(VISIBLE);
        emptyTipText.setText("字体加载失败，请稍后重试");
        emptyTipSubText.setVisibility(View.GONE);
    }
}
