/*
 * Binds designer models into list rows built from designer_list_item, with a
 * DesignerItemViewHolder kept as each row's tag. newView creates and measures the row, and
 * bindView fills it. The follow button reports clicks through OnFollowClickListener with the row
 * position and its item.
 */
package com.garlanex.app.designer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlanex.app.R;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.designer.DesignerInfoModel;

import java.util.List;

public class DesignerListAdapter extends MakaBaseAdapter<DesignerInfoModel> 
	implements View.OnClickListener{

    private List<DesignerInfoModel> mData = null ;
    private LayoutInflater mInflater = null ;
    private OnFollowClickListener mOnFollowClickListener ;

	public DesignerListAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context) ;
	}

	@Override
	protected void bindView(View convertView, int position,
			DesignerInfoModel element) {
		// The holder is read from the tag set in newView, so bindView expects views that newView
		// made.
		DesignerItemViewHolder holder = (DesignerItemViewHolder) convertView.getTag();
        if(element == null){
            convertView.setVisibility(View.GONE);
        } else{
            convertView.setVisibility(View.VISIBLE);
            // The row's context must be an Activity, or the manager throws
            // IllegalArgumentException.
            ImageLoader imageLoader = ImageLoaderManager.getImageLoader(convertView.getContext());
            holder.setup(element, imageLoader);
        }
        // The position is stored on the button so onClick can look up the item; this also runs for
        // hidden rows.
        holder.mBtnFollow.setTag(position);
        holder.mBtnFollow.setOnClickListener(this);
	}

	@Override
	protected View newView(int position, DesignerInfoModel element,
			ViewGroup parent) {
		final View itemView = mInflater.inflate(R.layout.designer_list_item, parent,false);
        DesignerItemViewHolder holder = new DesignerItemViewHolder(itemView);
        // Measuring at the parent's exact width, with height at most the parent's, gives the
        // preview images a measured width before the first setup, which they need to size
        // themselves.
        itemView.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(),View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(),View.MeasureSpec.AT_MOST));
        itemView.setTag(holder);

	    return itemView;
	}	

	@Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_like){
            Integer position = (Integer) v.getTag();
            if (position != null && mOnFollowClickListener != null) {
                mOnFollowClickListener.onFollowClick(position, getItem(position));
            }
        }
    }
    
     /**
     * Follow Button Click Interface
     */
    public interface OnFollowClickListener{
        public void onFollowClick(int position, DesignerInfoModel designerInfoModel) ;
    }

	public void setOnFollowClickListener(
			OnFollowClickListener mOnFollowClickListener) {
		this.mOnFollowClickListener = mOnFollowClickListener;
	}

}
