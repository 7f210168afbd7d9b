/*
 * A RecyclerView list of the user's projects. Each row shows a thumbnail, time, name, description
 * and a red dot, and taps open settings, a project report or a preview. onBindViewHolder registers
 * this adapter as the click listener on the row and on its setting and data controls, and tags
 * each with the position. onClick reads the tag back, looks the item up with getItemAt and
 * switches on the view id. The data list is handed in through setData or addData and held without
 * copying, and checkRed consumes ids from the list given to setRedPids.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.ui.homepage.ProjectReportActivity;
import com.garlanex.app.ui.homepage.WebViewMyProjectActivity;
import com.garlanex.app.ui.own.SettingProjectActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.view.homepage.TemplateItemView;

import java.util.List;

public class MyProjectRecyclerAdapter extends RecyclerView.Adapter<MyProjectRecyclerAdapter.ViewHolder> implements
        View.OnClickListener {
    private static final String TAG = MyProjectRecyclerAdapter.class.getSimpleName();
    private int mImageWidth;
    private int mImageHeight;
    private Context mContext;

    private LayoutInflater mInflater;

    private List<MyProjectModel> mData;

    /**
     * Project ids still owed a red dot; checkRed removes each one the first time a matching item
     * is bound.
     */
    private List<String> mRedPids = null; //红点项目id

    /**
     * Forwarded to SettingProjectActivity when a settings control is tapped.
     */
    private String mType;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageViewNetwork mThumb;
        private TextView mDescribe;

        private TextView mTime;
        private TextView mName;

        private TextView mFormSize;
        private TextView mVisitSize;
        private View mDivider;
        private View mRedView;

        private RelativeLayout mSettingFrame;
        private RelativeLayout mDataFrame;
        private TextView mSetting;


        public ViewHolder(View view) {
            super(view);
            mThumb = (ImageViewNetwork) view.findViewById(R.id.thumb);
            mDescribe = (TextView) view.findViewById(R.id.description);
            mTime = (TextView) view.findViewById(R.id.time);
            mName = (TextView) view.findViewById(R.id.name);
            mFormSize = (TextView) view.findViewById(R.id.form_size);
            mVisitSize = (TextView) view.findViewById(R.id.visit_size);
            mDivider = view.findViewById(R.id.divider);
            mRedView = view.findViewById(R.id.redNewMessageToast);
            mSettingFrame = (RelativeLayout) view.findViewById(R.id.project_setting);
            mDataFrame = (RelativeLayout) view.findViewById(R.id.project_data);
            mSetting = (TextView) view.findViewById(R.id.setting);

            // The background colour is picked once per holder, so it stays with the holder when it
            // is rebound to another project.
            mThumb.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
        }
    }


    public MyProjectRecyclerAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(context);

        mImageWidth = ScreenUtil.dpToPx(100.0F);
        mImageHeight = ScreenUtil.dpToPx(158.0F);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        return new ViewHolder(mInflater.inflate(R.layout.item_myproject, parent, false));
    }

    public void setRedPids(List<String> pids) {
        mRedPids = pids;
    }

    /**
     * Items already marked "1" skip the search. Otherwise a matching id is removed from mRedPids
     * and the item is marked "1"; for example, ids ["p1","p2"] with item "p1" leave ["p2"]. No
     * match marks the item "0", and with no id list nothing changes. Exceptions are printed and
     * swallowed.
     */
    private void checkRed(MyProjectModel item) {
        if (!"1".equals(item.getRed())) {
            if (mRedPids != null) {  //红点

                try {
                    boolean isfind = false;
                    for (int i = 0; i < mRedPids.size(); i++) {
                        if (item.getId().equals(mRedPids.get(i))) {
                            isfind = true;
                            mRedPids.remove(i);
                            item.setRed("1");
                            break;
                        }
                    }
                    if (!isfind) {
                        item.setRed("0");
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Listeners and tags are set on every bind because a holder is reused for other positions.
        // The itemView's own tag lets the default branch of onClick find the item to preview.
        holder.mSetting.setOnClickListener(this);
        holder.mSettingFrame.setOnClickListener(this);
        holder.mDataFrame.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);

        holder.mSettingFrame.setTag(position);
        holder.mDataFrame.setTag(position);
        holder.mSetting.setTag(position);
        holder.itemView.setTag(position);

        String thumb = "";

        MyProjectModel item = getItemAt(position);

        // The first image wins over the thumb; with neither, the logo resource is shown and no
        // download starts.
        if (item.getFirstImage() != null && !"".equals(item.getFirstImage())) {
            thumb = item.getFirstImage();
        } else if (item.getThumb() != null && !"".equals(item.getThumb())) {
            thumb = item.getThumb();
        } else {
            holder.mThumb.setImageResource(R.drawable.maka_logo);
        }
        if (!TextUtils.isEmpty(thumb)) {
            thumb = TemplateItemView.addOssResizeParam(thumb, mImageWidth);
            // The loader is looked up from ImageLoaderManager on each bind rather than kept in a
            // field.
            ImageLoaderManager.getImageLoader(mContext).loadImage(thumb, holder.mThumb, mImageWidth, mImageHeight);
        }
        holder.mTime.setText(item.getUpdateTime());
        holder.mName.setText(item.getName());
        holder.mDescribe.setText(item.getDescription());

        ((View) holder.mFormSize.getParent()).setVisibility(View.VISIBLE);
        holder.mDivider.setVisibility(View.VISIBLE);

        // Called before getRed is read, because it may set the flag to "1" or "0".
        checkRed(item);
        int visibility = "1".equals(item.getRed()) ? View.VISIBLE : View.GONE;
        holder.mRedView.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public MyProjectModel getItemAt(int pos) {
        // An out-of-range position or an unset list gives null instead of an exception.
        return getItemCount() > pos && pos >= 0 ? mData.get(pos) : null;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    @Override
    public void onClick(View v) {
        // Each tag is the Integer position stored in onBindViewHolder.
        int position = (int) v.getTag();

        MyProjectModel item = getItemAt(position);
        MakaCommonActivity baseActivity = (MakaCommonActivity) mContext;

        switch (v.getId()) {
            case R.id.setting:
            case R.id.project_setting:
                SettingProjectActivity.open(mContext, item, mType);
                // 打点
                if (mContext != null) {
                    ((MakaCommonActivity) mContext).addUmengClickStatistics("ProjectSetting_Enter_ClickKey");
                }
                break;
            case R.id.project_data:
                ProjectReportActivity.open(v.getContext(), item);
                baseActivity.addUmengClickStatistics("Project_CheckForm_ClickKey");
                break;
            // Any other view, including the row itself unless it carries one of the ids above,
            // opens the preview.
            default:
                WebViewMyProjectActivity.open(mContext, item, true);
                break;

        }
    }

    /**
     * Empties the current list in place, which also empties it for whoever passed it to setData.
     */
    public void clear() {
        if (mData != null) mData.clear();
        notifyDataSetChanged();
    }

    public void setData(List<MyProjectModel> data) {
        // The caller's list is kept as is, so later addData or clear calls change that same list.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<MyProjectModel> data) {
        if (mData == null) {
            // With no list yet, the first batch itself becomes the data list.
            mData = data;
        } else {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }


    public void remove(MyProjectModel model) {
        // Removes by equals and does not call notifyDataSetChanged.
        mData.remove(model);
    }

    public List<MyProjectModel> getData() {
        return mData;
    }


}
