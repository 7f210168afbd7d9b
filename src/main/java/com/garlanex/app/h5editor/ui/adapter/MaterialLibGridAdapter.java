/*
 * Shows a material library grid that mixes two row kinds: divider rows and image tiles. A divider
 * row is either a section title, optionally with a VIP tag icon, or a VIP-renewal banner.
 * getItemViewType reads each MaterialItem's divider flag, and onCreateViewHolder inflates the
 * matching layout and fills only the ViewHolder fields that layout has. onBindViewHolder branches
 * on the same flag, so it only touches fields that exist for that row. Tapping a tile posts a
 * MaterialClickEvent on the shared EventBus instance instead of calling a listener, and tapping
 * the renewal banner opens a page through JumpUtil.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.util.event.EventBus;

import java.util.List;

public class MaterialLibGridAdapter extends RecyclerView.Adapter<MaterialLibGridAdapter.ViewHolder> {

    /**
     * Shared by both row types, but onCreateViewHolder sets only half the fields. Divider rows get
     * dividerView, vipRenewLayout and vipRenewText; tiles get sourceImage, freeUseView and
     * vipImage; the others stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView dividerView;
        View vipRenewLayout;
        TextView vipRenewText;
        ImageView sourceImage;
        TextView freeUseView;
        ImageView vipImage;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain data holder filled through setters; the adapter reads its private fields directly
     * because the classes are nested, so only divider has a getter.
     */
    public static class MaterialItem {
        /**
         * True makes the row TYPE_DIVIDER; false makes it an image tile. The other flags are read
         * only for the matching kind.
         */
        private boolean divider=false;
        private boolean vipRenew=false;//是否vip续费
        private String title;
        private boolean showFreeUse;
        private String freeUseText;
        /**
         * Read only when showFreeUse is true; true shows vipImage in place of the free-use text.
         */
        private boolean freeUseHidden;
        private boolean showVipTag;
        private String imageUrl;
        /**
         * Sent as the jumpTarget of the MaterialClickEvent posted when the tile is tapped.
         */
        private String extraData;

        public void setDivider(boolean divider) {
            this.divider = divider;
        }

        public void setFreeUseText(String freeUseText) {
            this.freeUseText=freeUseText;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public void setVipRenew(boolean vipRenew) {
            this.vipRenew = vipRenew;
        }

        public boolean isDivider() {
            return divider;
        }

        public void setShowVipTag(boolean showVipTag) {
            this.showVipTag = showVipTag;
        }

        public void setShowFreeUse(boolean showFreeUse) {
            this.showFreeUse = showFreeUse;
        }

        public void setFreeUseHidden(boolean freeUseHidden) {
            this.freeUseHidden = freeUseHidden;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Payload posted on the EventBus for a tile tap, carrying the tile's imageUrl and its
     * extraData as jumpTarget.
     */
    public static class MaterialClickEvent{
        private String imageUrl;
        private String jumpTarget;

        public MaterialClickEvent(String imageUrl, String jumpTarget) {
            this.imageUrl = imageUrl;
            this.jumpTarget = jumpTarget;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpTarget() {
            return jumpTarget;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private static final int TYPE_ITEM=0;
    private static final int TYPE_DIVIDER=1;

    /**
     * Held by reference, so item count and view types are read from whatever this list holds at
     * each call.
     */
    private List<MaterialItem> items;

    public MaterialLibGridAdapter(List<MaterialItem> items){
        this.items=items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MaterialItem materialItem=items.get(position);
        if(materialItem.divider){
            // The renewal banner hides the title text and attaches its click handler to
            // vipRenewLayout, not to itemView.
            if(materialItem.vipRenew){
                holder.dividerView.setVisibility(View.GONE);
                holder.vipRenewLayout.setVisibility(View.VISIBLE);
                holder.vipRenewLayout.setOnClickListener(v -> {
                    new JumpUtil().openPageWithJsonTail(v.getContext(),true,"个人中心续费会员",null,null);
                });
                String tag = "续费会员";
                // The highlight is computed from the text the banner view already holds, not from
                // the item's title. The colour covers tag.length() characters starting at the
                // first match of tag. toString() drops spans from an earlier bind, so a rebound
                // banner ends up with a single span.
                SpannableString ss = new SpannableString(holder.vipRenewText.getText().toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(),R.color.text_color_FFBA40));
                int start = holder.vipRenewText.getText().toString().indexOf(tag);
                ss.setSpan(colorSpan, start, start + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.vipRenewText.setText(ss);
            }else{
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.vipRenewLayout.setVisibility(View.GONE);
                holder.dividerView.setText(materialItem.title);
                // Keeps a plain section-title row from reacting to taps.
                holder.itemView.setOnClickListener(null);
                if(materialItem.showVipTag){
                    Drawable drawable=ContextCompat.getDrawable(holder.itemView.getContext(), R.mipmap.ic_material_tag_vip);
                    if(drawable!=null) {
                        // setCompoundDrawables uses the drawable's bounds as given, so they are
                        // set to the intrinsic size first. A null drawable is passed through and
                        // just leaves the right slot empty.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    holder.dividerView.setCompoundDrawables(null,null,drawable,null);
                }else {
                    // A recycled divider holder may still carry the VIP icon from an earlier row,
                    // so the slot is cleared explicitly.
                    holder.dividerView.setCompoundDrawables(null,null,null,null);
                }
            }
        }else{
            // Glide binds the request to sourceImage, so loading into a recycled holder replaces
            // the image requested for its previous item.
            Glide.with(holder.itemView.getContext()).load(materialItem.imageUrl).into(holder.sourceImage);
            if(materialItem.showFreeUse){
                holder.freeUseView.setText(materialItem.freeUseText);
                // For example, showFreeUse true and freeUseHidden false shows the text and hides
                // vipImage. freeUseHidden true shows vipImage instead. showFreeUse false hides
                // both.
                holder.freeUseView.setVisibility(materialItem.freeUseHidden?View.GONE:View.VISIBLE);
                holder.vipImage.setVisibility(materialItem.freeUseHidden?View.VISIBLE:View.GONE);
            }else{
                holder.freeUseView.setVisibility(View.GONE);
                holder.vipImage.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v->{
                // The lambda captures this bind's materialItem; rebinding the holder replaces the
                // listener, so a tap always reports the item currently shown.
                EventBus.getInstance().post(new MaterialClickEvent(materialItem.imageUrl,materialItem.extraData));
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the divider branch in onBindViewHolder, since each layout only has the
        // views of its own kind.
        MaterialItem materialItem=items.get(position);
        if(materialItem.divider){
            return TYPE_DIVIDER;
        }else{
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==TYPE_DIVIDER) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_material_lib_divider,parent,false));
            viewHolder.dividerView=viewHolder.itemView.findViewById(R.id.tv_divider);
            viewHolder.vipRenewLayout=viewHolder.itemView.findViewById(R.id.layout_vip_renew);
            viewHolder.vipRenewText=viewHolder.itemView.findViewById(R.id.tv_vip_renew);
            return viewHolder;
        }else{
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_material_lib,parent,false));
            viewHolder.sourceImage=viewHolder.itemView.findViewById(R.id.image_source);
            viewHolder.freeUseView=viewHolder.itemView.findViewById(R.id.tv_free_use);
            viewHolder.vipImage=viewHolder.itemView.findViewById(R.id.image_vip);
            return viewHolder;
        }
    }
}
