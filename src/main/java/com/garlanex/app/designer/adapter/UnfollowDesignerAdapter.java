/*
 * Shows designers in a RecyclerView through the CommonAdapter base, one
 * view_unfollow_designer_item per model, and forwards follow button clicks to an
 * OnFollowClickListener. convert puts the item index on the button, and onClick reads it back,
 * checks it, calls the listener and then redraws that row.
 */
package com.garlanex.app.designer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.designer.DesignerInfoModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class UnfollowDesignerAdapter extends CommonAdapter<DesignerInfoModel>
	implements View.OnClickListener{

    private DesignerListAdapter.OnFollowClickListener mOnFollowClickListener ;
    private Context mContext ;

	public UnfollowDesignerAdapter(Context context) {
        super(context, R.layout.view_unfollow_designer_item, new ArrayList<DesignerInfoModel>());
        this.mContext = context ;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.btn_follow == id && mOnFollowClickListener != null){
			int position = (Integer) v.getTag();
			// An index outside the current data, such as one left over from a removed item, is
			// ignored.
			if(position >= getItemCount() || position < 0){
				return ;
			}
			DesignerInfoModel designerInfoModel = getDatas().get(position);
			mOnFollowClickListener.onFollowClick(position, designerInfoModel);
			// Rebinds the row from its model after the listener has run.
			notifyItemChanged(position);
		}
		
	}

    @Override
    protected void convert(ViewHolder holder, DesignerInfoModel element, int position) {

        // mContext must be an Activity, or getImageLoader throws IllegalArgumentException.
        ImageLoader imageLoader = ImageLoaderManager.getImageLoader(mContext);

        holder.setText(R.id.title, element.getNickname());
        holder.setText(R.id.description, element.getDescription());
        holder.setText(R.id.follow_count, element.getFollowCount());

        ImageView avatarView = holder.getView(R.id.avatar_view);
        ImageLoader.Params params = new ImageLoader.Params();
        params.cornerRadius = -1;
        params.errorRes = R.drawable.maka_avatar_default;
        imageLoader.loadImage(element.getThumb(), avatarView, params);
        holder.setText(R.id.template_num, element.getTemplateNum());
        View mBtnFollow = holder.getView(R.id.btn_follow);
        int favourite = element.getFavourite();
        // A favourite of 1 or -1 shows the button selected, and only values of 0 or more keep it
        // enabled, so -1 is selected but disabled.
        mBtnFollow.setSelected(favourite == 1 || favourite == -1);
        mBtnFollow.setEnabled( favourite >= 0);
        // indexOf finds the first equal model in the data, and onClick uses that index.
        mBtnFollow.setTag(mDatas.indexOf(element));
        mBtnFollow.setOnClickListener(this);

        Log.d("UnfollowDesignerAdapter","convert:position=" + position);
    }

	public void setOnFollowClickListener(
			DesignerListAdapter.OnFollowClickListener mOnFollowClickListener) {
		this.mOnFollowClickListener = mOnFollowClickListener;
	}

}
