/*
 * A one-row vlayout section that shows the current folder name; a tap on it calls
 * BackClickListener.onBackClick. setFolderName stores the name and calls notifyDataSetChanged so
 * the row is bound again with the new text.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.content.Context;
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

public class FolderBackAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    /**
     * Starts empty, so the row shows no text until setFolderName is called.
     */
    private String folderName = "";
    private BackClickListener backListener;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setFolderName(String folder) {
        this.folderName = folder;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_floder_back, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextView textView = (TextView)holder.getView(R.id.folder_name);
        textView.setText(folderName);
        // The listener is looked up at click time, so one set after binding still gets the tap,
        // and with no listener the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });
    }

    public void setBackListener(BackClickListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the folder name.
        return 1;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface BackClickListener {
        public void onBackClick();
    }

}
