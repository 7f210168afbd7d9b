/*
 * Inserts one non-interactive text label as its own linear section in the vlayout list, with its
 * text fixed at construction.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.AppInfoUtils;

/**
 * 文本标签，仅仅作为展示功能
 */
public class TextTagAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    /**
     * Read on each bind, so a change made afterwards appears only after a notify call.
     */
    String text;

    public TextTagAdapter(String text) {
        this.text = text;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Size, colour and top padding are set in code on every bind, overriding what layout_text
        // declares: 12sp text with 20dp of space above it.
        TextView textView = (TextView) holder.getView(R.id.text);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(holder.itemView.getResources().getColor(R.color.text_color_44));
        textView.setPadding(0, AppInfoUtils.dpToPx(20), 0, 0);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always exactly one item: the single label.
        return 1;
    }
}
