/*
 * Feeds the editor's layer panel: a RecyclerView adapter that shows a page's visible, ungrouped
 * elements, with non-video layers in reverse order of PageData.sElementIndexComparator and videos
 * after them. setPage registers the adapter as the page's child-change listener, and every add,
 * remove or reorder then rebuilds the list in reloadElements. Each element type string picks a
 * holder class. Taps either select an element through the EditorController or expand and collapse
 * an already selected group. Selection is kept only through setSelectedElement, and every refresh
 * is posted to the RecyclerView rather than run in the caller's stack.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.GroupData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerListAdapter extends RecyclerView.Adapter<ElementViewHolder> implements GroupData.OnChildChangeListener, View.OnClickListener {
    private static final String TAG = "LayerListAdapter";
    private static Comparator<ElementData> REVERSE_INDEX_COMPARATOR = (o1, o2) -> -PageData.sElementIndexComparator.compare(o1, o2);

    /**
     * View-type codes returned by getItemViewType; any type string not listed maps to 0, which
     * onCreateViewHolder turns into an OtherViewHolder.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_GROUP = 3;
    private static final int TYPE_VIDEO = 4;

    public interface LongPressListener {
        void onHolderLongClick(RecyclerView.ViewHolder viewHolder);
    }

    private List<ElementData> elements;
    private LayoutInflater inflater;
    private EditorController editor;
    private ElementData selectedElement;
    private LongPressListener longPressListener;
    /**
     * Expanded flag per group element id. reloadElements rebuilds it and sets every ElementGroup
     * to true, so collapse state lasts only until the next reload.
     */
    private Map<Integer, Boolean> groupExpanded = new HashMap<>();
    private PageData page;
    private RecyclerView recyclerView;

    public LayerListAdapter(Context context, EditorController editor, RecyclerView rv) {
        this.inflater = LayoutInflater.from(context);
        this.editor = editor;
        this.recyclerView = rv;
    }

    /**
     * Defers notifyDataSetChanged to the RecyclerView's message queue, so the refresh runs after
     * the current call (for example a page listener callback) has returned rather than during it.
     */
    private void postNotifyDataSetChanged() {
        recyclerView.post(() -> {
            notifyDataSetChanged();
        });
    }

    public List<ElementData> getElements() {
        return elements;
    }

    public ElementData getItem(int position) {
        if(elements == null) return null;

        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a row slot rather than a particular element.
        return position;
    }

    @Override
    public int getItemCount() {
        return elements == null ? 0 : elements.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type mapping: "ptext" and "text" give text rows, "pic" image rows, "examGroup" group
        // rows and "video" video rows; anything else gives 0.
        ElementData element = elements.get(position);
        String type = element.getType();
        if("ptext".equals(type) || "text".equals(type)) {
            return TYPE_TEXT;
        } else if("pic".equals(type)) {
            return TYPE_IMAGE;
        } else if("examGroup".equals(type)) {
            return TYPE_GROUP;
        } else if("video".equals(type)) {
            return TYPE_VIDEO;
        }
        return 0;
    }

    @Override
    public void onChildAdded(ElementData child) {
        // Any child change, whatever the child, rebuilds the whole list instead of patching a
        // single row.
        reloadElements();
    }

    @Override
    public void onChildRemoved(ElementData child) {
        reloadElements();
    }

    @Override
    public void onOrderChanged(ElementData data, int pos) {
        reloadElements();
    }

    public void setLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    @Override
    public ElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ElementViewHolder element;
        if (viewType == TYPE_TEXT) {
            // Image, video and fallback rows share view_editor_layer_item; only text and group
            // rows use their own layouts.
            View view = inflater.inflate(R.layout.view_editor_layer_text_item, parent, false);
            element = new TextViewHolder(view, editor);
        } else if(viewType == TYPE_IMAGE) {
            View view = inflater.inflate(R.layout.view_editor_layer_item, parent, false);
            element = new ImageViewHolder(view, editor);
        } else if(viewType == TYPE_GROUP) {
            View view = inflater.inflate(R.layout.view_editor_layer_group_item, parent, false);
            element = new GroupElementViewHolder(view, editor);
        } else if(viewType == TYPE_VIDEO) {
            View view = inflater.inflate(R.layout.view_editor_layer_item, parent, false);
            element = new VideoViewHolder(view, editor);
        } else {
            View view = inflater.inflate(R.layout.view_editor_layer_item, parent, false);
            element = new OtherViewHolder(view, editor);
        }
        // The holder is stored as the row's tag, so the shared onClick can recover the holder and
        // its data from the clicked view.
        element.itemView.setTag(element);
        element.itemView.setOnClickListener(this);
        return element;
    }

    @Override
    public void onBindViewHolder(ElementViewHolder holder, int position) {

        // Guards against a bind arriving after the list was emptied or shortened but before the
        // posted notify has run.
        if (elements == null || elements.size() == 0) return;
        if (position > elements.size() - 1) return;

        //设置必要的边距
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        // The first row gets a 42dp top margin and later rows 6dp, so the list starts below
        // whatever sits at the top of the panel.
        if (position == 0) {
            params.topMargin = DensityUtil.dp(42f);
        } else {
            params.topMargin = DensityUtil.dp(6f);
        }
        holder.itemView.setLayoutParams(params);

        if (elements == null || elements.size() == 0 || position > elements.size() - 1) return;

        ElementData data = null;
        if (elements != null && elements.get(position) != null) {
            data = elements.get(position);
        } else {
            return;
        }

        if(holder instanceof GroupElementViewHolder) {
            // Group holders receive their stored expanded flag before bind, so a recycled holder
            // doesn't show another group's state.
            Boolean expanded = groupExpanded.get(data.getId());
            ((GroupElementViewHolder) holder).setExpanded(expanded);
        }
        holder.bind(data);
        holder.setSelected(data == selectedElement);

        ElementData finalData = data;
        // The long-click listener is replaced on every bind because it captures this row's data.
        // It returns false so the event is not consumed.
        holder.itemView.setOnLongClickListener(view -> {
            // Grouped and locked ("layer.isLock") elements can't start a long-press action.
            if(finalData.isGrouped()) {
                return false;
            }

            if(finalData.getAttrs().getBool("layer.isLock", false)) {
                return false;
            }

            // A collapsed group is expanded before the long-press listener gets the holder.
            if(finalData instanceof ElementGroup && !groupExpanded.get(finalData.getId())) {
                toggleGroupExpanded(finalData, holder);
            }

            if(longPressListener != null) {
                longPressListener.onHolderLongClick(holder);
            }

            return false;
        });
    }

    @Override
    public void onClick(View view) {
        Object obj = view.getTag();
        if(obj instanceof ElementViewHolder) {
            ElementViewHolder holer = (ElementViewHolder) obj;
            ElementData data = holer.getData();
            // A tap on the group that is already selected toggles its expansion; any other tap
            // only asks the editor to select the element.
            if(data instanceof ElementGroup && data == selectedElement) {
                toggleGroupExpanded(data, holer);
            } else {
                editor.selectElement(data);
            }
        }
    }

    public ElementData getSelectedElement() {
        return selectedElement;
    }

    public void setPage(PageData page) {
        // Detaches from the previous page first, so a page that is no longer shown can't trigger
        // reloads.
        if(this.page != null) {
            this.page.removeOnChildChangeListener(this);
        }

        this.page = page;
        if (this.page != null) {
            this.page.addOnChildChangeListener(this, false);
            reloadElements();
        } else if (elements != null){
            elements.clear();
            postNotifyDataSetChanged();
        } else {
            postNotifyDataSetChanged();
        }
    }

    public void reloadElements() {
        // Needs a non-null page; setPage and the child-change callbacks only reach here after a
        // page has been set.
        List<ElementData> allElements = page.getAllChildren();

        if(elements != null) {
            elements.clear();
        } else {
            elements = new ArrayList<>();
        }

        groupExpanded.clear();
        for(int i=0; i<allElements.size(); i++) {
            ElementData element = allElements.get(i);
            // Groups are recorded as expanded before the visibility check, so hidden groups get an
            // entry too.
            if(element instanceof ElementGroup) {
                groupExpanded.put(element.getId(), true);
            }

            // Grouped children and elements with "layer.isHide" set are left out of the list.
            if(element.isGrouped() || element.getAttrs().getBool("layer.isHide", false)) {
                continue;
            }

            elements.add(element);
        }

        // 视频排在最后，其余按层级倒序
        Collections.sort(elements, new Comparator<ElementData>(){
            @Override
            public int compare(ElementData o1, ElementData o2) {
                // Ordering: any video sorts after any non-video. Videos are ordered by getIndex,
                // higher first (indices 5 and 2 give 5 then 2), and non-videos use the reverse of
                // PageData.sElementIndexComparator.
                if (o1.getType().equals("video") && !o2.getType().equals("video")){
                    return 1;
                }
                if (!o1.getType().equals("video") && o2.getType().equals("video")){
                    return -1;
                }
                if (o1.getType().equals("video") && o2.getType().equals("video")){
                    return o1.getIndex() > o2.getIndex() ? -1 : 1;
                }

                return -PageData.sElementIndexComparator.compare(o1, o2);
            }
        });

        // Notifies only after sorting, so rows never bind against an unsorted list.
        postNotifyDataSetChanged();
    }

    public void setSelectedElement(ElementData selectedElement) {
        this.selectedElement = selectedElement;
        // Every selection change refreshes every row, so both the old and the new selection redraw
        // their highlight.
        postNotifyDataSetChanged();
    }

    /**
     * Only group holders are affected; the stored flag is inverted and pushed to the holder at
     * once, without waiting for a rebind.
     */
    private void toggleGroupExpanded(ElementData groupData, ElementViewHolder holder) {
        if(holder instanceof GroupElementViewHolder) {
            Boolean expanded = groupExpanded.get(groupData.getId());
            groupExpanded.put(groupData.getId(), !expanded);
            ((GroupElementViewHolder) holder).setExpanded(!expanded);
        }
    }
}
