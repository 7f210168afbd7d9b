/*
 * Lists image elements followed by one trailing "add" cell, and supports a select mode in which
 * tapping an image toggles its radio mark and collects the element in selectedItems. Both kinds of
 * cell report taps through OnItemActionListener with a type, the adapter position and a selection
 * count. Every call to setSelectMode clears the selection and rebinds all rows, and the add cell
 * is hidden while select mode is on.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.view.createproject.view.MakaBgImage;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * These view types are also the action type passed to the listener, so receivers tell add taps
     * from image taps by the same constants.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ADD = 2;

    private List<ElementData> items;
    private Context context;
    private boolean selectMode;
    /**
     * Holds element references in the order they were tapped. contains and remove match them
     * through ElementData's equals.
     */
    private List<ElementData> selectedItems = new ArrayList<>();
    private OnItemActionListener listener;

    public ImageGroupAdapter(Context context, List<ElementData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Any earlier selection is dropped on every call, even when the mode is unchanged.
     */
    public void setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One slot is always reserved for the add cell, so the count is at least 1 even when items
        // is null.
        return items != null ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the add cell. With 3 items the count is 4, so positions 0 to
        // 2 are TYPE_NORMAL and position 3 is TYPE_ADD.
        if (position >= getItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.itemView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            addViewHolder.itemView.setTag(addViewHolder);
            addViewHolder.itemView.setOnClickListener(this);
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.image.setImageViewData(items.get(position));
            imageViewHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // Checked state is rebuilt from selectedItems on each bind, because a recycled holder
            // still carries the previous row's mark.
            imageViewHolder.checkBox.setChecked(selectMode && selectedItems.contains(items.get(position)));
            imageViewHolder.itemView.setTag(imageViewHolder);
            imageViewHolder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        if (holder instanceof AddViewHolder) {
            if (listener != null) {
                // The add cell always reports a selected count of 0.
                listener.onAction(TYPE_ADD, holder.getAdapterPosition(), 0);
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (selectMode) {
                // The mark is flipped by hand and selectedItems follows its new state, so the mark
                // and the list stay in step.
                imageViewHolder.checkBox.setChecked(!imageViewHolder.checkBox.isChecked());
                if (items != null) {
                    ElementData item = items.get(imageViewHolder.getAdapterPosition());
                    if (imageViewHolder.checkBox.isChecked()) {
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                }
            }

            if (listener != null) {
                // The count passed is simply selectedItems' size. It is 0 outside select mode,
                // since items are only added while selecting and each mode switch clears the list.
                listener.onAction(TYPE_NORMAL, holder.getAdapterPosition(), selectedItems != null && selectedItems.size() > 0 ? selectedItems.size() : 0);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_group_normal, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_group_add, parent, false);
            return new AddViewHolder(view);
        }
        return null;
    }


    /**
     * Returns the adapter's own list, so it changes as the user taps and is emptied on the next
     * setSelectMode.
     */
    public List<ElementData> getSelectedItems() {
        return selectedItems;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        public void onAction(int type, int position, int selectedCount);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        MakaBgImage image;
        RadioButton checkBox;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (MakaBgImage) itemView.findViewById(R.id.iv_image_group);
            checkBox = (RadioButton) itemView.findViewById(R.id.rb_image_select);
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder{
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
