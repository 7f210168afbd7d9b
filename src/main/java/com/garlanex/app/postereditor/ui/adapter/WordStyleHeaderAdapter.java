/*
 * A single-row vlayout header that switches between a person option and an enterprise option.
 * personSelected decides which of the two TextViews is drawn selected with white text while the
 * other is grey. Taps on either view go through onClick to the OnTypeChangeListener, with true for
 * person and false for enterprise. A click does not change personSelected itself, so the highlight
 * only moves once the caller sets it and the row is bound again.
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

/**
 * <p>
 * 文本特效中企业字体个人字体header
 * </p>
 */
public class WordStyleHeaderAdapter extends DelegateAdapter.Adapter<ViewHolder> implements View.OnClickListener{

    /**
     * True highlights the person view and false the enterprise view, so exactly one of the two is
     * selected on each bind.
     */
    private boolean personSelected;

    public void setPersonSelected(boolean personSelected) {
        this.personSelected = personSelected;
    }

    /**
     * Views of the most recently bound row; they are looked up again on every bind.
     */
    private TextView personView;
    private TextView enterpriseView;

    private OnTypeChangeListener onTypeChangeListener;


    @Override
    public void onClick(View view) {
        // Dispatches by view id and ignores any other id. The listener must be set before the
        // first tap.
        switch (view.getId()) {
            case R.id.person:
                onTypeChangeListener.onTypeChanged(true);
                break;
            case R.id.enterprise:
                onTypeChangeListener.onTypeChanged(false);
                break;
        }
    }

    public interface OnTypeChangeListener {
        void onTypeChanged(boolean isPerson);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        personView = viewHolder.itemView.findViewById(R.id.person);
        enterpriseView = viewHolder.itemView.findViewById(R.id.enterprise);
        personView.setOnClickListener(this);
        enterpriseView.setOnClickListener(this);
        personView.setSelected(personSelected);
        enterpriseView.setSelected(!personSelected);
        // The colors follow the selected state: the chosen option gets white text and the other
        // grey.
        enterpriseView.setTextColor(personSelected?0xff666666:0xffffffff);
        personView.setTextColor(!personSelected?0xff666666:0xffffffff);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_font_list, viewGroup, false));
    }

    public void setOnTypeChangeListener(OnTypeChangeListener onTypeChangeListener) {
        this.onTypeChangeListener = onTypeChangeListener;
    }

    @Override
    public int getItemCount() {
        // The header is always a single row.
        return 1;
    }

}
