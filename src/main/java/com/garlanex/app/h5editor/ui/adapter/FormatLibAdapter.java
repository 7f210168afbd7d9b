/*
 * Shows a two-column grid of format previews in one of two modes chosen by the constructor.
 * Material mode shows models with a price label and a lease tag. URL mode shows plain image URLs
 * with an optional new tag and no price. The mode is held by which list is non-null, and
 * showPrice, fixed at construction, is passed to every holder. Taps report the adapter position to
 * the listener.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.color.ThemeColors;

import java.util.List;

public class FormatLibAdapter extends RecyclerView.Adapter<FormatLibAdapter.FormatViewHolder> implements View.OnClickListener {

    private Context context;
    private List<MaterialsModel> materials;
    /**
     * Set only by the URL constructor; null in material mode.
     */
    private List<String>  urls;
    private OnItemClickListener2 listener;
    /**
     * Used only in URL mode, where it decides the tag shown on every cell.
     */
    private boolean showNewTag;
    private boolean showPrice;

    public FormatLibAdapter(Context context,List<MaterialsModel> materials) {
        this.context = context;
        this.materials = materials;
        urls = null;
        showPrice = true;
    }

    @Override
    public FormatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_format,parent,false);
        // showPrice is read when each holder is made, so it applies to every holder of this
        // adapter.
        FormatViewHolder holder = new FormatViewHolder(view, showPrice);
        return holder;
    }

    @Override
    public void onBindViewHolder(FormatViewHolder holder, int position) {
        // Gives each cell a placeholder background behind its image, set before either mode loads.
        holder.image.setBackgroundColor(ThemeColors.getPlaceholderColor());
        if(materials != null){
            MaterialsModel model = materials.get(position);
            ImageLoader.with(context).load(ApiUrl.formatImageUrl(model.getPreviewImage(), 0),holder.image);
            // Price text appears only when the parsed real price is above zero; e.g. a real price
            // of 0 gives the fixed free label, and 9.9 gives the show price after the currency
            // sign.
            holder.priceText.setText(DimenUtils.parseNumber(model.getRealPrice()) > 0 ? "￥" + model.getShowPrice() : "免费");
            // Only the exact string 1 counts as leasable; null or any other value does not.
            boolean enableLease = "1".equals(model.getEnableLease());
            bindLeaseTag(enableLease, holder);
        }else {
            if (urls != null) {
                String url = urls.get(position);
                ImageLoader.with(context).load(url, holder.image);
                bindLeaseTag(showNewTag,holder);
            }
        }
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
       // In URL mode the count comes from the URL list.
       return materials == null ? urls.size() : materials.size();
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            FormatViewHolder holder = (FormatViewHolder) v.getTag();
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void setShowNewTag(boolean showNewTag) {
        this.showNewTag = showNewTag;
    }

    class FormatViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        ImageView vipIcon;
        TextView priceText;
        ImageView newIcon;

        public FormatViewHolder(View itemView, boolean showPrice) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_format_image);
            vipIcon = itemView.findViewById(com.garlanex.work.R.id.iv_vip);
            priceText = itemView.findViewById(R.id.tv_format_price);
            priceText.setVisibility(showPrice ? View.VISIBLE : View.GONE);
            newIcon = itemView.findViewById(R.id.iv_vip_new);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // The cast assumes the inflated row's layout params are grid params, so the adapter
            // must sit in a RecyclerView that uses a grid layout.
            params.leftMargin = DensityUtil.dpToPx(10.0F);
            // Two columns; height keeps a 640:1008 aspect ratio
            int width = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dpToPx(130.0F))/ 2.0);
            // For example, on a 1080-pixel screen at density 3, 130 dp is 390 px, so the width is
            // (1080 - 390) / 2 = 345 and the height is 345 * 1008 / 640 = 543.
            image.getLayoutParams().width = width;
            image.getLayoutParams().height = (int)(width * 1008.0F / 640);

        }
    }

    public FormatLibAdapter(List<String> urls, Context context) {
        this.context = context;
        this.urls = urls;
        materials = null;
        showPrice = false;
    }

    /**
     * The VIP icon is hidden in both branches; only the new icon depends on the flag.
     */
    private void bindLeaseTag(boolean isLease, FormatViewHolder holder){
        if (isLease) {
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
            holder.newIcon.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }
}
