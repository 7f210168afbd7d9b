/*
 * Shows first-level category models in a RecyclerView, one row each, with the row's name and
 * marker line styled by the model's selected flag. The adapter keeps the list it was given by
 * reference, so the owner changes that list in place and then calls notifyDataSetChanged.
 * Selection is never changed here; it is read only from the models. Every row shares one click
 * listener, the adapter itself. It recovers the row's holder from the view tag and reports that
 * holder's current position to the registered OnItemClickListener2.
 */
package com.garlanex.app.materialstore.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;

import java.util.List;

/**
 * 素材一级分类列表的适配器
 *
 */
public class MaterialFirstCategoryAdapter extends RecyclerView.Adapter<MaterialFirstCategoryAdapter.CategoryViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<MaterialFirstCateModel> mCategories;
    /**
     * Both colors are resolved once in the constructor, so binding a row only picks between two
     * stored ints.
     */
    private final int mSelectedColor;
    private final int mNormalColor;
    private OnItemClickListener2 mItemClickListener;

    public MaterialFirstCategoryAdapter(Context context, List<MaterialFirstCateModel> categories) {
        this.mContext = context;
        this.mCategories = categories;
        Resources res = mContext.getResources();
        mSelectedColor = res.getColor(R.color.uikit_primary_color);
        mNormalColor = res.getColor(R.color.uikit_text_color2);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        MaterialFirstCateModel category = mCategories.get(position);
        boolean isSelected = category.isSelected();
        // INVISIBLE rather than GONE keeps the marker's space in the layout, so the name does not
        // shift when selection moves.
        holder.mSelectedLine.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.mNameText.setText(category.getName());
        holder.mNameText.setTextColor(isSelected ? mSelectedColor : mNormalColor);
        // The tag is reset on every bind because holders are recycled, and onClick needs the
        // holder currently shown in this view.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows instead of failing.
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until setOnItemClickListener has been called.
        if (mItemClickListener == null) return;
        CategoryViewHolder holder = (CategoryViewHolder) v.getTag();
        // getAdapterPosition gives the row's current position in the data, which can differ from
        // the position it was bound at after items move.
        int position = holder.getAdapterPosition();
        mItemClickListener.onItemClick(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params come from it.
        View itemView = from.inflate(R.layout.item_format_library_option, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Looks up the marker line and the name text once per inflated row, so binding does not search
     * the view tree again.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        View mSelectedLine;
        TextView mNameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mSelectedLine = itemView.findViewById(R.id.v_selected_line);
            mNameText = itemView.findViewById(R.id.tv_library_option_name);
        }
    }
}
