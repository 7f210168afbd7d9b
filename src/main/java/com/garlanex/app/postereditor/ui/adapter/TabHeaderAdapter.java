/*
 * A single-item vlayout adapter that draws a header of two or three tabs and reports which tab was
 * tapped. setTabs copies the labels, selects the first one and requests a rebind. onBindViewHolder
 * writes each label into the left, center or right TextView and also stores it as that view's tag.
 * A tap passes the tag to the OnTabClickListener. The highlight is chosen by comparing
 * selectedText with each tag, so it only moves when setSelectedText is followed by a rebind.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.store.base.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 两个或三个Tab
 * </p>
 */
public class TabHeaderAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    /**
     * Labels in display order; onBindViewHolder only lays out lists of size 2 or 3.
     */
    private List<String> tabTexts = new ArrayList<>();

    OnTabClickListener itemClickListener;

    /**
     * Label of the highlighted tab. It is compared with each view's tag on every bind, so it must
     * be non-null before the first bind; setTabs sets it when given a non-empty list.
     */
    private String selectedText;

    /**
     * Only stores the value without notifying, so the header redraws with the new highlight on its
     * next bind.
     */
    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    /**
     * Replaces the labels and resets the selection to the first one; with an empty list the
     * previous selection is kept.
     */
    public void setTabs(List<String> tabs) {
        tabTexts.clear();
        tabTexts.addAll(tabs);

        if (tabs != null && tabs.size() > 0) {
            selectedText = tabs.get(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setOnItemClickListener(OnTabClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The header_list layout supplies the left, center and right TextViews looked up in
        // onBindViewHolder.
        return new ViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        TextView left = viewHolder.itemView.findViewById(R.id.left);
        TextView right = viewHolder.itemView.findViewById(R.id.right);
        TextView center = viewHolder.itemView.findViewById(R.id.center);
        // Each tab reports its tag, not its displayed text, so the listener gets exactly the
        // string taken from tabTexts below; the listener must be set before the first tap.
        left.setOnClickListener((v) -> {
            itemClickListener.onTabClick((String) v.getTag());
        });
        right.setOnClickListener((v) -> {
            itemClickListener.onTabClick((String) v.getTag());
        });
        center.setOnClickListener((v) -> {
            itemClickListener.onTabClick((String) v.getTag());
        });
        // With two tabs the center view is hidden and the second label goes to the right; with
        // three, labels fill left, center and right in order, e.g. ["A","B","C"] gives left=A,
        // center=B, right=C.
        if (tabTexts.size() == 2) {
            center.setVisibility(View.GONE);
            left.setText(tabTexts.get(0));
            left.setTag(tabTexts.get(0));
            right.setText(tabTexts.get(1));
            right.setTag(tabTexts.get(1));
        } else if (tabTexts.size() == 3) {
            center.setVisibility(View.VISIBLE);
            left.setText(tabTexts.get(0));
            left.setTag(tabTexts.get(0));
            center.setText(tabTexts.get(1));
            center.setTag(tabTexts.get(1));
            right.setText(tabTexts.get(2));
            right.setTag(tabTexts.get(2));
        }

        // A tab is selected when its tag equals selectedText: it gets the selected state and white
        // text, while the others stay grey.
        left.setSelected(selectedText.equals(left.getTag()));
        right.setSelected(selectedText.equals(right.getTag()));
        center.setSelected(selectedText.equals(center.getTag()));
        center.setTextColor(selectedText.equals(center.getTag()) ? 0xffffffff : 0xff666666);
        left.setTextColor(selectedText.equals(left.getTag()) ? 0xffffffff : 0xff666666);
        right.setTextColor(selectedText.equals(right.getTag()) ? 0xffffffff : 0xff666666);
    }

    @Override
    public int getItemCount() {
        // The whole header is one row, so the count is always one whatever the number of tabs.
        return 1;
    }

    public interface OnTabClickListener {
        void onTabClick(String tag);
    }

}
