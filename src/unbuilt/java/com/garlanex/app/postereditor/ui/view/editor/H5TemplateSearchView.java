/*
 * A three-tab bottom panel in the editor that lists page templates from a template library, bought
 * templates and the user's own templates, all inside one RecyclerView whose DelegateAdapter gets a
 * different set of sub-adapters per tab. Building the view starts the loads: categories, then the
 * materials of the selected category; the bought list; and the user's formats, which are merged
 * with details of the project's current template fetched over HTTP. Library browsing and keyword
 * search both write into the same templates list, and the searching flag decides which one handles
 * load-more. Clicking a template builds a FormatLibModel, caches it to a file on an IO thread,
 * reads it back, resolves the page JSON from an asset, inline pdata or a URL, and replaces the
 * editor's current page with the built PageData. Detaching cancels the pending missions and the
 * HTTP call.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.data.loader.DataCallbacks;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.mission.MyFormatMission;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.materialstore.mission.MaterialCategoryMission;
import com.garlanex.app.materialstore.mission.MaterialLibMission;
import com.garlanex.app.materialstore.mission.MaterialMissionTask;
import com.garlanex.app.materialstore.mission.MaterialSearchMission;
import com.garlanex.app.materialstore.model.GetNameInterface;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.ui.adapter.BoughtTemplateAdapter;
import com.garlanex.app.postereditor.ui.adapter.H5TemplateAdapter;
import com.garlanex.app.postereditor.ui.adapter.H5TemplateSearchAdapter;
import com.garlanex.app.postereditor.ui.adapter.MaterialCategoryAdapter;
import com.garlanex.app.postereditor.ui.adapter.MyTemplateAdapter;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.StringLoadCallback;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5设计模版列表
 */
public class H5TemplateSearchView extends ConstraintLayout {
    @BindView(R.id.recycler)
    RecyclerView recycler;

    /**
     * One VirtualLayoutManager and DelegateAdapter are shared by all tabs; setHeader clears the
     * DelegateAdapter and adds the sub-adapters for the chosen tab.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    H5TemplateSearchAdapter searchAdapter;
    H5TemplateAdapter templateAdapter;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.header)
    BottomTabHeader header;
    BoughtTemplateAdapter boughtAdapter;

    private MyTemplateAdapter myTemplateAdapter;

    MaterialCategoryAdapter categoryAdapter;
    private MaterialCategoryMission categoryMission;
    private MaterialMissionTask materialMission;
    private MaterialLibMission materialLibMission;
    private LoadingDialog loadingDialog;
    private Disposable disposable;
    private MaterialSearchMission searchMission;
    private RecyclerScrollHelper scrollHelper;

    /**
     * Filled from the category load with MaterialFirstCateModel items; loadMaterials casts entries
     * back to that type.
     */
    private List<GetNameInterface> categories = new ArrayList<>();
    /**
     * Shared by H5TemplateAdapter, the category mission and the search mission, so each of them
     * replaces or appends items in this one list.
     */
    private List<MaterialsModel> templates = new ArrayList<>();
    private List<MaterialsModel> boughtTemplates = new ArrayList<>();
    /**
     * Kept parallel to myTemplates: every FormatLibModel gets one category entry at the same
     * index, and that index is what onMyTemplateClick uses.
     */
    private List<GetNameInterface> myCategories = new ArrayList<>();
    private List<FormatLibModel> myTemplates = new ArrayList<>();

    /**
     * True while a keyword search is active; load-more then pages through search results instead
     * of the selected category.
     */
    private boolean searching;
    /**
     * Index into categories; starts at 0, so the first category loads once the category list
     * arrives.
     */
    private int selectedCategory;
    private MyFormatMission formatMission;
    /**
     * The pending template-detail request from loadCurrentTemplate, kept so it can be cancelled on
     * detach.
     */
    private Call loadCall;

    public H5TemplateSearchView(Context context) {
        this(context, null);
    }

    public H5TemplateSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5TemplateSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each mission is cancelled and set to null, so a later loadMaterials or loadMyFormats
        // call builds a fresh one instead of reusing a cancelled one.
        if (materialLibMission != null) {
            materialLibMission.cancel();
            materialLibMission = null;
        }

        if (categoryMission != null) {
            categoryMission.cancel();
            categoryMission = null;
        }

        if (formatMission != null) {
            formatMission.cancel();
            formatMission = null;
        }

        if (loadCall != null) {
            loadCall.cancel();
            loadCall = null;
        }

        // Disposes the latest subscription stored by applyFormatModel or applyFormatJson.
        DisposableUtils.dispose(disposable);
        scrollHelper.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Returns early if this runs before initViews has bound recycler.
        if (recycler == null) return;

        // Nested scrolling is enabled only while the panel is visible.
        recycler.setNestedScrollingEnabled(visibility == VISIBLE);

        if (visibility == GONE) {
            // The scroll helper is paused only for GONE, not for INVISIBLE.
            scrollHelper.pause();
        }
    }

    public void setHeader(View view) {

        // The tapped tab view's tag must be a non-null String equal to one of the titles passed to
        // header.addTab, since a null switch value throws and an unknown title leaves the list
        // empty.
        String title = (String) view.getTag();
        emptyLayout.setVisibility(View.GONE);
        // All sub-adapters are removed first, so each tab shows only its own sections.
        delegateAdapter.clear();

        switch (title) {
            case "模版库":
                delegateAdapter.addAdapter(searchAdapter);
                delegateAdapter.addAdapter(categoryAdapter);
                delegateAdapter.addAdapter(templateAdapter);
                break;

            case "已购":
                delegateAdapter.addAdapter(boughtAdapter);

                // The empty state is decided only at the moment of switching; items that arrive
                // later do not hide it until the tab is chosen again.
                if (boughtTemplates.size() == 0) {
                    emptyLayout.setVisibility(VISIBLE);
                }
                break;

            case "我的":
                delegateAdapter.addAdapter(myTemplateAdapter);

                if (myTemplates.size() == 0) {
                    emptyLayout.setVisibility(VISIBLE);
                }
                break;
        }
        delegateAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_h5_editor_template_search, this);
        // Binding must follow inflation so recycler, emptyLayout and header point at the inflated
        // views before they are used below.
        ButterKnife.bind(this);

        layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(layoutManager);

        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(delegateAdapter);

        searchAdapter = new H5TemplateSearchAdapter();

        categoryAdapter = new MaterialCategoryAdapter(categories);
        // Section order in the library tab is search box, category strip, then template grid;
        // setHeader rebuilds the same order.
        delegateAdapter.addAdapter(searchAdapter);
        delegateAdapter.addAdapter(categoryAdapter);

        templateAdapter = new H5TemplateAdapter(getContext(), templates);
        delegateAdapter.addAdapter(templateAdapter);

        // A new category drops the existing mission so paging starts again from the first page of
        // that category instead of continuing the old one.
        categoryAdapter.setItemClickListener(position -> {
            selectedCategory = position;
            if (materialLibMission != null) {
                materialLibMission.cancel();
                materialLibMission = null;
            }
            loadMaterials(position, false);
        });

        // Library items are applied by their position in the shared templates list, which may hold
        // search results instead of category results.
        templateAdapter.setOnReplaceListener(new OnItemClickListener2() {
            @Override
            public void onReplace(int position) {
                onTemplateClick(templates, position);
            }
        });


        categoryMission = new MaterialCategoryMission("format_maka");

        // Materials can only load once categories exist, because loadMaterials returns early for
        // an index outside categories; this success callback makes that first call.
        categoryMission.load(new MissionCallback<List<MaterialFirstCateModel>>() {
            @Override
            public void onSuccess(List<MaterialFirstCateModel> models) {
                categories.clear();
                categories.addAll(models);
                loadMaterials(selectedCategory, false);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });


        // All three tabs route to setHeader, and the first one is passed true while the others are
        // passed false.
        header.addTab("模版库", this::setHeader, true);
        header.addTab("已购", this::setHeader, false);
        header.addTab("我的", this::setHeader, false);
        // 已购
        materialMission = new MaterialMissionTask("format_maka", new MaterialMissionTask.MaterialMissionListener() {
            @Override
            public void onLoad(List<MaterialsModel> materialsModels) {
                if (materialsModels == null) return;
                boughtTemplates.clear();
                boughtTemplates.addAll(materialsModels);
            }

            @Override
            public void onLoadMore(List<MaterialsModel> materialsModels) {
                boughtTemplates.addAll(materialsModels);
            }
        });
        materialMission.load();

        // Built after materialMission.load() but sharing the boughtTemplates list, so results that
        // land later still reach it.
        boughtAdapter = new BoughtTemplateAdapter(getContext(), boughtTemplates);

        // 加载我的模版列表
        loadMyFormats(false);

        // Receives the same myCategories and myTemplates lists that setFormatModels and
        // appendFormatModels fill.
        myTemplateAdapter = new MyTemplateAdapter(myCategories, myTemplates);

        boughtAdapter.setItemClickListener(this::onBoughtTemplateClick);
        myTemplateAdapter.setTemplateClickListener(new MyTemplateAdapter.TemplateClickListener() {
            @Override
            public void onItemClick(int category, int position) {
                onMyTemplateClick(myTemplates, category, position);
            }
        });

        scrollHelper = new RecyclerScrollHelper(recycler);
        // Search results replace templates on a new search and are appended on load-more, both
        // refreshing the template grid.
        searchMission = new MaterialSearchMission("format_maka", new DataCallbacks.ListCallback<MaterialsModel>() {
            @Override
            public void onLoad(List<MaterialsModel> list) {
                templates.clear();
                templates.addAll(list);
                templateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore(List<MaterialsModel> list) {
                // 加载更多
                templates.addAll(list);
                templateAdapter.notifyDataSetChanged();
            }
        });

        searchAdapter.setSearchListener(query -> {
            // A null query means the search was cleared, so browsing resumes from the first page
            // of the selected category.
            if (query == null) {
                searching = false;
                loadMaterials(selectedCategory, false);
            } else {
                searching = true;
                searchMission.setKeyword(query);
                searchMission.loadData();
            }
        });
        // Load-more pages whichever source currently fills templates, chosen by the searching
        // flag.
        templateAdapter.setLoadMoreListener(() -> {
            if (searching) {
                searchMission.loadMoreData();
            } else {
                loadMaterials(selectedCategory, true);
            }
        });
    }

    /**
     * Loads a page of the category at position into templates, or the next page when more is true.
     */
    public void loadMaterials(int position, boolean more) {
        // The mission is built once and reused for paging. A category click and
        // onDetachedFromWindow null it, so the next call rebuilds it.
        if (materialLibMission == null)
            materialLibMission = new MaterialLibMission(new DataCallbacks.ListCallback<MaterialsModel>() {
                // A first page replaces everything in templates.
                @Override
                public void onLoad(List<MaterialsModel> materialsModels) {
                    templates.clear();
                    templates.addAll(materialsModels);
                    templateAdapter.notifyDataSetChanged();
                }

                // A later page is appended to templates.
                @Override
                public void onLoadMore(List<MaterialsModel> materialsModels) {
                    templates.addAll(materialsModels);
                    templateAdapter.notifyDataSetChanged();
                }
            }, "format_maka");

        // A position that does not index an entry already in categories is ignored, and those
        // entries must be MaterialFirstCateModel. That is why the first call waits for the
        // category load to succeed.
        if (position < 0 || position >= categories.size()) return;
        // The category id narrows the mission, for example position 2 with five categories loaded
        // filters by the third category's id.
        String cate = ((MaterialFirstCateModel) categories.get(position)).getId();
        materialLibMission.filterByCate2(cate);
        if (more) materialLibMission.loadMoreData();
        else materialLibMission.loadData();
    }

    /**
     * Unlike the other click handlers, there is no range check here, so position must index
     * boughtTemplates; only the material id and JSON path are carried over and the first page is
     * applied.
     */
    public void onBoughtTemplateClick(int position) {
        MaterialsModel model = boughtTemplates.get(position);
        if (model == null) return;
        FormatLibModel formatLibModel = new FormatLibModel();
        formatLibModel.setMaterialId(model.getMaterialId());
        formatLibModel.setJsonUrl(model.getPath());
        applyFormatModel(formatLibModel, 0);
    }

    /**
     * Template id and lease flag come from the current project, with a null template id turned
     * into an empty string; they are only read into the mission when it is first built, so later
     * calls reuse the first values.
     */
    public void loadMyFormats(boolean more) {
        EditorController controller = EditorHelper.getController(getContext());
        String template = controller.getProjectData().getTemplateId();
        String enableLease = controller.getProjectData().getEnableLease();
        if (template == null) template = "";

        if (formatMission == null) {
            formatMission = new MyFormatMission(new DataCallbacks.ListCallback<FormatLibModel>() {
                @Override
                public void onLoad(List<FormatLibModel> models) {
                    // 加载当前项目的模版信息
                    loadCurrentTemplate(models);

                }

                @Override
                public void onLoadMore(List<FormatLibModel> models) {
                    if (models == null) return;
                    appendFormatModels(models);
                }
            }, template, enableLease);
        }

        if (more) {
            formatMission.loadMoreData();
        } else {
            formatMission.loadData();
        }
    }

    /**
     * An empty page leaves both lists unchanged, because toCategoryModels returns null for it;
     * otherwise one category per model keeps the two lists aligned.
     */
    private void appendFormatModels(List<FormatLibModel> models) {
        final List<MaterialFirstCateModel> cates = toCategoryModels(models);
        if (cates == null) return;
        myCategories.addAll(cates);
        myTemplates.addAll(models);
    }

    /**
     * Puts current, if given, at index 0 of models, which changes the caller's list. It then
     * replaces myCategories and myTemplates and marks the first category selected. For example,
     * current plus three models gives four entries with the current template first and selected.
     * When both arguments are null, or models is empty and current is null, nothing changes.
     */
    private void setFormatModels(FormatLibModel current, List<FormatLibModel> models) {
        if (models != null) {
            if (current != null)
                models.add(0, current);

            final List<MaterialFirstCateModel> cates = toCategoryModels(models);
            if (cates == null) return;
            cates.get(0).setSelected(true);
            myCategories.clear();
            myCategories.addAll(cates);
            myTemplates.clear();
            myTemplates.addAll(models);
        } else if (current != null) {
            List<FormatLibModel> temp = new ArrayList<>();
            temp.add(current);
            final List<MaterialFirstCateModel> cates = toCategoryModels(temp);
            if (cates == null) return;
            cates.get(0).setSelected(true);
            myCategories.clear();
            myCategories.addAll(cates);
            myTemplates.clear();
            myTemplates.addAll(temp);
        }
    }

    /**
     * Without a template id on the project, the loaded list is used as is; otherwise the template
     * detail is fetched first and built into a "current template" entry.
     */
    private void loadCurrentTemplate(List<FormatLibModel> models) {

        EditorController controller = EditorHelper.getController(getContext());
        String versionId = controller.getProjectData().getTemplateId();
        String enableLease = controller.getProjectData().getEnableLease();

        if (TextUtils.isEmpty(versionId)) {
            setFormatModels(null, models);
            return;
        }

        loadCall = HttpManager.getInstance().enqueue(HttpConfig.TEMPLATE_DETAIL_URL + versionId, new StringLoadCallback() {
            @Override
            public void onLoadSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only a body code of 200 produces the current-template entry; any other code,
                    // or any parsing exception below, falls back to the list alone.
                    if (code == 200) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String version = jsonData.getString("version");
                        JSONObject pdata = jsonData.getJSONObject("pdata");
                        JSONArray imgUrls = jsonData.getJSONArray("imgUrls");

                        // imgUrls is parsed with Gson into a list of strings used as the entry's
                        // page captures.
                        List<String> captures = GsonProvider.get().fromJson(imgUrls.toString(), new TypeToken<List<String>>() {
                        }.getType());

                        FormatLibModel current = new FormatLibModel();
                        current.setVersion(version);
                        current.setTitle("当前模板");
                        // The entry's id is the project's template id, and its page data is kept
                        // as the raw pdata string for applyFormatJson to parse.
                        current.setId(versionId);
                        current.setPData(pdata.toString());
                        current.setCaptures(captures);
                        current.setEnableLease(enableLease);
                        setFormatModels(current, models);
                    } else {
                        setFormatModels(null, models);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setFormatModels(null, models);
                }
            }
        });
    }

    /**
     * Runs the request synchronously with execute, so it must be called off the main thread, as
     * the IO-scheduled map in applyFormatJson does. Returns null for a non-success status or a
     * missing body, closing the response in those cases. Otherwise it parses data.pdata and
     * returns a new JsonObject2 built from its string form.
     */
    private JsonObject2 fetchPageData(String url) throws IOException, JSONException {
        final Response response = HttpManager.getInstance()
                .createCall(url, "GET", null)
                .execute();

        if (!response.isSuccessful()) {
            response.close();
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            response.close();
            return null;
        }
        final String json = body.string();
        final JsonObject2 root = new JsonObject2(json);
        final JsonObject2 pdata = root.getJSONObject("data").getJSONObject("pdata");
        return new JsonObject2(pdata.toString());
    }

    private List<MaterialFirstCateModel> toCategoryModels(List<FormatLibModel> models) {
        // An empty list yields null rather than an empty list, which every caller treats as
        // "change nothing".
        if (models.size() <= 0) return null;
        final List<MaterialFirstCateModel> list = new ArrayList<>();
        for (FormatLibModel model : models) {
            MaterialFirstCateModel cate = new MaterialFirstCateModel();
            cate.setName(model.getTitle());
            cate.setEnableLease(model.getEnableLease());
            list.add(cate);
        }
        return list;
    }

    /**
     * Out-of-range positions are ignored; the category is carried as the type so applyFormatJson
     * can pick the magic branch, and the first page is applied.
     */
    public void onTemplateClick(List<MaterialsModel> data, int position) {
        if (position < 0 || position >= data.size()) return;
        MaterialsModel model = data.get(position);
        FormatLibModel formatLibModel = new FormatLibModel();
        formatLibModel.setMaterialId(model.getMaterialId());
        formatLibModel.setJsonUrl(model.getPath());
        formatLibModel.setType(model.getCategory());
        formatLibModel.setFirstImage(model.getPreviewImage());
        applyFormatModel(formatLibModel, 0);
    }

    /**
     * templateIndex is both the category index and the index into data, since the two lists are
     * kept parallel; pageIndex picks the page inside that template's JSON array.
     */
    public void onMyTemplateClick(List<FormatLibModel> data, int templateIndex, int pageIndex) {
        if (templateIndex < 0 || templateIndex >= data.size()) return;
        applyFormatModel(data.get(templateIndex), pageIndex);
    }

    /**
     * Saves the model to a file under the fixed key "formatModel", so every apply overwrites the
     * same cache entry, then passes the key to applyFormatJson. The map returns an empty string
     * when saving fails, and onNext turns that into an error toast. Cancelling the loading dialog
     * disposes the subscription.
     */
    public void applyFormatModel(FormatLibModel templateModel, int pageIndex) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();

        Observable.just(templateModel)
                .map(new Function<FormatLibModel, String>() {
                    @Override
                    public String apply(FormatLibModel formatLibModel) throws Exception {
                        if (!FileUtil.saveObject(formatLibModel, "formatModel")) {
                            return "";
                        }
                        return "formatModel";
                    }
                })
                .compose(RxSchedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(final Disposable disposable) throws Exception {
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DisposableUtils.dispose(disposable);
                            }
                        });
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the field so detaching from the window disposes it.
                        disposable = d;
                    }

                    @Override
                    public void onNext(String cacheKey) {
                        loadingDialog.dismiss();
                        if (TextUtils.isEmpty(cacheKey)) {
                            ToastUtil.showToast("数据异常");
                            return;
                        }

                        applyFormatJson(cacheKey, pageIndex);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the cached model back and builds one PageData, sized to the project's page width and
     * height, on the IO scheduler. It then swaps it in for the editor's current page. Any
     * exception in the chain, such as a missing page index or a null fetch result, ends in onError
     * with a failure toast.
     */
    private void applyFormatJson(String cacheKey, int pageIndex) {

        EditorController controller = EditorHelper.getController(getContext());

        Observable.just(cacheKey)
                .map(new Function<String, FormatLibModel>() {
                    @Override
                    public FormatLibModel apply(String s) throws Exception {
                        return (FormatLibModel) FileUtil.readObject(s);
                    }
                })
                .map(new Function<FormatLibModel, PageData>() {
                    @Override
                    public PageData apply(FormatLibModel model) throws Exception {
                        String materialId = model.getMaterialId();
                        JsonObject2 pageSize = new JsonObject2();
                        pageSize.put("width", controller.getProjectData().getPageWidth());
                        pageSize.put("height", controller.getProjectData().getPageHeight());

                        // magic 类型模版读取本地页面 json
                        if ("magic".equals(model.getType())) {
                            String path = "editor/magicPages/" + model.getJsonUrl() + ".json";
                            String json = FileUtil.readAsset(getContext(), path);

                            try {
                                JsonObject2 jsonObject2 = new JsonObject2(json);
                                jsonObject2.put("size", pageSize);

                                PageData pageData = DataFactory.createPage(jsonObject2, controller.getProjectData(), controller.getPageSettings());
                                // The magic path sets materialId only when it is non-empty, while
                                // the path below always sets it.
                                if (!TextUtils.isEmpty(materialId)) {
                                    pageData.getAttrs().set("materialId", materialId);
                                }
                                return pageData;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        JsonObject2 jsonObject2 = null;
                        try {
                            // A missing or unparsable pdata string leaves jsonObject2 null, which
                            // triggers the network fetch.
                            jsonObject2 = new JsonObject2(model.getPData());
                        } catch (Exception ignored) {
                        }

                        if (jsonObject2 == null) {
                            // URLs starting with "http" are used as they are; anything else is
                            // treated as relative to JSON_BASE_URL.
                            String url = model.getJsonUrl().startsWith("http") ? model.getJsonUrl() : HttpConfig.JSON_BASE_URL + model.getJsonUrl();
                            jsonObject2 = fetchPageData(url);
                        }

                        // pageIndex must index the template's "json" array; one past the end
                        // throws and goes to onError.
                        JsonObject2 pageObject = jsonObject2.getJSONArray("json").getJSONObject(pageIndex);
                        // Every page gets the project's size, whatever size the template page had.
                        pageObject.put("size", pageSize);
                        PageData pageData = DataFactory.createPage(pageObject, controller.getProjectData(), controller.getPageSettings());
                        pageData.getAttrs().set("materialId", materialId);
                        return pageData;
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(new Observer<PageData>() {
                    @Override
                    public void onError(Throwable e) {
                        // This dismisses the controller's loading dialog, not the one created in
                        // applyFormatModel, which onNext there already dismissed.
                        controller.getLoadingDialog().dismiss();
                        ToastUtil.showError("加载模版数据失败");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // Cancelling the controller's dialog disposes this load.
                        controller.getLoadingDialog().setOnCancelListener(dialogInterface -> DisposableUtils.dispose(disposable));
                    }

                    @Override
                    public void onNext(PageData page) {
                        if (page != null) {
                            PageData oldPage = controller.getCurrentPage();
                            if (oldPage != null) {
                                page.setProjectData(oldPage.getProjectData());
                                // The new page is inserted right after the current one and the
                                // current one is then removed, keeping its project data, so the
                                // template takes the old page's place.
                                controller.addPage(page, oldPage.getIndex() + 1);
                                controller.removePage(oldPage);
                            }
                        } else {
                            ToastUtil.showError("加载模版数据失败");
                        }
                        controller.getLoadingDialog().dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
