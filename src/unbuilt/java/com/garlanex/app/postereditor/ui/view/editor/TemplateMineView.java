/*
 * A panel that lists the user's templates under three tabs (buy, like and member) and fills a
 * load-more grid with pages of 24 from the HTTP API. page and selectedTabId are shared state. A
 * tab switch resets page to 0, load-more increments it, and a failure rolls it back. A response is
 * used only if its tab and page still match when it arrives. Tapping an item loads the full
 * TemplateModel, after a membership check for VIP-free items. A one-page template goes straight to
 * the replace dialog. Otherwise a TemplateDetailView opens with this view as its listener. The
 * editor controller from EditorHelper must exist at construction, because setup reads spec,
 * category and page size from it.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.net.ResponseObserver;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomTwoAlertDialog;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.model.homepage.store.CollectionTemplateResult;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.adapter.EditorTemplateAdapter;
import com.garlanex.app.store.mission.template.TemplateDataMission;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.TemplateEventLogger;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;
import com.garlanex.store.data.Template;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.AuthoritiesModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TemplateMineView extends LinearLayout implements LoadRecyclerView.OnLoadMoreListener, ItemClickListener, TemplateDetailView.TemplateSelectListener {

    @BindView(R.id.buy)
    TextView buy;
    @BindView(R.id.like)
    TextView collect;
    @BindView(R.id.member)
    TextView member;

    @BindView(R.id.recycler)
    LoadRecyclerView recycler;
    @BindView(R.id.empty_layout)
    View emptyView;

    private EditorTemplateAdapter adapter;
    private boolean hasMore;
    /**
     * The editor model's spec, read once in setupViews and sent with every list request.
     */
    private int spec;
    /**
     * A 0-based page index for the selected tab. Request builders and result handlers both read
     * it.
     */
    private int page = 0;
    /**
     * Holds the id of the selected tab view and is the switch key in loadTemplates. The buy tab is
     * the default.
     */
    private int selectedTabId = R.id.buy;
    private int spacing = 3;
    private GridLayoutManager layoutManager;
    /**
     * The same list instance is given to the adapter and indexed by onItemClick. showTemplates
     * mutates it in place.
     */
    private List<Template> templates;

    /**
     * The last fully loaded template. It is set before openTemplate runs and read by applyTemplate
     * and useTemplatePage.
     */
    private TemplateModel templateModel;
    private RecyclerScrollHelper exposureHelper;
    String storeCategory;

    public TemplateMineView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateMineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateMineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @Override
    public void onTemplateSelected(int index) {
        applyTemplate(index);
    }

    /**
     * An index of 0 or more means one page and goes through a confirm dialog. Any negative index,
     * such as TemplateDetailView.REPLACE_ALL_INDEX, replaces the whole work at once with a null
     * page and mode -2. Exceptions are printed and swallowed.
     */
    private void applyTemplate(int index) {
        try {
            if (index >= 0) {
                confirmReplace(index);
            } else {
                EditorHelper.getController(getContext()).applyTemplate(null, templateModel, -2);
                TemplateEventLogger.log(EditorHelper.getController(getContext()).getEditorModel(), "模板全部替换");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void useTemplatePage(int index) {
        try {
            EditorController controller = EditorHelper.getController(getContext());
            // Example: index 2 takes the third element of the "json" child in the template's pdata
            // and builds it into a PageData using the project data and page settings. That page is
            // applied with mode -1 and then selected.
            PageData pageData = DataFactory.createPage(new JsonObject2(templateModel.getPdata()).getChild("json").getItem(index), controller.getProjectData(), controller.getPageSettings());
            controller.applyTemplate(pageData, templateModel, -1);
            TemplateEventLogger.log(EditorHelper.getController(getContext()).getEditorModel(), "模板点击使用");
            controller.selectPage(pageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmReplace(int index) {
        CustomTwoAlertDialog dialog = new CustomTwoAlertDialog(getContext());
        dialog.setTitle("当前页面替换");
        dialog.setMessage("将会替换当前页的所有内容，是否继续操作？");
        dialog.setNegativeButton("确定替换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                useTemplatePage(index);
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The event is logged when the dialog opens, before the user picks.
        EventTracker.getInstance().track("editor_quit_confirm_popup", 0, "", "");
        dialog.show();
    }

    private void setSelect(View view) {
        int id = view.getId();
        // Tapping the tab that is already selected does not reload.
        if (selectedTabId == id) {
            return;
        }
        buy.setSelected(id == R.id.buy);
        collect.setSelected(id == R.id.like);
        member.setSelected(id == R.id.member);

        selectedTabId = id;
        // Resetting to 0 before loading makes showTemplates clear the list instead of appending.
        page = 0;
        loadTemplates(selectedTabId);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exposureHelper.release();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request is sent. onLoadFailed decrements it again if
        // the request fails.
        page++;
        loadTemplates(selectedTabId);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (recycler == null) return;
        recycler.setNestedScrollingEnabled(visibility == VISIBLE);
        if (visibility == GONE) {
            exposureHelper.onHidden();
        }
    }

    private boolean isCurrentRequest(int id, int requestPage) {
        // Example: a buy-tab request for page 2 comes back after the user switched to like (page
        // 0). The ids differ, so the result is dropped.
        return id == selectedTabId && requestPage == page;
    }

    private void onLoadFailed(int id, int requestPage) {
        if (!isCurrentRequest(id, requestPage)) {
            return;
        }
        // Example: if page 3 fails, page drops to 2, so the next load-more asks for page 3 again.
        // Page 0 is never taken below zero.
        if (page > 0) {
            page--;
        }
        if (recycler.isLoading()) {
            recycler.setLoadComplete();
        }
        ToastUtil.show("数据加载失败");
    }

    private void loadTemplates(int id) {
        // Captured at send time so the handlers can compare it with the page current at response
        // time.
        final int requestPage = page;
        switch (id) {
            case R.id.buy:
                // Buy tab: page, category and spec, an empty fourth argument and a page size of
                // 24. The member tab calls the same endpoint with "1" as the fourth argument.
                MakaApplicationLike.getHttpApi().getUserTemplateListBySpec(new HttpApi.GetUserTemplateListBySpecParam(
                        page + "", storeCategory + "", spec + "", "", 24 + ""))
                        .compose(new HttpResultTransformer<List<Template>>())
                        .subscribe(new HttpObserver<List<Template>>() {

                            @Override
                            public void subscribe(@NotNull Disposable d) {
                            }

                            @Override
                            public void next(List<Template> response) {
                                if (!isCurrentRequest(id, requestPage)) {
                                    return;
                                }
                                showTemplates(response);
                            }

                            @Override
                            public void error(@NotNull Throwable t) {
                                onLoadFailed(id, requestPage);
                            }

                            @Override
                            public void completed() {
                            }
                        });
                break;
            case R.id.like:
                MakaApplicationLike.getHttpApi().getUserCollectionTemplateListBySpec(new HttpApi.GetUserCollectionTemplateListBySpecParam(
                        page + "", storeCategory + "", spec + "", 24 + ""))
                        .compose(new HttpResultTransformer<CollectionTemplateResult>())
                        .subscribe(new HttpObserver<CollectionTemplateResult>() {

                            @Override
                            public void subscribe(@NotNull Disposable d) {

                            }

                            @Override
                            public void next(CollectionTemplateResult result) {
                                if (!isCurrentRequest(id, requestPage)) {
                                    return;
                                }
                                // Collection results come back as TemplateModels and are mapped to
                                // Templates with only id, first image and price. The int cast
                                // drops any fractional part of the price.
                                List<Template> list = new ArrayList<>();
                                for (TemplateModel model : result.getTemplateModels()) {
                                    Template template = new Template();
                                    template.setTemplateId(model.getTemplateId());
                                    template.setImageUrlSearch(model.getFirstImg());
                                    template.setPrice((int) model.getPrice());
                                    list.add(template);
                                }
                                showTemplates(list);
                            }

                            @Override
                            public void error(@NotNull Throwable t) {
                                // Unlike the other two tabs, this one also prints the error before
                                // rolling back.
                                t.printStackTrace();
                                onLoadFailed(id, requestPage);
                            }

                            @Override
                            public void completed() {
                            }
                        });
                break;
            case R.id.member:
                MakaApplicationLike.getHttpApi().getUserTemplateListBySpec(new HttpApi.GetUserTemplateListBySpecParam(
                        page + "", storeCategory + "", spec + "", "1", 24 + ""))
                        .compose(new HttpResultTransformer<List<Template>>())
                        .subscribe(new HttpObserver<List<Template>>() {

                            @Override
                            public void subscribe(@NotNull Disposable d) {
                            }

                            @Override
                            public void next(List<Template> response) {
                                if (!isCurrentRequest(id, requestPage)) {
                                    return;
                                }
                                showTemplates(response);
                            }

                            @Override
                            public void error(@NotNull Throwable t) {
                                onLoadFailed(id, requestPage);
                            }

                            @Override
                            public void completed() {
                            }
                        });
                break;
        }
    }

    private void setupViews() {
        // inflate must come before ButterKnife.bind, or the ids would not be found.
        inflate(getContext(), R.layout.layout_template_mine, this);
        setOrientation(VERTICAL);
        ButterKnife.bind(this);

        buy.setOnClickListener((view) -> {
            setSelect(view);
        });
        collect.setOnClickListener((view) -> {
            setSelect(view);
        });
        member.setOnClickListener((view) -> {
            setSelect(view);
        });

        // Spec and category are captured once here. Later requests reuse them even if the editor
        // model changes.
        spec = EditorHelper.getController(getContext()).getEditorModel().getSpec();
        storeCategory = EditorHelper.getController(getContext()).getTemplateInfo().getStoreCategory();
        loadTemplates(selectedTabId);

        // Matches the default selectedTabId so the buy tab looks selected from the start.
        buy.setSelected(true);
        recycler.setLoadMoreEnabled(true);

        // Starts with 4 spans; the span count is reset below from the page shape.
        layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);


        spacing = DensityUtil.dp2px((float) spacing);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing * 2;
            }
        });


        templates = new ArrayList<>();
        adapter = new EditorTemplateAdapter(templates);
        recycler.setAdapter(adapter);
        recycler.setLoadMoreListener(this);

        adapter.setOnItemClickListener(this);
        boolean isHorizontal = false;
        int pageWidth = EditorHelper.getController(getContext()).getEditorModel().getPageWidth();
        int pageHeight = EditorHelper.getController(getContext()).getEditorModel().getPageHeight();
        if (pageWidth > pageHeight) {
            isHorizontal = true;
        }

        // Example: a 1920x1080 page gives 2 columns for both the layout manager and the adapter,
        // and a 1080x1920 page gives 4.
        layoutManager.setSpanCount(isHorizontal ? 2 : 4);
        adapter.setColumnCount(isHorizontal ? 2 : 4);
        adapter.setDesignSize(pageWidth, pageHeight);

        exposureHelper = new RecyclerScrollHelper(recycler);

    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the shared templates list. A null entry is ignored.
        Template template = templates.get(position);
        if (template == null) {
            return;
        }
        String templateId = template.getTemplateId();
        // VIP-free items are opened only after the membership check in checkAuthority.
        if (template.isVipFree()) {
            checkAuthority(templateId);
        } else {
            loadTemplateModel(templateId);
        }
    }

    public void loadTemplateModel(String templateId) {
        TemplateDataMission mission = new TemplateDataMission(templateId);
        mission.load(new MissionCallback<TemplateModel>() {
            @Override
            public void onSuccess(TemplateModel response) {
                // Stored before openTemplate, which reads the field and not the callback argument.
                templateModel = response;
                openTemplate();
            }

            // Load errors are shown as a short message.
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void openTemplate() {
        if (templateModel.getPagePreviews() == null) {
            return;
        }
        // A one-page template goes to applyTemplate(0), which shows the page-replace dialog.
        // Several pages open a TemplateDetailView whose selection comes back through
        // onTemplateSelected.
        if (templateModel.getPagePreviews().size() == 1) {
            applyTemplate(0);
        } else {
            TemplateDetailView dialog = (TemplateDetailView) EditorViewProvider.get(getContext()).open(TemplateDetailView.class);
            dialog.setTemplateModel(templateModel);
            dialog.setListener(this);
        }
    }

    private void showTemplates(List<Template> list) {
        // Page 0 replaces the list and later pages append to it. For example, a tab switch clears
        // the list, then a load-more for page 1 adds up to 24 more.
        if (page == 0) {
            templates.clear();
        }
        templates.addAll(list);
        recycler.refresh();
        // Ends the load-more indicator once the new items are in.
        if (recycler.isLoadingMore()) {
            recycler.setLoadComplete();
        }
        // The empty view shows only when the whole list is empty. A later page that returns
        // nothing leaves the grid visible.
        if (templates.size() == 0) {
            emptyView.setVisibility(VISIBLE);
            recycler.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            recycler.setVisibility(VISIBLE);
        }
    }

    /**
     * 校验用户会员权限
     */
    public void checkAuthority(String templateId) {
        // Fetches the user's authorities. Edit type "maka" checks enableMaka and "poster" checks
        // enablePoster. A granted check loads the template, and a denied one opens the VIP page.
        // Any other edit type does nothing, and so does a failed fetch.
        DefaultUserRepo.getInstance().getUserAuthoritiesObservable().compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<AuthoritiesModel>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AuthoritiesModel authoritiesModel) {
                String type = EditorHelper.getController(getContext()).getEditorModel().getEditType();
                if ("maka".equals(type)) {
                    if (authoritiesModel.getAuthority().getEnableMaka()) {
                        loadTemplateModel(templateId);
                    } else {
                        new JumpUtil().jumpToVip(getContext(), true, "template_search", null, null);
                    }
                } else if ("poster".equals(type)) {
                    if (authoritiesModel.getAuthority().getEnablePoster()) {
                        loadTemplateModel(templateId);
                    } else {
                        new JumpUtil().jumpToVip(getContext(), true, "template_search", null, null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

}
