/*
 * Drives the thumbnail strip of the image cropping screen, where each model carries a selected
 * flag (shown as a border) and an edited flag (shown as a marker icon). Clicking an item other
 * than the current one turns the old one into edited-and-unselected, selects the new one, tells
 * the activity which item to show, and redraws the strip. Thumbnails are loaded through the
 * activity's loadThumbImage on every bind.
 */
package com.garlanex.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.model.createproject.CutImageModel;
import com.garlanex.app.ui.createproject.CutImageActivity;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.List;

public class CutImageBottomAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /*日志TAG*/
    private static final String TAG=CutImageBottomAdapter.class.getSimpleName();

    private List<CutImageModel>mModels;
    private CutImageActivity mContext;
    private ViewGroup.LayoutParams mParams;

    /**
     * Starts at 0, so item 0 counts as the current selection until another item is clicked.
     */
    private int mCurrentPosition;

    private int mImageWidth;


    public CutImageBottomAdapter(CutImageActivity context, List<CutImageModel>urls){
        mContext=context;
        mModels=urls;
        // Four square cells fit across the screen less 20 dp; e.g. if dpToPx(20) gives 60 on a
        // 1080-px screen, each cell is (1080-60)/4 = 255 px.
        mImageWidth=(ScreenUtil.getWidthPixels()-ScreenUtil.dpToPx(20))/4;
        mParams=new ViewGroup.LayoutParams(mImageWidth,mImageWidth);
    }

    @Override
    public int getCount() {
        return mModels!=null?mModels.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView= View.inflate(mContext, R.layout.item_cut_image_bottom,null);
            convertView.setLayoutParams(mParams);
            holder=new ViewHolder();
            holder.mImageView= (ImageView) convertView.findViewById(R.id.image);
            holder.mCutEdit= (ImageView) convertView.findViewById(R.id.state_edit);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        if(mModels.get(position).ismSelectState()){
            convertView.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
            // The border drawable replaces the color set on the line before as the background.
            convertView.setBackgroundResource(R.drawable.maka_select_border);
        }else {
            // A transparent background clears a border left on a recycled view.
            convertView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        if(mModels.get(position).ismEditState()){
            holder.mCutEdit.setVisibility(View.VISIBLE);
        }else {
            holder.mCutEdit.setVisibility(View.GONE);
        }


        // Runs on every bind because rows are recycled and may hold another item's image.
        mContext.loadThumbImage(holder.mImageView, mModels.get(position).getmUrl(), mImageWidth);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the current item changes nothing.
        if(mCurrentPosition!=position){
            //设置之前选中为编辑状态
            mModels.get(mCurrentPosition).setmEditState(true);
            mModels.get(mCurrentPosition).setmSelectState(false);

            mCurrentPosition=position;
            mModels.get(position).setmSelectState(true);
            mModels.get(position).setmEditState(false);
            // The activity is told before the redraw so it switches to the new image.
            mContext.selectItem(position);

            notifyDataSetChanged();
        }
    }

    class  ViewHolder{
        private ImageView mImageView;
        private ImageView mCutEdit;
    }
}
