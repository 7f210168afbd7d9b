/*
 * Builds a vertical list of rows for a vlayout DelegateAdapter. Each row pairs a name from names
 * with a FormatLibModel at the same index and holds a nested horizontal RecyclerView of preview
 * cards. The two lists are indexed in parallel, so models needs at least as many entries as names.
 * Card width and row height are computed once in the constructor from the screen width. A card
 * click is reported to TemplateClickListener as (row, card), with the row read back from a tag
 * placed on the nested RecyclerView.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.materialstore.model.GetNameInterface;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class MyTemplateAdapter extends DelegateAdapter.Adapter<ViewHolder> {

  private List<GetNameInterface> names;
  private List<FormatLibModel> models;
  private TemplateClickListener listener;
  private float itemWidth;
  private float itemHeight;

  public MyTemplateAdapter(List<GetNameInterface> names, List<FormatLibModel> models) {
    this.names = names;
    this.models = models;

    // Three cards span the screen width minus 42dp, and the row height is the card's 64:101 aspect
    // plus 49dp for the rest of the row. At 1080px and density 3, width = (1080 - 126) / 3 = 318
    // and height = 318 * 101 / 64 + 147 ≈ 648.8, truncated to 648 in onCreateViewHolder.
    itemWidth = ((float)DensityUtil.getScreenWidth() - DensityUtil.dpToPx(42.0F)) / 3;
    itemHeight = itemWidth * 101 / 64 + DensityUtil.dpToPx(49.0F);
  }

  @Override
  public int getItemCount() {
    return names.size();
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    // Lays rows out linearly, with 15dp of padding above the first row.
    MarginLayoutHelper helper = new LinearLayoutHelper();
    helper.setPaddingTop(DensityUtil.dpToPx(15.0F));
    return helper;
  }

  public void setTemplateClickListener(TemplateClickListener templateClickListener) {
    this.listener = templateClickListener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_template, parent, false);
    // The inflated layout's params are changed in place, so the row height comes from itemHeight
    // and not from the layout file.
    view.getLayoutParams().height = (int) itemHeight;
    return new ViewHolder(parent.getContext(), view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    holder.setText(R.id.name, names.get(position).getName());

    FormatLibModel model = models.get(position);
    RecyclerView recyclerView = holder.getView(R.id.recycler);
    // Each bind gives the nested list a fresh layout manager and adapter built from this row's
    // captures, so a recycled row never shows another row's cards.
    LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(new TemplateItemAdapter(model.getCaptures(), holder.itemView.getContext()));
    // Stores the row index on the nested RecyclerView. A card's click handler reads it back
    // through its parent view to report which row it belongs to.
    recyclerView.setTag(position);
  }

  public interface TemplateClickListener {
    void onItemClick(int fatherPosition, int position);
  }

  public class TemplateItemAdapter extends RecyclerView.Adapter<TemplateItemAdapter.FormatViewHolder> {

    private Context context;
    private List<String> previewUrls;
    private List<MaterialsModel> materials;
    private boolean showPrice;
    private OnItemClickListener2 listener;
    private boolean enableLease;

    /**
     * Starts as 6 and the constructor converts it to pixels as 6dp. This converted value becomes
     * every card's right margin.
     */
    int rightMargin = 6;

    public TemplateItemAdapter(List<String> previewUrls, Context context) {
      this.context = context;
      this.previewUrls = previewUrls;
      this.materials = null;
      this.showPrice = false;
      rightMargin = DensityUtil.dpToPx((float) rightMargin);
    }

    @Override
    public void onBindViewHolder(FormatViewHolder holder, int position) {
      // The first card gets a 45px left inset and every other card gets 0. Both cases are set
      // because recycled card views keep their old margins.
      if (position == 0) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = 45;
      } else {
        ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;
      }
      // materials takes priority when non-null. Otherwise each card loads the preview URL at the
      // same position, with the same 4-unit rounded corners.
      if (materials != null) {

        MaterialsModel material = materials.get(position);

        ImageLoader.with(context)
          .load(ApiUrl.buildImageUrl(material.getPreviewImage(), 0))
          .transform(new RoundedCornersTransform(4))
          .into(holder.imageView);

        // A real price that parses above zero shows the currency sign followed by the display
        // price. Anything else shows the free label.
        holder.priceText.setText(DimenUtils.parseNumber(material.getRealPrice()) > 0 ? "￥" + material.getShowPrice() : "免费");
        boolean enableLease = "1".equals(material.getEnableLease());
        bindLeaseState(enableLease, holder);
      } else if (previewUrls != null) {
        ImageLoader.with(context)
          .load(ApiUrl.buildImageUrl(previewUrls.get(position), 0))
          .transform(new RoundedCornersTransform(4))
          .into(holder.imageView);

        // With no material data, the lease badge follows the adapter-wide flag set through
        // setEnableLease instead of a per-item value.
        bindLeaseState(enableLease, holder);
      }


      holder.itemView.setTag(holder);
      holder.itemView.setOnClickListener((view) -> {
        // The card's parent is the nested RecyclerView tagged in
        // MyTemplateAdapter.onBindViewHolder, which gives the row index. The card index is the
        // position captured when this card was bound.
        int rowPosition = (int) ((RecyclerView)view.getParent()).getTag();
        MyTemplateAdapter.this.listener.onItemClick(rowPosition, position);
      });
    }

    @Override
    public int getItemCount() {
      // Counts whichever list supplies the cards, matching the branch onBindViewHolder takes.
      return (materials == null ? previewUrls : materials).size();
    }

    @Override
    public FormatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(context).inflate(R.layout.item_format, parent, false);
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
      layoutParams.width = (int) itemWidth;
      layoutParams.rightMargin = rightMargin;
      return new FormatViewHolder(v, showPrice);
    }

    class FormatViewHolder extends RecyclerView.ViewHolder {

      ImageView imageView;
      TextView priceText;
      ImageView vipIcon;
      ImageView vipNewIcon;

      public FormatViewHolder(View itemView, boolean showPrice) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_format_image);
        vipIcon = (ImageView) itemView.findViewById(com.garlanex.work.R.id.iv_vip);
        priceText = (TextView) itemView.findViewById(R.id.tv_format_price);
        // Price visibility is fixed once per holder from the adapter's showPrice value at creation
        // time.
        priceText.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        vipNewIcon = (ImageView) itemView.findViewById(R.id.iv_vip_new);
      }
    }

    private void bindLeaseState(boolean enableLease, FormatViewHolder holder) {
      // Leasable items show only the new VIP icon. Otherwise both icons are hidden, and in either
      // case the older VIP icon stays hidden.
      if (enableLease) {
        holder.vipNewIcon.setVisibility(View.VISIBLE);
        holder.vipIcon.setVisibility(View.GONE);
      } else {
        holder.vipIcon.setVisibility(View.GONE);
        holder.vipNewIcon.setVisibility(View.GONE);
      }
    }

    public void setEnableLease(boolean enableLease) {
      this.enableLease = enableLease;
    }
  }
}
