/*
 * Shows a list of TemplateModel entries as cards in a three-lane staggered grid, as one section of
 * a vlayout DelegateAdapter. The constructor fixes a shared card width from the screen width and
 * caps card height at twice that width. onBindViewHolder sizes each cover from its thumbnail's
 * aspect ratio, loads the first image with Glide and sets the title and unlock label. Clicks go to
 * an injected ItemClickListener when one is set; otherwise they open a web detail page. Binding
 * the last position asks the optional LoadMoreListener for the next page.
 */
package com.garlanex.app.store.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.bg.FolderImageAdapter;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.util.display.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTemplatesAdapter extends DelegateAdapter.Adapter<UserTemplatesAdapter.ItemViewHolder> {

    private static final String TAG = "UserTemplatesAdapter";

    private List<TemplateModel> templates;

    /**
     * These defaults are replaced in the constructor by the dimension resources sw_px_12 and
     * sw_px_10.
     */
    private int horizontalGap = 12;
    private int verticalGap = 10;

    private Activity mActivity;
    private ItemClickListener itemClickListener;
    private FolderImageAdapter.LoadMoreListener loadMoreListener;
    private boolean showCheckbox = false;
    /**
     * Upper bound for a cover's height, set to twice itemWidth so very tall thumbnails cannot
     * stretch a card without limit.
     */
    int maxItemHeight;
    private int itemWidth;

    public UserTemplatesAdapter(Activity context, List<TemplateModel> models) {
        mActivity = context;
        templates = models;
        horizontalGap = context.getResources().getDimensionPixelOffset(R.dimen.sw_px_12);
        verticalGap = context.getResources().getDimensionPixelOffset(R.dimen.sw_px_10);
        // Three equal columns after 48dp is taken out for gaps and margins; for example, a 1080px
        // screen where dp2px(48) is 144 gives (1080 - 144) / 3 = 312, so maxItemHeight is 624.
        itemWidth = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(48.0F)) * 1.0 / 3);
        maxItemHeight = itemWidth * 2;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        StaggeredGridLayoutHelper helper = new StaggeredGridLayoutHelper();
        helper.setLane(3);
        helper.setHGap(horizontalGap);
        helper.setVGap(verticalGap);
        return helper;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The unlock label is shown only when the template has a non-empty group_found_id, the
        // same test the click handler uses to choose the unlock page.
        holder.unlockLabel.setVisibility(TextUtils.isEmpty(templates.get(position).getGroup_found_id()) ? View.GONE : View.VISIBLE);
        if (templates != null && templates.size() > 0) {
            TemplateModel templateModel = templates.get(position);
            int width = templateModel.getThumbWidth();
            // Scales the thumbnail height by itemWidth / thumbWidth, since the two 0.1 factors
            // cancel. For example, a 600x900 thumbnail at itemWidth 312 gives 900 * 0.52 = 468. A
            // thumbWidth of 0 with a positive height gives Infinity, which the int cast turns into
            // Integer.MAX_VALUE and the next line caps.
            int height = (int) (templateModel.getThumbHeight() * ((float) (itemWidth * 0.1) / (float) (width * 0.1)));
            // Example: a 600x1500 thumbnail scales to 780 at width 312, which is capped to 624.
            height = height > maxItemHeight ? maxItemHeight : height;
            holder.cover.getLayoutParams().width = itemWidth;
            holder.cover.getLayoutParams().height = height;

            // Glide.with rejects a destroyed Activity, so the image load is skipped once the host
            // is gone, and the cover keeps whatever it showed before.
            if (!mActivity.isDestroyed())
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(mActivity)
                        .load(ApiUrl.getImageUrl(templates.get(position).getFirstImg(), 0))
                        .placeholder(R.mipmap.store_img_template_placeholder))
                        .error(R.mipmap.store_img_template_placeholder))
                        .centerCrop()).into(holder.cover);
            holder.title.setText(templates.get(position).getTitle());
        }
        // Holders are recycled, so the checkbox visibility and its unchecked state are reset on
        // every bind, not left from an earlier item.
        holder.checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(false);
        holder.itemView.setTag(holder);
        // The lambda captures the bound position and reads templates again when clicked, so it
        // acts on whatever entry sits at that index at click time.
        holder.itemView.setOnClickListener(v -> {
            TemplateModel model = templates.get(position);
            // With no listener, a template with a group_found_id opens the unlock page; any other
            // template opens the template detail page with the "my_template" source.
            if (null == itemClickListener) {
                if (null != templates && templates.size() > 0) {
                    if (!TextUtils.isEmpty(model.getGroup_found_id())) {
                        WebViewOpenHelper.openUnlockDetail(mActivity, model.getGroup_found_id());
                    } else {

                        Map<String, String> s = new HashMap<>();
                        s.put("source", "已购模版");
                        WebViewOpenHelper.openTemplateDetail(mActivity, model, "my_template");
                    }
                }
            } else {
                itemClickListener.onItemClick(position);
            }
        });

        // Fires each time the last item is bound, including rebinds while scrolling back, so the
        // listener is expected to ignore repeat calls while a page is loading.
        if (loadMoreListener != null && position == templates.size() - 1 && templates.size() != 0) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_works, parent, false);
        // Fixes the card width before the staggered layout measures it, so every card matches the
        // width used to compute cover heights.
        v.getLayoutParams().width = itemWidth;
        return new ItemViewHolder(v);
    }

    public void setLoadMoreListener(FolderImageAdapter.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Caches the cover, title, unlock label and selection button found in item_works, so binding
     * does not look up views again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView unlockLabel;
        RadioButton checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_works_image);
            title = (TextView) itemView.findViewById(R.id.tv_works_text);
            checkBox = itemView.findViewById(R.id.rb_item_select);
            unlockLabel = itemView.findViewById(R.id.tv_unlock);
        }
    }
}
