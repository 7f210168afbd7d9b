/*
 * Shows a mixed grid of square tiles. MaterialRecommendResult.Item entries become tag tiles and
 * every other entry is treated as a Material. Tag taps select the tile and pass the item to
 * OnItemSelectedListener. Material taps select the tile and then either report the image URL and
 * id to the filter listener or show a membership-expired dialog, depending on isMaterialUsable.
 * That check uses the material's price, its VIP-free flag, the editor's edit type and a VIP flag
 * loaded from the user's authorities when the adapter is built. Selection changes are redrawn with
 * a payload, so only the selected state is rebound.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.base.net.ResponseObserver;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.MaterialRecommendResult;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.editor.MaterialLibBottomView;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.AuthoritiesModel;

import java.text.DecimalFormat;
import java.util.List;

public class RecyclerViewMaterialLibFilterAdapter extends RecyclerView.Adapter<RecyclerViewMaterialLibFilterAdapter.FilterViewHolder> {

  /**
   * The view type is chosen by the item's class in getItemViewType, and anything that is not a
   * recommend item uses the bottom layout.
   */
  private static final int TYPE_ITEM = 1;
  public static final int TYPE_BOTTOM = 2;

  private List<Object> items;
  /**
   * Both listeners start as no-ops, so taps work before any setter is called.
   */
  private OnItemSelectedListener itemClickListener = item -> {};

  private MaterialLibBottomView.MaterialSelectedListener filterListener = (url, id) -> {};

  /**
   * -1 means no tile is selected yet.
   */
  private int selectedPosition = -1;
  private int itemSize;

  private void showExpiredDialog(Context mContext) {
    CustomAlertDialog dialog = new CustomAlertDialog(mContext);
    dialog.setTitle("过期提示");
    dialog.setMessage("您的会员已经过期，续费会员后可继续使用VIP素材。");
    // The negative button opens the VIP page. The positive button's handler is empty.
    dialog.setNegativeButton("续费会员", (dialogInterface1, i) -> {
      jumpToVip(mContext);
    });
    dialog.setPositiveButton("取消", (dialogInterface2, i) -> {
    });
    dialog.show();
  }

  /**
   * Refreshes the previous and new tiles with payload 1, which routes them to the payload overload
   * of onBindViewHolder so only their selected state changes. The old position is skipped when
   * nothing was selected before. Going from 3 to 5 refreshes both 3 and 5.
   */
  private void selectPosition(int position) {
    int oldSelectPos = selectedPosition;
    selectedPosition = position;
    if (oldSelectPos != -1) {
      notifyItemChanged(oldSelectPos, 1);
    }
    notifyItemChanged(position, 1);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public RecyclerViewMaterialLibFilterAdapter(List<Object> items, int itemSize) {
    this.items = items;
    this.itemSize = itemSize;
    // Starts the asynchronous VIP lookup right away, so vipEnabled is false until the response
    // arrives.
    loadAuthorities();
  }

  @Override
  public int getItemViewType(int position) {
    if (items.get(position) instanceof MaterialRecommendResult.Item) {
      return TYPE_ITEM;
    } else {
      return TYPE_BOTTOM;
    }
  }

  public void setFilterListener(MaterialLibBottomView.MaterialSelectedListener listener) {
    this.filterListener = listener;
  }

  @NonNull
  @Override
  public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    if (viewType == TYPE_ITEM) {
      view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_material_lib_filter, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_materil_bottom, parent, false);
    }
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    // Every tile, of either type, is forced to an itemSize square with 3dp margins on each side.
    layoutParams.width = layoutParams.height = itemSize;
    int margin = DensityUtil.dpToPx(3.0F);
    layoutParams.setMargins(margin, margin, margin, margin);
    view.setLayoutParams(layoutParams);
    return new FilterViewHolder(view);
  }

  public void setItemClickListener(OnItemSelectedListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {

    int type = getItemViewType(position);
    Context context = holder.itemView.getContext();
    if (type == TYPE_ITEM) {
      MaterialRecommendResult.Item item = (MaterialRecommendResult.Item) items.get(position);
      holder.tagText.setText(item.getTagName());
      holder.itemView.setSelected(position == selectedPosition);

      ImageLoader.with(context).displayImage(item.getIcon(), holder.imageView);
      holder.itemView.setOnClickListener(view -> {
        selectPosition(position);
        itemClickListener.onItemSelected(item);
      });
    } else {
      Material material = (Material) items.get(position);
      String drawable = material.getThumb();
      String drawable2 = material.getPreview();
      String drawable3 = material.getPath();
      String url;
      // The image path falls back from thumb to preview to path. The first non-empty one is
      // appended to the image base URL.
      if (!TextUtils.isEmpty(drawable)) {
        url = HttpConfig.IMAGE_BASE_URL + drawable;
      } else {
        if (!TextUtils.isEmpty(drawable2)) {
          url = HttpConfig.IMAGE_BASE_URL + drawable2;
        } else {
          url = HttpConfig.IMAGE_BASE_URL + drawable3;
        }

      }
      Glide.with(holder.itemView.getContext())
        .load(url)
        .into(holder.sourceIcon);



      // The price string is taken as hundredths. For example, "1990" becomes 19.9 and is shown as
      // "￥19.9". If parsing throws, price stays 0 and the label is hidden.
      float price = 0;
      try {
        price = Float.valueOf(material.getPrice());
        price /= 100;
      } catch (Exception e) {
        e.printStackTrace();
      }

      // VIP-free materials hide the price label even when paid, and show the VIP icon instead.
      if (price == 0 || material.isVipFree()) {
        holder.priceText.setVisibility(View.GONE);
      } else {
        String text = "￥" + new DecimalFormat("0.0").format(price);
        holder.priceText.setVisibility(View.VISIBLE);
        holder.priceText.setText(text);
      }
      holder.vipIcon.setVisibility(material.isVipFree() ? View.VISIBLE : View.GONE);

      holder.itemView.setOnClickListener(view -> {
        selectPosition(position);

        // The tile is selected before the usability check, so it is highlighted even when the
        // expired dialog appears.
        if (isMaterialUsable(material, context)) {
          filterListener.onMaterialSelected(url, material.getMaterialId());
        } else {
          showExpiredDialog(context);
        }
      });
    }
  }

  /**
   * Set from the authorities response on the thread it is delivered on. It stays false when the
   * user is not logged in or the request fails.
   */
  private boolean vipEnabled;
  private void loadAuthorities() {
    if (DefaultUserRepo.getInstance().isLogin()) {
      DefaultUserRepo.getInstance()
        .getUserAuthoritiesObservable()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(new ResponseObserver<AuthoritiesModel>() {
          @Override
          public void onNext(AuthoritiesModel responseModel) {
            vipEnabled = responseModel.getAuthority().getEnableMaterial();
          }

          @Override
          public void onFailure(Throwable e) {
          }

          @Override
          public void onSubscribe(io.reactivex.disposables.Disposable d) {

          }
        });
    }
  }

  private boolean isMaterialUsable(Material material, Context context) {
    // Free materials are always usable. Paid ones count as usable only in the "maka" and "video"
    // edit types, and only when both the account's material authority and the material's VIP-free
    // flag are true. Every other edit type rejects paid materials.
    if (Float.valueOf(material.getPrice()) == 0) {
      return true;
    }
    String editType = EditorHelper.getController(context).getEditorModel().getEditType();
    if ("maka".equals(editType)) {
      return vipEnabled && material.isVipFree();
    } else if ("video".equals(editType)) {
      return vipEnabled && material.isVipFree();
    } else {
      return false;
    }
  }

  private void jumpToVip(Context context) {
    JumpUtil jumpUtil = new JumpUtil();
    jumpUtil.openVipPage(context, true, "", null, null);
  }

  @Override
  public void onBindViewHolder(@NonNull FilterViewHolder holder, int position, @NonNull List<Object> payloads) {
    // An empty payload list means a full bind. Any payload, such as the 1 sent by selectPosition,
    // only resets the selected state and leaves images, text and click handlers as they were.
    if (payloads.isEmpty()) {
      this.onBindViewHolder(holder, position);
    } else {
      if (position == selectedPosition) {
        holder.itemView.setSelected(true);
      } else {
        holder.itemView.setSelected(false);
      }
    }
  }

  static class FilterViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView tagText;
    private TextView priceText;
    private ImageView vipIcon;
    private ImageView sourceIcon;

    public FilterViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.image);
      tagText = itemView.findViewById(R.id.tag_text);
      priceText = itemView.findViewById(R.id.tv_free_use);
      vipIcon = itemView.findViewById(R.id.image_vip);
      sourceIcon = itemView.findViewById(R.id.image_source);
    }
  }

  public interface OnItemSelectedListener {
    void onItemSelected(MaterialRecommendResult.Item item);
  }
}
