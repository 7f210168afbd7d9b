/*
 * A bottom panel for the poster editor that lets the user browse, search and pick materials, then
 * hands the pick on or inserts it into the editor. One RecyclerView holds up to three stacked
 * sections through a VirtualLayoutManager and DelegateAdapter: a one-row search header, a category
 * strip and a four-column material grid, and setActiveSection decides which of them are present.
 * At construction the category list is fetched, and the first category's materials then load
 * through loadByCategory. Replacing results arrive in materialsCallback and paged results in
 * appendCallback, and both write into the same materials list the grid adapter reads. A full-panel
 * overlay shows the loading, empty and error states between requests.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.base.log.EventTracker;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.h5editor.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.GetNameInterface;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.MaterialRecommendResult;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.bg.FolderImageAdapter;
import com.garlanex.app.postereditor.editor.insert.LinkInfoProvider;
import com.garlanex.app.postereditor.mission.MaterialLibFilterDataMission;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.ui.adapter.MaterialCategoryAdapter;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.postereditor.presenter.EditorStatistics;
import com.garlanex.app.util.androidsvg.SVG;
import com.garlanex.app.util.androidsvg.SVGParseException;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class MaterialLibBottomView extends FrameLayout {
    /**
     * Receives the full resource URL of a tapped grid cell (resource host plus thumb, preview or
     * path) together with the material id.
     */
    public interface MaterialSelectedListener {
        void onMaterialSelected(String url, String id);
    }

    /**
     * Single-row section holding the search box and a cancel label; searchText keeps whatever was
     * last typed or passed to setSearchText.
     */
    private class SearchHeaderAdapter extends DelegateAdapter.Adapter<ViewHolder> {
        private String searchText = "";

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_material_serach, parent, false);
            return new ViewHolder(parent.getContext(), view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView tvTitle = holder.getView(com.garlanex.search.R.id.tv_title);
            EditText etSearch = holder.getView(R.id.et_search);
            etSearch.setSingleLine();
            etSearch.setLines(1);
            etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // The watcher is kept as a tag under the et_search id so a rebind, for example after
            // setSearchText calls notifyDataSetChanged, removes the previous watcher before adding
            // a new one; without this every bind would stack another watcher on the same EditText.
            TextWatcher oldWatcher = (TextWatcher) etSearch.getTag(R.id.et_search);
            if (oldWatcher != null) {
                etSearch.removeTextChangedListener(oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    searchText = s.toString();
                    // The cancel label is shown only while the box holds text, so clearing the box
                    // hides it again.
                    if (TextUtils.isEmpty(searchText)) {
                        tvTitle.setVisibility(View.GONE);
                    } else {
                        tvTitle.setVisibility(View.VISIBLE);
                    }
                }
            };
            etSearch.setTag(R.id.et_search, watcher);
            etSearch.addTextChangedListener(watcher);

            // Searching happens only on the IME search action with non-blank trimmed text; input
            // such as "  " trims to empty, so the handler returns false and the keyboard keeps its
            // default behaviour. The cast requires the view's context to be an Activity.
            etSearch.setOnEditorActionListener((v, ac, ev) -> {
                if (ac == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        search(text);
                        KeyboardUtils2.hideSoftInput((Activity) getContext());
                        return true;
                    }
                }
                return false;
            });

            tvTitle.setText("取消");
            // Cancel always hides the keyboard, but it does nothing more when the box is already
            // empty. Otherwise it clears the text (which the watcher turns into a hidden label),
            // resets the EditorViewProvider, restores all three sections and reloads the first
            // category.
            tvTitle.setOnClickListener(v -> {
                KeyboardUtils2.hideSoftInput((Activity) getContext());
                if (etSearch.length() == 0) {
                    return;
                }

                etSearch.setText("");
                EditorViewProvider.from(getContext()).reset();

                setActiveSection(-1);
                if (categories != null && categories.size() > 0) {
                    // The cast holds because categories is only filled by categoryCallback, which
                    // supplies MaterialRecommendResult.Item values.
                    MaterialRecommendResult.Item item = (MaterialRecommendResult.Item) categories.get(0);
                    loadByCategory(item.getTagName(), item.getSecondCategoryId());
                }
            });
        }

        /**
         * Calling notifyDataSetChanged rebinds the single row, which reinstalls the watcher and
         * both listeners.
         */
        public void setSearchText(String text) {
            searchText = text;
            notifyDataSetChanged();
        }

        public String getSearchText() {
            return searchText;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }


    /**
     * Four-column grid over the shared materials list; each cell shows an image, an optional price
     * label and a VIP badge, and binding the last cell can trigger paging.
     */
    private class MaterialGridAdapter extends DelegateAdapter.Adapter<MaterialGridAdapter.MaterialViewHolder> {

        class MaterialViewHolder extends RecyclerView.ViewHolder {
            TextView freeUseText;
            ImageView vipBadge;
            ImageView sourceImage;
            /**
             * Pending Glide download for an SVG cell, kept so that a later bind of the same holder
             * can cancel it before loading another image.
             */
            CustomTarget<File> svgTarget;

            public MaterialViewHolder(View itemView) {
                super(itemView);
                freeUseText = itemView.findViewById(R.id.tv_free_use);
                vipBadge = itemView.findViewById(R.id.image_vip);
                sourceImage = itemView.findViewById(R.id.image_source);
            }
        }

        private List<Material> materials;
        private FolderImageAdapter.LoadMoreListener loadMoreListener;
        /**
         * Starts at 0, so the first selectItem call also refreshes item 0.
         */
        private int selectedPosition;
        private int imageSize;
        private MaterialSelectedListener selectedListener = (url, id) -> {
        };

        public MaterialGridAdapter(List<Material> materials) {
            this.materials = materials;
            // Square cell edge: the screen width minus 48dp, split four ways. On a 1080px screen
            // at density 3, 48dp is 144px, so each cell is (1080 - 144) / 4 = 234px.
            imageSize = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(48f)) / 4;
        }

        /**
         * Notifies both the previous and the new position with payload 1, so both cells rebind.
         */
        private void selectItem(int pos) {
            int prevPos = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(prevPos, 1);
            notifyItemChanged(pos, 1);
        }

        @Override
        public int getItemCount() {
            return materials.size();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // The 48dp taken off in imageSize is this padding, 15dp left plus 15dp right, plus
            // three 6dp gaps between four columns. With auto-expand off, a short last row keeps
            // square cells and does not stretch.
            GridLayoutHelper helper = new GridLayoutHelper(4);
            helper.setPaddingLeft(DensityUtil.dp2px(15f));
            helper.setPaddingRight(DensityUtil.dp2px(15f));
            helper.setPaddingTop(DensityUtil.dp2px(15f));
            helper.setGap(DensityUtil.dp2px(6f));
            helper.setAutoExpand(false);
            return helper;
        }

        public void setOnItemSelectedListener(MaterialSelectedListener listener) {
            selectedListener = listener;
        }

        @NonNull
        @Override
        public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_materil_bottom, parent, false);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Forces every cell to the imageSize square; the cast requires the inflated layout
            // params to be RecyclerView.LayoutParams.
            params.height = params.width = imageSize;
            return new MaterialViewHolder(itemView);
        }

        public void setLoadMoreListener(FolderImageAdapter.LoadMoreListener listener) {
            loadMoreListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull MaterialViewHolder holder, int position) {
            if (materials == null || materials.size() == 0) {
                return;
            }
            final Material material = materials.get(position);
            final String resUrl;
            String thumbUrl = material.getThumb();
            String previewUrl = material.getPreview();
            String sourceUrl = material.getPath();
            // The image URL prefers the thumb, then the preview, then the source path, each
            // prefixed with the resource host. With an empty thumb and a preview of "a/b.png", the
            // result is the host followed by "a/b.png".
            if (!TextUtils.isEmpty(thumbUrl)) {
                resUrl = HttpConfig.RESOURCE_HOST + thumbUrl;
            } else if (!TextUtils.isEmpty(previewUrl)) {
                resUrl = HttpConfig.RESOURCE_HOST + previewUrl;
            } else {
                resUrl = HttpConfig.RESOURCE_HOST + sourceUrl;
            }

            // Clearing the holder's earlier SVG request first stops a late result for a previous
            // item from landing in this recycled cell.
            Glide.with(holder.itemView.getContext()).clear(holder.svgTarget);
            holder.svgTarget = null;
            // A case-sensitive suffix test on the chosen URL decides between the SVG path and a
            // plain Glide load.
            if (resUrl.endsWith(".svg")) {
                // SVG files are downloaded and rendered into a bitmap of the cell size
                holder.svgTarget = Glide.with(holder.itemView.getContext())
                        .download(resUrl)
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                try {
                                    SVG svg = SVG.getFromInputStream(new FileInputStream(file));
                                    // The bitmap is exactly one cell in size. On a parse or file
                                    // error only the stack trace is printed, and the cell keeps
                                    // whatever image it already had.
                                    Bitmap bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    svg.renderToCanvas(canvas);

                                    holder.sourceImage.setImageBitmap(bitmap);
                                } catch (SVGParseException e) {
                                    e.printStackTrace();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(resUrl)
                        .into(holder.sourceImage);
            }
            // The price string is read in hundredths: "150" becomes 1.5 and is shown as "￥1.5". If
            // parsing fails, fPrice stays 0 and the label is hidden. The label appears only for a
            // non-zero price on a material that is not VIP-free.
            float fPrice = 0;
            try {
                fPrice = Float.valueOf(material.getPrice()) / 100;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fPrice != 0 && !material.isVipFree()) {
                String price = "￥" + new DecimalFormat("0.0").format(fPrice);
                holder.freeUseText.setVisibility(View.VISIBLE);
                holder.freeUseText.setText(price);
            } else {
                holder.freeUseText.setVisibility(View.GONE);
            }
            holder.vipBadge.setVisibility(material.isVipFree() ? View.VISIBLE : View.GONE);

            // A tap selects the cell, forwards the resolved URL and id, then logs statistics and
            // reports usage to the presenter. The position is captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                selectItem(position);
                selectedListener.onMaterialSelected(resUrl, material.getMaterialId());

                String tagId = material.getMaterialId();
                float tagPrice = 0;
                try {
                    // Unlike the label, the tracked price is the raw value and is not divided by
                    // 100.
                    tagPrice = Float.valueOf(material.getPrice());
                } catch (Exception e) {
                }

                // tagName is the outer view's last category or search text; null is sent as an
                // empty string.
                String str = tagName == null ? "" : tagName;
                EditorStatistics.trackMaterialClick(EditorHelper.getController(holder.itemView.getContext()).getEditorModel() , "素材" , str , tagId , tagPrice , "" , false , "");

                EditorModel editorModel = EditorHelper.getController(getContext()).getEditorModel();
                if (editorModel != null){
                    HashMap<String, String> attributes = new HashMap<>();
                    attributes.put("tag_id", tagId);
                    attributes.put("works_id", editorModel.getLocalId());
                    EventTracker.getInstance(SampleApplication.getInstance()).logEvent("edit_tag", attributes);
                }
                presenter.reportMaterialUsed(material.getMaterialId());
            });
            // a full page of 20 items means more may follow
            boolean hasMore = materials.size() == 0 ? false : materials.size() % 20 == 0;
            if (loadMoreListener != null && position == materials.size() - 1 && hasMore) {
                loadMoreListener.onLoadMore();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 2;
        }
    }

    BottomTabHeader tabHeader;
    RecyclerView recyclerView;
    /**
     * Overlay over the list that hosts the loading animation, the empty view and the error view.
     */
    View otherLayout;
    LottieAnimationView loadingView;
    View emptyLayout;
    View errorLayout;
    View retryButton;
    VirtualLayoutManager layoutManager;
    DelegateAdapter delegateAdapter;
    SearchHeaderAdapter searchAdapter;
    MaterialCategoryAdapter categoryAdapter;
    MaterialGridAdapter gridAdapter;
    /**
     * True while the "我的" tab is shown; it stops paging there.
     */
    private boolean myMaterialsMode;
    private MaterialPresenter presenter;
    private RecyclerScrollHelper scrollHelper;
    private MaterialSelectedListener selectedListener;
    /**
     * Supplies the category list and the user's bought and leased materials.
     */
    private MaterialLibFilterDataMission filterDataMission = new MaterialLibFilterDataMission();

    /**
     * The same instances are handed to categoryAdapter and gridAdapter and are only mutated in
     * place, so they must never be reassigned.
     */
    List<GetNameInterface> categories = new ArrayList<>();
    List<Material> materials = new ArrayList<>();

    /**
     * Arguments of the last load, read by retry and by click tracking.
     */
    String tagName;
    String categoryId;

    public MaterialLibBottomView(@NonNull Context context) {
        this(context , null);
    }

    public MaterialLibBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialLibBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.layout_material, this);
        tabHeader = findViewById(R.id.header);
        recyclerView = findViewById(R.id.recyclerview);
        otherLayout = findViewById(R.id.other_layout);
        loadingView = findViewById(R.id.lottie);
        errorLayout = findViewById(R.id.layout_net_error);
        emptyLayout = findViewById(R.id.layout_empty);
        retryButton = findViewById(R.id.retry);

        layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(layoutManager);
        recyclerView.setLayoutManager(layoutManager);

        searchAdapter = new SearchHeaderAdapter();
        categoryAdapter = new MaterialCategoryAdapter(categories);
        gridAdapter = new MaterialGridAdapter(materials);

        // All three sections are present at the start.
        setActiveSection(-1);
        // The cast holds as in the search header, because only categoryCallback fills categories.
        categoryAdapter.setOnItemClickListener(didSelectedPos -> {
            if (categories.size() == 0) {
                return;
            }
            final MaterialRecommendResult.Item category = (MaterialRecommendResult.Item) categories.get(didSelectedPos);
            loadByCategory(category.getTagName(), category.getSecondCategoryId());
        });
        recyclerView.setAdapter(delegateAdapter);
        filterDataMission.getFilters(categoryCallback);

        presenter = new MaterialPresenter();
        // Paging runs only in library mode, and pages are appended through appendCallback.
        gridAdapter.setLoadMoreListener(() -> {
            if (!myMaterialsMode) {
                presenter.loadMore(appendCallback);
            }
        });

        // Library tab, selected at start: it leaves "mine" mode, reloads the first category and
        // restores every section. It does nothing until categories have loaded.
        tabHeader.addTab("素材库", new OnClickListener() {
            @Override
            public void onClick(View v) {
                myMaterialsMode = false;
                if (categories.size() == 0) {
                    return;
                }
                MaterialRecommendResult.Item category = (MaterialRecommendResult.Item) categories.get(0);
                loadByCategory(category.getTagName(), category.getSecondCategoryId());
                setActiveSection(-1);
            }
        } , true);

        tabHeader.addTab("我的", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "mine" tab feeds the same materialsCallback and shows the grid alone,
                // without raising the loading overlay.
                myMaterialsMode = true;
                filterDataMission.getBuyAndLeaseMaterials(materialsCallback);
                delegateAdapter.clear();
                delegateAdapter.addAdapter(gridAdapter);
                delegateAdapter.notifyDataSetChanged();
            }
        } , false);

        // Taps go to an outside listener when one is set; otherwise the material is inserted into
        // the editor directly.
        gridAdapter.setOnItemSelectedListener((url, id) -> {
            if(this.selectedListener != null) {
                this.selectedListener.onMaterialSelected(url , id);
            } else {
                LinkInfoProvider.insertMaterial(url, id, EditorHelper.getController(getContext()) , getContext());
            }
        });

        // Released on detach and reset whenever this view or its parent goes GONE.
        scrollHelper = new RecyclerScrollHelper(recyclerView);

        // The empty listener makes the overlay take taps, so they do not reach the list beneath
        // it.
        otherLayout.setOnClickListener(v -> {});
        // Retry repeats the last loadByCategory arguments. search updates tagName and clears
        // categoryId. With nothing loaded yet, the categories are requested again.
        retryButton.setOnClickListener(v -> {
            if (tagName == null && categoryId == null) {
                filterDataMission.getFilters(categoryCallback);
            } else {
                loadByCategory(tagName, categoryId);
            }
        });
    }

    // leaves out the section with the given index: 0 search, 1 categories, 2 grid
    public void setActiveSection(int activeIndex) {
        // Sections are always re-added in the fixed order search, categories, grid. -1 keeps all
        // three, and search passes 1 to drop the category strip.
        delegateAdapter.clear();
        if (activeIndex != 0) {
            delegateAdapter.addAdapter(searchAdapter);
        }
        if (activeIndex != 1) {
            delegateAdapter.addAdapter(categoryAdapter);
        }
        if (activeIndex != 2) {
            delegateAdapter.addAdapter(gridAdapter);
        }
        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the arguments for retry, then starts the request and raises the overlay with only the
     * loading view showing.
     */
    public void loadByCategory(String tagName, String categoryId) {
        this.tagName = tagName;
        this.categoryId = categoryId;

        // A missing or "0" category id falls back to a keyword search on tagName.
        if (TextUtils.isEmpty(categoryId) || "0".equals(categoryId)) {
            presenter.loadByKeyword(tagName, materialsCallback);
        } else {
            presenter.loadByCategoryId(categoryId, materialsCallback);
        }

        otherLayout.setVisibility(VISIBLE);
        loadingView.h();
        loadingView.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
    }

    public void search(String text) {
        tagName = text;
        // Clearing categoryId sends a retry down the keyword branch of loadByCategory, with the
        // search text as tagName.
        categoryId = null;
        searchAdapter.setSearchText(text);
        presenter.loadByKeyword(text, materialsCallback);
        setActiveSection(1);

        otherLayout.setVisibility(VISIBLE);
        loadingView.h();
        loadingView.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        EditorStatistics.trackEvent(EditorHelper.getController(getContext()).getEditorModel() , "搜索素材");
    }

    /**
     * The Disposable of the request materialsCallback is currently serving.
     */
    private Disposable materialsRequest;

    /**
     * Handles library loads, searches and the "mine" tab, and replaces the whole grid content.
     */
    private HttpObserver<List<Material>> materialsCallback = new HttpObserver<List<Material>>() {
        @Override
        public void subscribe(@org.jetbrains.annotations.NotNull Disposable d) {
            // A newer request (the other tab or another category) drops the one still under way,
            // so its late answer can't overwrite the shared list.
            if (materialsRequest != null) {
                materialsRequest.dispose();
            }
            materialsRequest = d;
        }

        @Override
        public void next(List<Material> value) {
            // The list is filled in place because gridAdapter holds this same instance.
            materials.clear();
            materials.addAll(value);
            gridAdapter.notifyDataSetChanged();

            loadingView.a();
            loadingView.setVisibility(GONE);
            errorLayout.setVisibility(GONE);

            // An empty result leaves the overlay up with the empty view; a non-empty one removes
            // the overlay.
            if (materials.isEmpty()) {
                emptyLayout.setVisibility(VISIBLE);
            } else {
                emptyLayout.setVisibility(GONE);
                otherLayout.setVisibility(GONE);
            }
        }

        @Override
        public void completed() {

        }

        @Override
        public void error(@org.jetbrains.annotations.NotNull Throwable throwable) {
            // Shows the error view on the overlay and relies on the overlay already being visible.
            loadingView.a();
            loadingView.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
        }
    };

    /**
     * Appends a page to the shared list. Errors are ignored and it does not track or dispose its
     * subscription.
     */
    private HttpObserver<List<Material>> appendCallback = new HttpObserver<List<Material>>() {
        @Override
        public void next(List<Material> value) {
            materials.addAll(value);
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void completed() {

        }

        @Override
        public void error(@org.jetbrains.annotations.NotNull Throwable throwable) {
        }

        @Override
        public void subscribe(@org.jetbrains.annotations.NotNull Disposable d) {

        }
    };

    /**
     * Fills the category strip. An empty answer is ignored and leaves earlier categories in place;
     * otherwise the first category is loaded at once.
     */
    private HttpObserver<List<MaterialRecommendResult.Item>> categoryCallback = new HttpObserver<List<MaterialRecommendResult.Item>>() {
        @Override
        public void next(List<MaterialRecommendResult.Item> value) {
            if (value.size() == 0) {
                return;
            }
            categories.clear();
            categories.addAll(value);
            categoryAdapter.notifyDataSetChanged();

            loadByCategory(value.get(0).getTagName(), value.get(0).getSecondCategoryId());
        }

        @Override
        public void completed() {

        }

        @Override
        public void error(@org.jetbrains.annotations.NotNull Throwable throwable) {
            // Unlike materialsCallback, this raises the overlay itself, because a category failure
            // can come before any load has shown it. Retry then fetches categories again while
            // tagName and categoryId are still null.
            otherLayout.setVisibility(VISIBLE);
            loadingView.a();
            loadingView.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
        }

        @Override
        public void subscribe(@org.jetbrains.annotations.NotNull Disposable d) {

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the scroll helper; the view does not recreate it if it is attached again.
        scrollHelper.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards calls that arrive before initViews has assigned recyclerView.
        if (recyclerView == null) {
            return;
        }

        // own visibility changed: nested scrolling only while visible
        if(changedView == this) {
            recyclerView.setNestedScrollingEnabled(visibility == VISIBLE);
            recyclerView.requestLayout();

            if(visibility == GONE) {
                scrollHelper.resetScroll();
            }
        }

        // parent's visibility changed
        if(changedView == getParent()) {
            // Only the direct parent is handled; changes to higher ancestors are ignored. When the
            // parent becomes visible, scrolling is re-enabled only if this view is itself VISIBLE,
            // and INVISIBLE changes nothing.
            if(visibility == GONE) {
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.requestLayout();
                scrollHelper.resetScroll();
            } else if(visibility == VISIBLE && (getVisibility() == VISIBLE)) {
                recyclerView.setNestedScrollingEnabled(true);
                recyclerView.requestLayout();
            }
        }
    }

    public void setOnMaterialSelectedListener(MaterialSelectedListener listener) {
        // Once set, grid taps go here instead of being inserted into the editor.
        selectedListener = listener;
    }
}
