/*
 * Shows one item with the picture-permission prompt layout; tapping its setting button calls
 * SettingListener.onSettingClick when a listener is set.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.store.base.adapter.base.ViewHolder;

public class PermissionAdapter extends DelegateAdapter.Adapter<ViewHolder> {


    private SettingListener listener;

    @Override
    public LayoutHelper onCreateLayoutHelper() {

        LinearLayoutHelper helper = new LinearLayoutHelper();
        return helper;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The handler is attached on every bind and checks the listener at click time, so a
        // listener set after binding still receives taps.
        holder.getView(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSettingClick();
                }
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_promise_picture, parent, false));
    }
    public void setSettingListener(SettingListener settingListener) {
        this.listener = settingListener;
    }
    @Override
    public int getItemCount() {
        // Always exactly one item.
        return 1;
    }

    public interface SettingListener {
        void onSettingClick();
    }
}
