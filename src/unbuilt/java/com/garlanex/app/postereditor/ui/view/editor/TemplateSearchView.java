/*
 * Lets the user search the template store from inside the editor and apply a result to the current
 * project. Every query goes through searchTemplates, which writes the keyword and paging values
 * into searchParams and then replaces or extends templates, the same list the adapter displays.
 * Tapping a result checks VIP authority when needed and loads the full template into
 * templateModel. It then either confirms a single-page replacement or hands the model to
 * TemplateDetailView, whose selection calls back into replaceTemplate. The view needs a context
 * that is an Activity and from which EditorHelper can reach an editor controller.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.net.ResponseObserver;
import com.common.base.template.bean.MyProjectAlias;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomTwoAlertDialog;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.adapter.EditorTemplateAdapter;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.store.mission.template.TemplateDataMission;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;
import com.garlanex.store.data.StoreInjection;
import com.garlanex.store.data.Template;
import com.garlanex.store.data.search.SearchResultModel;
import com.garlanex.template.data.TemplateInjection;
import com.garlanex.template.data.TemplateRepository;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.AuthoritiesModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索模板页面
 */
public class TemplateSearchView extends ConstraintLayout implements LoadRecyclerView.OnLoadMoreListener, ItemClickListener, TemplateDetailView.TemplateSelectListener {

    public static int NO_SELECTION = -1;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.recycler)
    LoadRecyclerView recycler;
    @BindView(R.id.filter)
    TextView filterView;
    @BindView(R.id.filter_view)
    TemplateFilterView templateFilterView;
    /**
     * Search term sent as the keywords parameter; it is set from the text box only on an editor
     * action and emptied by cancel, so typing alone never changes it.
     */
    private String keyword;
    /**
     * 搜索结果是否清空, 下次搜索结果到达后再清空
     */
    private boolean resetOnNextResult;
    private EditorTemplateAdapter adapter;
    /**
     * Owned here and handed to the adapter at construction; searchTemplates clears and appends to
     * it in place, then calls recycler.notifyDataChanged so the grid redraws.
     */
    private List<Template> templates;
    private View emptyLayout;
    /**
     * Last template delivered by loadTemplate; replaceTemplate and applyTemplatePage read this
     * field when they run, so a confirm dialog applies whichever template was loaded most
     * recently.
     */
    private TemplateModel templateModel;
    private RecyclerScrollHelper recyclerHelper;

    private TemplateRepository templateRepo;
    private MyProjectAlias projectAlias;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds 3 only until initViews overwrites it with DensityUtil.dp2px(3); the item decoration
     * reads the converted value.
     */
    private int itemSpacing = 3;

    /**
     * Page count from the latest search result; it stays 0 until the first result arrives, so
     * onLoadMore before then sees 0 >= -1 and requests nothing.
     */
    int totalPages;
    /**
     * Zero-based page sent as the page parameter; every reset search sets it to 0, onLoadMore
     * raises it and a failed paged load lowers it again.
     */
    int currentPage = 0;
    /**
     * Query map for the store search; it starts with the project's category keys, the filter
     * listener replaces it wholesale, and every search writes four more keys into it.
     */
    private Map<String, String> searchParams = new HashMap<>();
    /**
     * Subscription of the most recent search, reset or paged; a reset search disposes it first so
     * an older response cannot arrive after the new one.
     */
    private Disposable searchDisposable;


    public TemplateSearchView(Context context) {
        this(context, null);
    }

    public TemplateSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_editor_template_search, this);
        ButterKnife.bind(this);

        // The project alias's store category and spec become the first filter values.
        projectAlias = EditorHelper.getController(getContext()).getProjectAlias();
        int specId = EditorHelper.getController(getContext()).getProjectData().getSpec();
        String logText = "specId = " + specId + ", spec = " + projectAlias.getSpec() + ", store_category = " + projectAlias.getStoreCategory();
        searchParams.put("store_category", projectAlias.getStoreCategory());
        searchParams.put("store_secondary_category", projectAlias.getSpec());

        //////// recyclerView
        recycler.setLoadMoreEnabled(true);
        // Starts with 4 columns; searchTemplates switches to 2 when the first result is wider than
        // it is tall.
        gridLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(gridLayoutManager);
        itemSpacing = DensityUtil.dp2px(itemSpacing);
        // Each cell gets itemSpacing on the left and right and twice that on top; if dp2px(3)
        // gives 6 pixels, the offsets are 6, 6 and 12.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = itemSpacing;
                outRect.right = itemSpacing;
                outRect.top = itemSpacing * 2;
            }
        });
        templates = new ArrayList<>();
        adapter = new EditorTemplateAdapter(templates);
        adapter.setShowCollect(true);
        recycler.setAdapter(adapter);
        recycler.setLoadMoreListener(this);

        keyword = "";
        // An empty-keyword search runs at once so the grid is filled before the user types.
        searchTemplates(true);

        // Cancel empties both the text and the keyword, then reruns the empty search from page 0.
        cancel.setOnClickListener(view -> {
            etSearch.getText().clear();
            keyword = "";
            searchTemplates(true);
        });

        // Clear only empties the text; keyword and results stay until the next search, while
        // afterTextChanged hides cancel and clear and shows the filter button again.
        clear.setOnClickListener(view -> {
            etSearch.getText().clear();
        });

        ///////// 搜索框内容变化监听
        emptyLayout = findViewById(R.id.empty_layout);

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancel and clear appear only while there is text; the filter button takes their
                // place when the box is empty.
                if (etSearch.getText().toString().length() > 0) {
                    cancel.setVisibility(View.VISIBLE);
                    clear.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.GONE);
                    clear.setVisibility(View.GONE);
                    filterView.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 搜索框
         */
        etSearch.setOnFocusChangeListener((view, hasFocus) -> {
        });
        /**
         * 搜索框
         */
        etSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Any editor action, whatever its id, starts a fresh search; the list is cleared when
            // the response arrives, so the old grid stays visible until then.
            resetOnNextResult = true;
            keyword = etSearch.getText().toString();
            searchTemplates(true);
            // The cast requires this view's context to be an Activity; any other context throws
            // ClassCastException here.
            KeyboardUtils2.hideKeyboard((Activity) getContext());// 隐藏键盘
            EventTracker.trackEvent(EditorHelper.getController(getContext()).getProjectData(), "模板搜索");
            return true;
        });


        adapter.setOnItemClickListener(this);

        /////////// filter view
        templateFilterView.setFilters(specId, searchParams);
        filterView.setOnClickListener(view -> {
            boolean visible = templateFilterView.getVisibility() == View.VISIBLE;
            templateFilterView.setVisibility(visible ? View.GONE : View.VISIBLE);
        });
        filterView.setText("筛选");
        filterView.setTextColor(Color.parseColor("#222222"));

        templateFilterView.setOnFilterChangeListener((filter, selectedIndexes) -> {
            // The listener's map becomes searchParams, so the initial category entries remain only
            // if that map carries them.
            searchParams = filter;
            // Only an index above 0 counts as an active filter: indexes {0, 2, 1} give 2, so the
            // label shows (2) in the second colour, while all zeros restore the plain label and
            // colour.
            int count = 0;
            for (int selectedIndex : selectedIndexes) {
                if (selectedIndex > 0) {
                    count++;
                }
            }
            if (count > 0) {
                filterView.setText(String.format("筛选 (%d)", count));
                filterView.setTextColor(Color.parseColor("#187cea"));
            } else {
                filterView.setText("筛选");
                filterView.setTextColor(Color.parseColor("#222222"));
            }
            searchTemplates(true);
        });
        /////////// favorites
        adapter.setOnCollectClickListener(pos -> {
            Template template = templates.get(pos);
            if (template == null) {
                return;
            }

            if (!template.isCollect()) {
                templateRepo.collect(DefaultUserRepo.getInstance().getLoginUid(), template.getTemplateId())
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new CollectSubscriber(this, template));
            } else {
                templateRepo.cancelCollect(DefaultUserRepo.getInstance().getLoginUid(), template.getTemplateId())
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new UncollectSubscriber(this, template));
            }
        });

        templateRepo = TemplateInjection.INSTANCE.provideTemplateRepository();
        // Created last; onDetachedFromWindow releases it and onVisibilityChanged pauses it.
        recyclerHelper = new RecyclerScrollHelper(recycler);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recyclerHelper.release();
    }

    @Override
    public void onLoadMore() {
        // With totalPages 3, pages 0, 1 and 2 are requested; the next call sees 2 == 2 and only
        // ends the loading indicator.
        if (currentPage >= totalPages - 1) {
            if (recycler != null && recycler.isLoading()) {
                recycler.setLoadComplete();
            }
            return;
        }
        currentPage++;
        searchTemplates(false);
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // recycler stays null until ButterKnife.bind runs in initViews, so visibility callbacks
        // that come earlier are ignored.
        if (recycler == null) {
            return;
        }
        // Nested scrolling is enabled only while visible; the helper is paused on GONE but not on
        // INVISIBLE.
        recycler.setNestedScrollingEnabled(visibility == View.VISIBLE);
        if (visibility == View.GONE) {
            recyclerHelper.pause();
        }
    }

    /**
     * Loads the full template for an id; on error the message is shown as a toast.
     */
    public void loadTemplate(String templateId) {
        new TemplateDataMission(templateId).load(new MissionCallback<TemplateModel>() {
            @Override
            public void onSuccess(TemplateModel tplData) {
                // Stored before onTemplateLoaded runs, because the later steps read this field
                // rather than a parameter.
                templateModel = tplData;

                onTemplateLoaded();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onTemplateSelected(int templateIndex) {
        replaceTemplate(templateIndex);
    }

    /**
     * 模板选择完成
     */
    private void onTemplateLoaded() {
        // With no preview list nothing happens; exactly one page goes straight to the replace
        // confirmation, and any other count, including zero, opens TemplateDetailView, which
        // reports the chosen page through onTemplateSelected.
        if (templateModel.getPagePreviews() == null) {
            return;
        }
        if (templateModel.getPagePreviews().size() == 1) {
            replaceTemplate(0);
        } else {
            TemplateDetailView detailView = (TemplateDetailView) EditorViewProvider.from(getContext()).getView(TemplateDetailView.class);
            detailView.setTemplateModel(templateModel);
            detailView.setListener(this);
        }
    }

    /**
     * @param pageIndex 小于0时替换整个模板
     */

    private void replaceTemplate(int pageIndex) {
        try {
            // A non-negative index always goes through the confirmation dialog; only a negative
            // one applies the whole template immediately.
            if (pageIndex >= 0) {
                showReplaceConfirm(pageIndex);
            } else {
                EditorController controller = EditorHelper.getController(getContext());
                // -2: 替换整个模板
                controller.applyTemplate(null, templateModel, -2);
                EventTracker.trackEvent(EditorHelper.getController(getContext()).getProjectData(), "模板全部替换");
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed apply shows the user nothing.
            e.printStackTrace();
        }

    }

    /**
     * @param templateIndex 在模板中的索引，该模板页替换当前页
     */
    private void applyTemplatePage(int templateIndex) {
        try {
            EditorController controller = EditorHelper.getController(getContext());

            // Builds a page from element templateIndex of the json array in the template's pdata,
            // sized with the controller's current page width and height.
            PageData pageData = DataFactory.createPage(new JsonObject2(templateModel.getPdata()).optArray("json").optObject(templateIndex), controller.getPageWidth(), controller.getPageHeight());

            // -1: 替换单页
            controller.applyTemplate(pageData, templateModel, -1);
            EventTracker.trackEvent(EditorHelper.getController(getContext()).getProjectData(), "模板点击使用");
            // The new page becomes the selected one only after it has been applied.
            controller.selectPage(pageData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showReplaceConfirm(final int templateIndex) {
        CustomTwoAlertDialog dialog = new CustomTwoAlertDialog(getContext());
        dialog.setTitle("当前页面替换");
        dialog.setMessage("将会替换当前页的所有内容，是否继续操作？");
        // Only the negative button's listener applies the page, while the positive one only
        // dismisses; templateIndex is captured now, but templateModel is read when the button is
        // pressed.
        dialog.setNegativeButton("确定替换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                applyTemplatePage(templateIndex);
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Records an analytics event each time the dialog is shown.
        com.garlanex.app.h5editor.utils.AnalyticsTracker.getInstance().trackEvent("editor_quit_confirm_popup", 0L, "", "");
        dialog.show();
    }

    /**
     * 点击模板
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // A null entry is skipped; VIP-free templates check the user's authority first, and all
        // other templates load directly.
        final Template template = templates.get(position);
        if (template == null) {
            return;
        }
        final String templateId = template.getTemplateId();
        if (template.isVipFree()) {
            checkAuthorityAndLoad(templateId);
        } else {
            loadTemplate(templateId);
        }
    }

    /**
     * vip免费模板 校验权限
     *
     * @param templateId
     */
    public void checkAuthorityAndLoad(final String templateId) {
        DefaultUserRepo.getInstance().getUserAuthoritiesObservable().compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<AuthoritiesModel>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AuthoritiesModel model) {
                // Only the maka and poster edit types are handled: a granted flag loads the
                // template, a missing one opens the VIP page tagged template_search, and any other
                // edit type or a failed authority request does nothing.
                String editType = EditorHelper.getController(getContext()).getProjectData().getEditType();
                if ("maka".equals(editType)) {
                    if (model.getAuthority().getEnableMaka()) {
                        loadTemplate(templateId);
                    } else {
                        new JumpUtil().openVipPage(getContext(), true, "template_search", null, null);
                    }
                } else if ("poster".equals(editType)) {
                    if (model.getAuthority().getEnablePoster()) {
                        loadTemplate(templateId);
                    } else {
                        new JumpUtil().openVipPage(getContext(), true, "template_search", null, null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    private void searchTemplates(final boolean reset) {
        if (reset) {
            // A reset search restarts at page 0 and disposes the previous request so that
            // request's late result cannot mix into the new list.
            currentPage = 0;
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }
        }

        // These four keys go into whatever map searchParams holds now, including a map supplied by
        // the filter listener.
        searchParams.put("keywords", keyword);
        searchParams.put("spec", projectAlias.getSpec());
        searchParams.put("page", String.valueOf(currentPage));
        searchParams.put("use_tag_alias", "1");

        StoreInjection.INSTANCE.provideSearchRepository().getSearchResults(searchParams).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<SearchResultModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so the next reset search can cancel this request.
                searchDisposable = d;
            }

            @Override
            public void onNext(SearchResultModel searchResultModel) {
                // A reset search replaces the list, and a paged one appends to it.
                if (reset) {
                    templates.clear();
                }

                totalPages = searchResultModel.getTotalPageNum();

                if (resetOnNextResult) {
                    templates.clear();
                    resetOnNextResult = false;
                }
                List<Template> templateList = searchResultModel.getTemplates();
                if (templateList != null && templateList.size() > 0) {
                    templates.addAll(templateList);
                }
                totalPages = searchResultModel.getTotalPageNum();

                if (templates.size() > 0) {
                    Template template = templates.get(0);
                    // Layout follows the first template only: 1080 by 720 gives 2 columns, while
                    // 720 by 1080 or a square gives 4, and the adapter gets the same count and
                    // design size.
                    gridLayoutManager.setSpanCount(template.getWidthSearch() > template.getHeightSearch() ? 2 : 4);
                    adapter.setColumnCount(template.getWidthSearch() > template.getHeightSearch() ? 2 : 4);
                    adapter.setDesignSize(template.getWidthSearch(), template.getHeightSearch());
                }

                recycler.notifyDataChanged();
                // Ends the load-more indicator when this response answered a load-more request.
                if (recycler.isLoading()) {
                    recycler.setLoadComplete();
                }
                // An empty list after the update swaps the grid for emptyLayout.
                if (templates.size() == 0) {
                    emptyLayout.setVisibility(VISIBLE);
                    recycler.setVisibility(GONE);
                } else {
                    emptyLayout.setVisibility(GONE);
                    recycler.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                // A failed paged load steps currentPage back, so if page 2 fails it returns to 1
                // and the next onLoadMore asks for page 2 again.
                if (!reset) {
                    currentPage--;
                }
                if (recycler.isLoading()) {
                    recycler.setLoadComplete();
                }
                ToastUtil.show("数据加载失败");
            }
        });
    }
}
