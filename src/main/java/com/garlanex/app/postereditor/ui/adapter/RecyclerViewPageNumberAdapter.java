/*
 * Shows page numbers 1..pageCount as a horizontal row of fixed-size text tiles with one selected
 * page. Tapping a tile moves the selection, redraws just the old and new tiles, and calls
 * OnPageChangeListener. The listener takes no arguments, so callers read the new page through
 * getSelectedPage. The setters replace the count or selection from outside and redraw all tiles.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.util.display.DensityUtil;

public class RecyclerViewPageNumberAdapter extends RecyclerView.Adapter<RecyclerViewPageNumberAdapter.PageViewHolder> {

  private int pageCount;
  private int selectedPage;
  private int itemSize;

  /**
   * Starts as a no-op so a tap works even if no listener was set.
   */
  private OnPageChangeListener listener = () -> {};

  public void setOnPageChangeListener(OnPageChangeListener listener) {
    this.listener = listener;
  }

  public RecyclerViewPageNumberAdapter(int pageCount) {
    this.pageCount = pageCount;
    this.itemSize = DensityUtil.dpToPx(44.0F);
  }

  /**
   * Redraws every tile because the count change can add or remove items anywhere.
   */
  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
    notifyDataSetChanged();
  }

  /**
   * Page indexes are zero-based and default to 0, while the tile text shows index + 1.
   */
  public void setSelectedPage(int page) {
    this.selectedPage = page;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return pageCount;
  }

  @Override
  public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
    ((TextView)holder.itemView).setText(String.valueOf(position + 1));
    // Selected state drives the background drawable. It is reset on every bind so recycled tiles
    // don't keep an earlier selection.
    holder.itemView.setSelected(position == selectedPage);
    holder.itemView.setOnClickListener(view -> {
      // The old page is saved before overwriting selectedPage, so both the old and new tiles are
      // refreshed. Selecting page 2 from page 0 rebinds positions 0 and 2, then notifies the
      // listener.
      int oldPage = selectedPage;
      selectedPage = position;
      notifyItemChanged(oldPage);
      notifyItemChanged(position);
      listener.onPageChange();
    });
  }

  @NonNull
  @Override
  public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    TextView textView = new TextView(context);
    // Each tile is a 44dp square with 7dp of side margin, so neighbouring tiles are 14dp apart.
    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(itemSize, itemSize);
    int margin = DensityUtil.dpToPx(7.0F);
    marginLayoutParams.setMargins(margin, 0, margin, 0);
    textView.setLayoutParams(marginLayoutParams);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(Color.parseColor("#ff111111"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_page_number));
    return new PageViewHolder(textView);
  }

  public int getSelectedPage() {
    return selectedPage;
  }

  public interface OnPageChangeListener {
    void onPageChange();
  }

  static class PageViewHolder extends RecyclerView.ViewHolder {
    public PageViewHolder(View itemView) {
      super(itemView);
    }
  }
}
