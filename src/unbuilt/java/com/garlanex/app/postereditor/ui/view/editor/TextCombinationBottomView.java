/*
 * Bottom panel that lists text presets in one RecyclerView whose sections are chained through a
 * DelegateAdapter: an add-text entry, a header, brand default styles, a second header, and paged
 * text-combination materials. loadMaterials zips a material search for the current page with the
 * brand-default request and appends the results on the main thread; the load-more controller
 * raises page and calls it again. Tapping add text builds a plain text element, a brand style
 * first loads its font and then builds a scaled element, and a material downloads a JSON document
 * whose elements are added to the page. Both network actions show a cancellable progress dialog
 * through the context when it implements EditorCallbacks.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.common.base.template.bean.Font;
import com.common.base.utils.ClipboardUtils;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.MaterialSearchResult;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorControllerImpl;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.EditorCallbacks;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.bg.FolderImageAdapter;
import com.garlanex.app.postereditor.editor.text.AddTextAdapter;
import com.garlanex.app.postereditor.mission.FontMission;
import com.garlanex.app.postereditor.model.BrandTextDefault;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.view.RecyclerViewLoadMoreController;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文本组合底栏
 */

public class TextCombinationBottomView extends FrameLayout {
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView recyclerView;
    /**
     * Displays the materials list, which is appended to in place so range-insert notifications
     * line up with the new rows.
     */
    private FolderImageAdapter<Material> materialAdapter;
    private FolderImageAdapter<BrandTextDefault> brandAdapter;
    private RecyclerViewLoadMoreController loadMoreController;

    /**
     * Keys of the map that joins the two responses in loadMaterials.
     */
    private final String normalType = "normal";
    private final String brandType = "brand";

    private final String categoryId = "1";
    /**
     * Sent as secondary_category[0..2] alongside category 1 on every material search.
     */
    private final int[] secondaryCategoryIds = new int[]{6, 7, 8};
    /**
     * Zero-based page of material results; raised by load-more before each request and lowered
     * again on failure.
     */
    private int page = 0;
    private List<Material> materials = new ArrayList<>();
    private List<BrandTextDefault> brandStyles = new ArrayList<>();

    private RecyclerScrollHelper scrollHelper;


    public TextCombinationBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextCombinationBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCombinationBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        inflate(context, R.layout.layout_recycler_bottom_header_layout, this);
        setBackgroundColor(Color.WHITE);


        recyclerView = findViewById(R.id.recyclerview);
        // 16 dp of horizontal padding, converted to pixels, with none at the top and bottom.
        int padding = ClipboardUtils.dp2px(context, 16.0F);
        recyclerView.setPadding(padding,0,padding,0);
        layoutManager = new VirtualLayoutManager(context);

        AddTextAdapter addTextAdapter = new AddTextAdapter();
        materialAdapter = new FolderImageAdapter<>(context, materials);
        // Sections appear in the order the adapters are added below.
        delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(addTextAdapter);
        // Title size 12 dp and top padding 0, converted to pixels by HeadAdapter.
        delegateAdapter.addAdapter(new HeadAdapter("文本默认样式", 12, 0));
        brandAdapter = new FolderImageAdapter<>(context, brandStyles);

        delegateAdapter.addAdapter(brandAdapter);
        delegateAdapter.addAdapter(new HeadAdapter("文本组合", 24, 0));
        delegateAdapter.addAdapter(materialAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        materialAdapter.setItemClickListener(position -> {
            // position indexes into materials, the same list the adapter was given; the item's
            // path is fetched and its elements added.
            Material material = materials.get(position);
            loadElementsFromUrl(material.getPath());
            EventTracker.trackEvent(EditorHelper.getController(getContext()).getProjectData(), "使用文本");
            String materialId = material.getMaterialId();
            String designerId = material.getDesignerId();
            EventTracker.trackMaterialUse(EditorHelper.getController(getContext()).getProjectData(), "文本", "文字组合", materialId, 0.0F, designerId, false, "");
        });


        // The first request is sent before loadMoreController exists, but its callbacks run later
        // on the main thread, after the assignments below.
        loadMaterials();
        loadMoreController = new RecyclerViewLoadMoreController();
        loadMoreController.attachTo(recyclerView);
        loadMoreController.setOnLoadmoreListener(new RecyclerViewLoadMoreController.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request, so loadMaterials sends the next page.
                page++;
                loadMaterials();
            }
        });


        // Adds a placeholder text element with fixed colour, size 48 and font tag, placed the same
        // way as brand style elements.
        addTextAdapter.setClickListener(position -> {
            ElementData data = DataFactory.createElement("ptext");
            data.setAttribute("con", "请输入文字");
            data.setAttribute("ftcolor", "#222222");
            data.setAttribute("ftsize", 48);
            EditorController controller = getEitorController();
            // Without a current page nothing is created.
            if (controller.getCurrentPage() == null) return;
            // Two thirds of the page wide, centred horizontally and two fifths down: a 900 by 1600
            // page gives width 600, left 150 and top 640.
            int width = (int) (controller.getCurrentPage().getPageWidth() / 3f * 2);
            int top = (int) (controller.getCurrentPage().getPageHeight() / 5f * 2);
            int left = (int) ((controller.getCurrentPage().getPageWidth() - width) / 2f);

            data.setAttribute("w", width);
            data.setAttribute("top", top);
            data.setAttribute("left", left);
            data.setAttribute("textalign", "center");
            data.setAttribute("opacity", 1);

            data.setAttribute("fontTag", "Alibaba-PuHuiTi-Light");
            // The open bottom panel is asked to go back before the element is added and selected.
            if (controller.getBottomPanel() != null) controller.getBottomPanel().requestBack();
            controller.addElement(data);
            controller.selectElement(data, true);
            EventTracker.trackEvent(EditorHelper.getController(getContext()).getProjectData(), "使用文本");
        });

        scrollHelper = new RecyclerScrollHelper(recyclerView);
        if (brandAdapter != null) {
            brandAdapter.setItemClickListener(position -> applyBrandStyle(brandStyles.get(position)));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the load-more listener and the scroll helper when the view leaves the window.
        loadMoreController.detach();
        scrollHelper.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Nested scrolling is enabled only while visible, and the scroll helper is told when the
        // panel is hidden with GONE but not with INVISIBLE.
        recyclerView.setNestedScrollingEnabled(visibility == View.VISIBLE);
        if (visibility == View.GONE) scrollHelper.onHidden();
    }

    private EditorController getEitorController() {
        return EditorHelper.getController(getContext());
    }

    /**
     * 加载数据
     */
    private void loadMaterials() {
        // For page 0 the query is category=1, secondary_category[0]=6, [1]=7, [2]=8 and page=0.
        Map<String, String> params = new HashMap<>();
        params.put("category", categoryId);
        for (int i = 0; i < secondaryCategoryIds.length; i++) {
            params.put("secondary_category[" + i + "]", secondaryCategoryIds[i] + "");
        }
        params.put("page", String.valueOf(page));
        //同时请求文本组合素材与品牌默认样式，合并结果
        MakaApplicationLike.getApiService().searchMaterials(params)
                .zipWith(MakaApplicationLike.getApiService().getBrandTextDefaults(),
                        new BiFunction<BaseDataModelV5<MaterialSearchResult>, BaseDataModelV5<BrandTextDefault.BrandTextDefaultBean>, HashMap<String, List>>() {

                            @Override
                            public HashMap<String, List> apply(BaseDataModelV5<MaterialSearchResult> materials, BaseDataModelV5<BrandTextDefault.BrandTextDefaultBean> brandTextDefaultBeanBaseDataModelV5) throws Exception {
                                // zipWith waits for both responses and emits one map; if either
                                // request fails the combined stream fails and error runs.
                                HashMap<String, List> map = new HashMap<>();
                                map.put(brandType, brandTextDefaultBeanBaseDataModelV5.getData().brand_text_default_styles);
                                map.put(normalType, materials.getData().getMaterials());
                                return map;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<HashMap<String, List>>() {

                    @Override
                    public void next(HashMap<String, List> list) {
                        // Only the new range is announced: with 20 materials already shown and 20
                        // arriving, rows 20 to 39 are inserted.
                        int oldSize = materials.size();
                        materials.addAll(list.get(normalType));
                        // Brand defaults come back with every page but are only taken on page 0,
                        // so later pages do not duplicate them.
                        if (brandAdapter != null && page == 0) {
                            brandStyles.addAll(list.get(brandType));
                            brandAdapter.notifyDataSetChanged();
                        }
                        materialAdapter.notifyItemRangeInserted(oldSize, materials.size() - oldSize);
                        // Marks loading finished so the next scroll to the end can trigger another
                        // load.
                        loadMoreController.setLoadingComplete();
                    }

                    @Override
                    public void error(@NotNull Throwable e) {
                        // On failure the page is stepped back and the loader is still marked
                        // complete, so the next scroll asks for the failed page again (after a
                        // failed first load, -1 goes back to 0).
                        page--;
                        ToastUtil.show("数据加载失败");
                        loadMoreController.setLoadingComplete();
                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {

                    }
                });
    }


    /**
     * Shows the editor's progress dialog with the given cancel action; when the context is not
     * EditorCallbacks no dialog appears and cancel can never happen.
     */
    private void setLoadingCancelListener(DialogInterface.OnCancelListener listener) {
        if (getContext() instanceof EditorCallbacks) {
            ((EditorCallbacks) getContext()).showProgress(listener);
        }
    }

    /**
     * Dismisses the same dialog; called on every finishing path of both network actions.
     */
    public void hideLoading() {
        if (getContext() instanceof EditorCallbacks) {
            ((EditorCallbacks) getContext()).dismissProgress();
        }
    }

    private void applyBrandStyle(BrandTextDefault style) {
        if (style == null) {
            return;
        }
        // One-element array so the cancel lambda can set a flag the font callback reads; once
        // cancelled, a late font result is dropped.
        final boolean[] cancelled = new boolean[1];
        setLoadingCancelListener(dialog -> {
            cancelled[0] = true;
            ToastUtil.show("数据加载失败");
        });
        FontMission fontMission = new FontMission(style.getFont_id_no());
        fontMission.load(new MissionCallback<Font>() {
            @Override
            public void onSuccess(Font font) {
                // The dialog is dismissed before the cancel check so it closes in every case.
                hideLoading();
                if (cancelled[0]) return;
                ElementData data = DataFactory.createElement("ptext");
                data.setAttribute("con", style.getName());
                EditorController controller = getEitorController();
                if (controller.getCurrentPage() == null) return;

                int size = style.getSize();
                // Ratio of the current page width to the project page width: a style size of 40 on
                // a page 1500 wide against a project width of 750 gives scale 2 and size 80.
                float scale = controller.getCurrentPage().getPageWidth() / EditorHelper.getController(getContext()).getProjectData().getPageWidth();
                //防0
                if (scale == 0) scale = 1;
                // Compound assignment truncates back to int, so 25 times 1.5 stores 37.
                size *= scale;


                int width = (int) (controller.getCurrentPage().getPageWidth() / 3f * 2);
                int top = (int) (controller.getCurrentPage().getPageHeight() / 5f * 2);
                int left = (int) ((controller.getCurrentPage().getPageWidth() - width) / 2f);

                data.setAttribute("w", width);
                data.setAttribute("top", top);
                data.setAttribute("left", left);
                data.setAttribute("textalign", "center");
                data.setAttribute("opacity", 1);

                // Font tag and link come from the loaded font, while bold and italic come from the
                // style; the colour is fixed to black.
                data.setAttribute("fontTag", font.getFontIdNo());
                data.setAttribute("ftsize", size);
                data.setAttribute("fontUrl", font.getLink());
                data.setAttribute("fontbold", style.isBold());
                data.setAttribute("fontitalic", style.isItalics());
                data.setAttribute("ftcolor", "#000000");
                if (controller.getBottomPanel() != null) controller.getBottomPanel().requestBack();
                controller.addElement(data);
                controller.selectElement(data, true);
                EventTracker.trackEvent(EditorHelper.getController(getContext()).getProjectData(), "使用文本");
                // Flags the project as changed after the element is placed.
                getEitorController().setModified(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
                if (cancelled[0]) return;
                ToastUtil.show("数据加载失败");
            }
        });
    }

    /**
     * 加载模板数据
     */
    public void loadElementsFromUrl(String url) {
        // An empty or null path does nothing and shows no dialog.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The call is created before the dialog so its cancel action can cancel this request.
        Call<ResponseBody> request = MakaApplicationLike.getApiService().getByUrl(ApiUrl.getFullUrl(url), new HashMap<>());
        setLoadingCancelListener(dialog -> {
            request.cancel();
            ToastUtil.show("数据加载失败");
        });
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit delivers this callback on the main thread on Android; a null body
                    // or an exception while parsing falls into the catch below.
                    String json = response.body().string();
                    if (TextUtils.isEmpty(json)) {
                        ToastUtil.show("数据加载失败");
                        hideLoading();
                        return;
                    }
                    JsonObject2 obj = new JsonObject2(json);
                    // Reads data.pdata.json[0].content and turns each entry into an element,
                    // keeping their order.
                    JsonArray2 content = obj.optObject("data").optObject("pdata").optArray("json").optObject(0).optArray("content");
                    List<ElementData> list = new ArrayList<>();

                    for (int i = 0; i < content.length(); i++) {
                        list.add(DataFactory.createElement(content.optObject(i)));
                    }

                    ((EditorControllerImpl) getEitorController()).addElements(list);
                    // Only reached when every element was built, so a failure part way through
                    // adds nothing.
                    getEitorController().setModified(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("数据加载失败");
                }
                // Dismisses the dialog after both success and a caught exception; the empty-body
                // branch dismisses it itself before returning.
                hideLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call already showed its message from the cancel action, so only
                // other failures show one here.
                if (!call.isCanceled()) ToastUtil.show("数据加载失败");
                hideLoading();
            }
        });
    }


    /**
     * Single-row header section with a title, an optional manager button that toggles expanded,
     * and a way to collapse the row to 1 pixel.
     */
    public static class HeadAdapter extends DelegateAdapter.Adapter<ViewHolder> {
        private String title = "";
        int titleSize = 24;
        int paddingTop = 15;
        private boolean expanded = false;
        private boolean visible = true;
        int headerHeight = 30;
        private boolean managerVisible;
        private OnManagerToggleListener onManagerToggleListener;

        /**
         * Converts titleSize and paddingTop from dp to pixels; headerHeight keeps its initial 30
         * here.
         */
        public HeadAdapter(String title) {
            this.title = title;
            titleSize = DensityUtil.dp2px(titleSize);
            paddingTop = DensityUtil.dp2px(paddingTop);
        }

        /**
         * The raw arguments are stored and then replaced by their pixel values; headerHeight is
         * converted too.
         */
        public HeadAdapter(String title, int titleSize, int paddingTop) {
            this.title = title;
            this.titleSize = titleSize;
            this.paddingTop = paddingTop;
            this.titleSize = DensityUtil.dp2px(titleSize);
            this.paddingTop = DensityUtil.dp2px(paddingTop);
            headerHeight = DensityUtil.dp2px(headerHeight);
        }

        public void setOnManagerToggleListener(OnManagerToggleListener listener) {
            this.onManagerToggleListener = listener;
        }

        public void setHeaderVisible(boolean visible) {
            this.visible = visible;
            notifyDataSetChanged();
        }

        public void setManagerVisible(boolean managerVisible) {
            this.managerVisible = managerVisible;
            notifyDataSetChanged();
        }

        public void setExpanded(boolean expand) {
            this.expanded = expand;
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
            return layoutHelper;
        }

        @Override
        public int getItemCount() {
            // Always one row; hiding shrinks it instead of removing it.
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            View v = holder.getView(R.id.item);
            if (visible) {
                // Row height is header height plus title size in pixels, for example 30 dp plus 12
                // dp for the header built with size 12.
                v.getLayoutParams().height = headerHeight + titleSize;
            } else {
                v.getLayoutParams().height = 1;
            }
            holder.setText(R.id.title, title);
            if (managerVisible) {
                holder.setVisible(R.id.manager, true);
            } else {
                holder.setVisible(R.id.manager, false);
            }
            // Each click flips expanded, reports the new state to the toggle listener, and rebinds
            // so the button text switches.
            holder.setOnClickListener(R.id.manager, v1 -> {
                expanded = !expanded;
                onManagerToggleListener.onManagerToggle(expanded);
                notifyDataSetChanged();
            });

            if (expanded) {
                holder.setText(R.id.manager, "取消");
            } else {
                holder.setText(R.id.manager, "管理");
            }

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets the parent's layout
            // params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_header, parent, false);
            return new ViewHolder(parent.getContext(), view);
        }
    }

    public interface OnManagerToggleListener {
        /**
         * 切换
         *
         * @param manage 是否处于管理状态
         */
        void onManagerToggle(boolean manage);
    }
}
