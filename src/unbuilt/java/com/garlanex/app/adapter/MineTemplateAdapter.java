/*
 * Binds the user's own TemplateModel entries through MineTemplateViewHolder and opens a tapped
 * template in WebViewActivity. newView stores the holder as the layout's tag and bindView reads it
 * back, so the two must stay paired.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.ui.homepage.WebViewActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.view.homepage.MineTemplateViewHolder;
import com.umeng.socialize.utils.Log;

import java.util.List;

public class MineTemplateAdapter extends MakaBaseAdapter<TemplateModel> implements AdapterView.OnItemClickListener {

    private static final String TAG = MineTemplateAdapter.class.getSimpleName();

    public MineTemplateAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view, int position, TemplateModel item) {
        MineTemplateViewHolder holder = (MineTemplateViewHolder) view.getTag();
        holder.setViewData(item);
    }

    @Override
    protected View newView(int position, TemplateModel item, ViewGroup viewGroup) {
        Log.i(TAG, "----mCanLoadmore=" + mCanLoadMore);

        // mContext must be a MakaCommonActivity, or this cast fails.
        MineTemplateViewHolder templateViewHolder = new MineTemplateViewHolder((MakaCommonActivity) mContext, viewGroup);
        templateViewHolder.getLayout().setTag(templateViewHolder);
        return templateViewHolder.getLayout();
    }

    @Override
    public void addAll(List<TemplateModel> list) {
        // Only a batch of exactly 12 enables paging, and unlike the base addAll no batch size
        // turns it off here. A null list throws at size().
        if (list.size() == 12) { // 获取我的模板，满12条时可加载更多
            mCanLoadMore = true;
        }
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is used directly as the index into mList.
        WebViewActivity.open(mContext, mList.get(position), 5);
    }
}
