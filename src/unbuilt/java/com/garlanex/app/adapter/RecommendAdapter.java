/*
 * Feeds a sticky-header list in which each row holds up to three RecommendTemplateModel entries.
 * Rows are grouped by the recommendation id of their first entry, and each group's header shows
 * its title and a "more" button. getView builds a horizontal row of three equal-weight
 * TemplateItemViews, fills the slots that have data and hides the rest. Every click goes to
 * onClick, which passes cell clicks to OnCellClickListener and records a statistic for clicks in
 * the first row. setData replaces the rows in place.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.store.RecommendModel;
import com.garlanex.app.model.homepage.store.RecommendTemplateModel;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.StatUtil;
import com.garlanex.app.view.homepage.TemplateItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 首页主页面ListAdapter
 */
public class RecommendAdapter extends BaseAdapter implements StickyListHeadersAdapter,View.OnClickListener {
    /**
     * Called from a header's "more" button with that group's RecommendModel.
     */
    public interface OnMoreClickListener {
        void onMoreClick(RecommendModel model);
    }

    /**
     * Called with the clicked cell view and its model.
     */
    public interface OnCellClickListener {
        void onCellClick(View view,TemplateModel model);
    }


    public static final String TAG = "RecommendAdapter";
    private Context mContext;
    /**
     * Holds the list passed to the constructor; setData clears and refills this same object.
     */
    private List<RecommendTemplateModel[]> mData = null;
    private OnCellClickListener mOnCellClickListener = null;
    private OnMoreClickListener mOnMoreClickListener = null;

    public RecommendAdapter(Context context, ArrayList<RecommendTemplateModel[]> data) {
        mContext = context;
        mData = data;
    }

    public OnCellClickListener getOnCellClickListener() {
        return mOnCellClickListener;
    }

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        this.mOnCellClickListener = onCellClickListener;
    }

    public OnMoreClickListener getOnMoreClickListener() {
        return mOnMoreClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.mOnMoreClickListener = onMoreClickListener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecommendTemplateModel[] getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header views are reused by keeping their two text views in a holder on the tag.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_recommend_header, null);
            holder = new HeaderViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.textTitle);
            holder.mBtnMore = (TextView) convertView.findViewById(R.id.btnMore);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        RecommendTemplateModel[] models = getItem(position);
        // The header is filled only when the first entry exists; otherwise a recycled header keeps
        // its earlier content.
        if (models != null && models.length > 0 && models[0] != null) {
            holder.mTextView.setText(models[0].getRecommendTitle());
            // The tag carries the group model to the listener; the content description repeats the
            // title for accessibility.
            holder.mBtnMore.setTag(models[0].getRecommendModel());
            holder.mBtnMore.setContentDescription(models[0].getRecommendTitle());
            holder.mBtnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMoreClickListener != null) {
                        mOnMoreClickListener.onMoreClick((RecommendModel) v.getTag());
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {

            LinearLayout linearLayout = new LinearLayout(mContext);
            // setPadding takes raw pixels, so this is 12px, not 12dp.
            linearLayout.setPadding(12, 0, 12, 0);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            holder = new ViewHolder();
            holder.item1 = new TemplateItemView(mContext);
            holder.item2 = new TemplateItemView(mContext);
            holder.item3 = new TemplateItemView(mContext);

            // Zero width with weight 1 on each slot splits the row into three equal columns.
            linearLayout.addView(holder.item1.getLayout(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            linearLayout.addView(holder.item2.getLayout(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            linearLayout.addView(holder.item3.getLayout(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            convertView = linearLayout;
            // The row container is tagged with the ViewHolder, so clicks on its background reach
            // the ViewHolder branch of onClick.
            linearLayout.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners and position are set again on every bind, because recycled views carry the
        // previous row's state.
        convertView.setOnClickListener(this);
        holder.position = position;

        holder.item1.getLayout().setOnClickListener(this);
        holder.item2.getLayout().setOnClickListener(this);
        holder.item3.getLayout().setOnClickListener(this);
        Log.e(TAG,"position"+position);
        RecommendTemplateModel[] models = getItem(position);
        // Each slot is filled and tagged with its model for onClick, or hidden with its tag
        // cleared so a click cannot report an earlier row's model. A two-entry array leaves item3
        // hidden.
        if (models.length > 0 && models[0] != null) {
            holder.item1.setViewData(models[0]);
            holder.item1.getLayout().setTag(models[0]);
            holder.item1.getLayout().setVisibility(View.VISIBLE);
        } else {
            holder.item1.getLayout().setVisibility(View.INVISIBLE);
            holder.item1.getLayout().setTag(null);
            Log.e(TAG,"item 1 is null!!");
        }
        if (models.length > 1 && models[1] != null) {
            holder.item2.setViewData(models[1]);
            holder.item2.getLayout().setTag(models[1]);
            holder.item2.getLayout().setVisibility(View.VISIBLE);
        } else {
            holder.item2.getLayout().setVisibility(View.INVISIBLE);
            holder.item2.getLayout().setTag(null);
            Log.e(TAG,"item 2 is null!!");
        }
        if (models.length > 2 && models[2] != null) {
            holder.item3.setViewData(models[2]);
            holder.item3.getLayout().setTag(models[2]);
            holder.item3.getLayout().setVisibility(View.VISIBLE);
        } else {
            holder.item3.getLayout().setVisibility(View.INVISIBLE);
            holder.item3.getLayout().setTag(null);
            Log.e(TAG,"item 3 is null!!");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows sharing this id share one header; a missing first entry gives -1.
        RecommendTemplateModel model = getItem(position)[0];
        return null == model ? -1 : model.getRecommendId();
    }

    /**
     * The existing list is cleared and refilled rather than replaced.
     */
    public void setData(List<RecommendTemplateModel[]> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TemplateItemView item1;
        TemplateItemView item2;
        TemplateItemView item3;
        int position;
    }

    static class HeaderViewHolder {
        TextView mTextView;
        TextView mBtnMore;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Cell layouts carry their model as the tag; this branch runs when that tag is a
        // TemplateModel.
        if (object instanceof TemplateModel) {
            TemplateModel templateModel = (TemplateModel) object;
            if (mOnCellClickListener != null) {
                mOnCellClickListener.onCellClick(v, templateModel);
            }
            // The statistic is recorded only when the clicked template is among the first row's
            // entries, matched with equals through Arrays.asList.
            if (!mData.isEmpty() && Arrays.asList(mData.get(0)).contains(templateModel)){
                StatUtil.click("Recommend_Top_ClickKey");
            }
        }else if ( object instanceof ViewHolder){
            ViewHolder holder =(ViewHolder) object;
            Log.d(TAG,"Recommend_Top_ClickKey");
            if (holder.position == 0) {
                StatUtil.click("Recommend_Top_ClickKey");
            }
        }
    }
}
