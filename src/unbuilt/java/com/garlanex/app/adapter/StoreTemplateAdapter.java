/*
 * Shows TemplateModel rows in a list. Each row is a TemplateItemView whose layout carries that
 * view as its tag, so a recycled row finds it again and refills it. A tap opens WebViewActivity
 * for the tapped template.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.ui.homepage.WebViewActivity;
import com.garlanex.app.view.homepage.TemplateItemView;

public class StoreTemplateAdapter extends MakaBaseAdapter<TemplateModel> implements AdapterView.OnItemClickListener {

    public StoreTemplateAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view, int position, TemplateModel element) {
        // newView stored the TemplateItemView as the layout's tag, so a recycled row gets back its
        // own holder.
        TemplateItemView holder = (TemplateItemView) view.getTag();
        holder.setViewData(element);
    }

    @Override
    protected View newView(int position, TemplateModel element, ViewGroup parent) {
        TemplateItemView holder = new TemplateItemView(mContext);
        holder.getLayout().setTag(holder);
        return holder.getLayout();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps when the list is null or the position falls outside 0 to size-1.
        if (mList != null && position >= 0 && position <= mList.size() - 1) {
            WebViewActivity.open(mContext, mList.get(position), 6);
        }
    }
}
