/*
 * A vlayout section that holds exactly one blank, full-width view, giving a fixed gap between
 * neighboring sections. The view's height comes from the constructor argument passed through
 * DensityUtil.dp2px, and onBindViewHolder does nothing because the view has no content.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

public class DividerAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    private int dividerHeight;

    public DividerAdapter(int height) {
        // Converted once here, and every view created afterwards uses this height.
        this.dividerHeight = DensityUtil.dp2px((float)height);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always one row, so the gap appears exactly once in the layout.
        return 1;
    }
}
