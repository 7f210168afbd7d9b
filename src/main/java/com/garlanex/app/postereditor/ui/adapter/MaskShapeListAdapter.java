/*
 * Lists mask shapes as fixed-size cells. Each cell's MaskShapeDrawable is given the item's shape
 * and one shared bitmap. The bitmap defaults to a bundled preview image and can be replaced with
 * setMaskBitmap. The selected model is matched by identity and marked with a 1 dp stroke. A click
 * passes the bound model, through the view tag, to the ShapeSelectListener. The mark moves only
 * when setSelectedItem is called. Detaching from the RecyclerView recycles the bitmap.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.resource.model.MaskShapeModel;
import com.garlanex.app.postereditor.ui.view.MaskShapeDrawable;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.postereditor.utils.DimenUtils;

import java.util.List;

public class MaskShapeListAdapter extends RecyclerView.Adapter<MaskShapeListAdapter.ShapeViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<MaskShapeModel> items;
    /**
     * Compared with == in onBindViewHolder, so it must be the same instance held in items, not an
     * equal copy.
     */
    private MaskShapeModel selectedItem;
    private int itemWidth;
    private int itemHeight;

    private ShapeSelectListener clickListener;

    /**
     * Shared by the drawable of every cell and recycled in onDetachedFromRecyclerView.
     */
    private Bitmap maskBitmap;

    public MaskShapeListAdapter(Context context, List<MaskShapeModel> items, int itemWidth, int itemHeight) {
        this.context = context;
        this.items = items;

        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;

        // The field is still null inside the constructor, so the bundled preview image is decoded
        // here every time.
        if (maskBitmap == null){
            maskBitmap = BitmapUtils.decodeResource(MakaApplicationLike.getAppContext(), R.drawable.ic_image_preview);
        }
    }

    public void setMaskBitmap(Bitmap bitmap){
        maskBitmap = bitmap;
        // Rebinds every cell so each drawable receives the new bitmap.
        notifyDataSetChanged();
    }

    public MaskShapeModel getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(MaskShapeModel selectedItem) {
        this.selectedItem = selectedItem;
        // A full rebind moves the stroke from the old selection to the new one.
        notifyDataSetChanged();
    }

    public void setClickListener(ShapeSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // onBindViewHolder sets this tag to the cell's model.
            MaskShapeModel shapeModel = (MaskShapeModel)v.getTag();
            clickListener.onShapeSelected(shapeModel);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Recycling frees the bitmap's pixel memory, and the field is then cleared.
        maskBitmap.recycle();
        maskBitmap = null;
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mask_shap_list, parent, false);
        return new ShapeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position) {
        // Resets the background and padding so the cell's size comes only from itemWidth and
        // itemHeight.
        holder.itemView.setBackground(null);
        holder.itemView.setPadding(0, 0, 0, 0);

        holder.setItemWidth(itemWidth);
        holder.setItemHeight(itemHeight);

        holder.image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        holder.image.setBackground(null);
        Drawable drawable = holder.image.getDrawable();
        MaskShapeModel model = items.get(position);
        MaskShapeDrawable maskShapeDrawable = null;
        // A recycled holder already holds a MaskShapeDrawable, which is reused with the new shape
        // and bitmap. The selected colour is set only when a drawable is first created.
        if (drawable instanceof MaskShapeDrawable){
            maskShapeDrawable = (MaskShapeDrawable) drawable;
            maskShapeDrawable.setShape(model.getShape());
            maskShapeDrawable.setBitmap(maskBitmap);
        } else {
            maskShapeDrawable = new MaskShapeDrawable(model.getShape());
            maskShapeDrawable.setSelectedColor(ResourcesCompat.getColor(holder.image.getResources(), R.color.res_selected_mask_color, null));
            maskShapeDrawable.setBitmap(maskBitmap);
            holder.image.setImageDrawable(maskShapeDrawable);
        }
        // A selected cell gets a 1 dp stroke and every other cell gets 0, which also clears a
        // stroke left on a reused drawable.
        if (selectedItem == model){
            maskShapeDrawable.setStrokeWidth(DimenUtils.dp2px(1.0f));
        } else {
            maskShapeDrawable.setStrokeWidth(0);
        }
        holder.itemView.setTag(model);
        holder.itemView.setOnClickListener(this);
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_shape_image);
            title = itemView.findViewById(R.id.tv_shape_title);
        }

        public ViewGroup.MarginLayoutParams getItemLayoutParams(){
            // Creates params when the view has none, so the width and height setters always have
            // an object to write to.
            if (itemView.getLayoutParams() == null){
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);
                itemView.setLayoutParams(params);
            }
            return (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        }

        public void setItemWidth(int width){
            ViewGroup.MarginLayoutParams params = getItemLayoutParams();
            params.width = width;
        }

        public void setItemHeight(int height){
            ViewGroup.MarginLayoutParams params = getItemLayoutParams();
            params.height = height;
        }

    }

    public interface ShapeSelectListener{
        void onShapeSelected(MaskShapeModel model);
    }

}
