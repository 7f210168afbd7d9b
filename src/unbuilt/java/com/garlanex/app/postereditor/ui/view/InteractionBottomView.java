/*
 * Shows a picker of interactive components read from assets: the categories in
 * editor/interactions.json appear above a two-lane grid of the selected category's items. Both
 * adapters sit in one vlayout DelegateAdapter on a single RecyclerView. Choosing a category
 * refills the shared interactionIds list in place and refreshes the grid. Tapping an item reads
 * editor/interactions_json/<id>.json, builds an element, scales it to the canvas and adds it
 * through the editor controller. Read and parse errors are printed and nothing is added.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.model.Interaction;
import com.garlanex.app.materialstore.model.GetNameInterface;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.adapter.MaterialCategoryAdapter;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.postereditor.utils.IoUtils;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DateFormats;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.file.stream.StreamCopier;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.json.JsonObject2;

import java.util.ArrayList;
import java.util.List;

public class InteractionBottomView extends FrameLayout {
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private List<GetNameInterface> categories;
    /**
     * This same list instance is handed to InteractionAdapter, so it must be changed in place and
     * never reassigned.
     */
    private List<Interaction.InteractionId> interactionIds = new ArrayList<>();
    private InteractionAdapter interactionAdapter;
    private RecyclerView recyclerView;

    public InteractionBottomView(@NonNull Context context) {
        this(context, null);
    }

    public InteractionBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_recycler_bottom_header_layout, this);
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        setBackgroundColor(-1);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(layoutManager);

        // Must run before the category adapter is built, because getData reassigns categories.
        getData();
        MaterialCategoryAdapter categoryAdapter = new MaterialCategoryAdapter(categories);
        delegateAdapter.addAdapter(categoryAdapter);

        interactionAdapter = new InteractionAdapter(interactionIds);
        delegateAdapter.addAdapter(interactionAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);

        categoryAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setContent(position);
            }
        });

        // Shows the first category at start; this needs at least one category to have loaded, or
        // get(0) throws.
        setContent(0);
        // Item clicks map the clicked position back into the currently shown category's ids.
        interactionAdapter.setItemClickListener(position -> loadInteraction(interactionIds.get(position).id));
    }

    private void getData() {
        AssetManager am = getContext().getAssets();
        // Starts as an empty list, so if reading or parsing fails the list stays empty instead of
        // null.
        categories = new ArrayList<GetNameInterface>();
        try {
            String json = StreamCopier.readString(am.open("editor/interactions.json"));
            categories = GsonProvider.getGson().fromJson(json, new TypeToken<List<Interaction>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContent(int position) {
        interactionIds.clear();
        // The cast relies on getData having parsed the asset as a list of Interaction.
        Interaction interaction = (Interaction) categories.get(position);
        interactionIds.addAll(interaction.getData());
        interactionAdapter.notifyDataSetChanged();
    }

    // Nested scrolling is enabled only while the view is visible
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The check covers calls that arrive before initView has assigned recyclerView.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setNestedScrollingEnabled(visibility == View.VISIBLE);
    }

    private class InteractionAdapter extends DelegateAdapter.Adapter<ViewHolder> {
        private List<Interaction.InteractionId> data;
        private ItemClickListener itemClickListener;
        private int itemWidth;

        public InteractionAdapter(List<Interaction.InteractionId> data) {
            this.data = data;

            // Two items per row at the screen width minus 48dp, halved. For example, at 1080px and
            // density 3, 48dp is 144px, so each item is (1080 − 144) / 2 = 468px.
            itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(48)) / 2;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // Two lanes with 15dp left, right and top margins and a 9dp gap between items.
            StaggeredGridLayoutHelper helper = new StaggeredGridLayoutHelper();
            int margin = DensityUtil.dp2px(9f);
            int topMargin = DensityUtil.dp2px(15f);
            helper.setMarginLeft(topMargin);
            helper.setMarginRight(topMargin);
            helper.setMarginTop(topMargin);
            helper.setGap(margin);
            helper.setLane(2);
            return helper;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interaction, parent, false);
            // Forces the fixed item width on every cell, whatever width the item layout declares.
            view.getLayoutParams().width = itemWidth;
            ViewHolder viewHolder = new ViewHolder(parent.getContext(), view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (data != null) {
                Interaction.InteractionId id = data.get(position);
                // The icon is found by resource name: id "abc" resolves to drawable ic_editor_abc,
                // and getIdentifier returns 0 when no such drawable exists.
                String name = "ic_editor_" + id.getId();
                Context context = holder.getConvertView().getContext();
                int drawableId = context.getResources().getIdentifier(name, "drawable",
                        context.getPackageName());
                ImageLoader.with(context).load(drawableId).override(Integer.MIN_VALUE,
                        Integer.MIN_VALUE).into((ImageView) holder.getView(R.id.image_interaction));
                holder.setOnClickListener(R.id.image_interaction, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; the listener is the one set in
                        // initView.
                        itemClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    public void loadInteraction(String id) {
        // Each component's JSON lives in an asset file named after its id.
        String filePath = "editor/interactions_json/" + id + ".json";
        AssetManager am = getContext().getAssets();
        try {
            String json = IoUtils.readString(am.open(filePath));
            JsonObject2 jsonObject = new JsonObject2(json);
            EditorController controller = EditorHelper.getController(getContext());
            // With no controller the read data is dropped and nothing is added.
            if (controller == null) {
                return;
            }
            String type = jsonObject.getString("type");
            // For vote components, endTime is set from the current time passed through
            // DateFormats.offset with 1. This runs before createElement so the built element
            // carries it, and is skipped when voteSetting is absent.
            if ("vote".equals(type)) {
                JsonObject2 voteSetting = jsonObject.getJsonObject("voteSetting");
                if (voteSetting != null) {
                    long time = System.currentTimeMillis();
                    time = DateFormats.offset(time, 1);
                    voteSetting.put("endTime", time);
                }
            }
            ElementData data = DataFactory.createElement(jsonObject);
            if (data == null) {
                return;
            }
            // Scale factor is canvas width over page width; for a 640-wide page on a 1080-wide
            // canvas the element scales by 1.6875.
            float mWidth = controller.getCurrentPage().getPageWidth();
            float mViewWidth = controller.getCanvasWidth();
            if ("countDown".equals(type)) {
                // Countdown font size is set before scale is applied to the element.
                data.setAttribute("ftsize", 72);
            }
            data.scale(mViewWidth / mWidth);
            controller.addElement(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
