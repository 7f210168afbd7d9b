/*
 * Deprecated category grid adapter built on MakaBaseAdapter's newView/bindView split: newView
 * inflates a cell and gives its image a square size, and bindView sets a random placeholder color,
 * loads the picture at that size and sets the title. A click records a statistics event and opens
 * the topic screen for the tapped model. When no image loader was given, newView takes one from
 * the context, which must then be a HomeActivity.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.DesignModel;
import com.garlanex.app.ui.homepage.DesignTopicActivity;
import com.garlanex.app.ui.homepage.HomeActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.system.ScreenUtil;

/**
 * 分类Adapter
 */
@Deprecated
public class DesignModelAdapter extends MakaBaseAdapter<DesignModel>  implements AdapterView.OnItemClickListener {
	private static final String TAG="TAG";

	private static final int [] DEFAULT_IMAGE={
			R.drawable.maka_creation_recruitment2x,
			R.drawable.maka_creation_holiday2x,
			R.drawable.maka_creation_meeting2x,
			R.drawable.maka_creation_wedding2x
	};

	/**上下文*/
	private Context mContext;

	/**图片加载器*/
	private ImageLoader mImageLoader;

	/**
	 * Set in newView and reused by bindView as the image load size.
	 */
	private int mItemHeight;


	public DesignModelAdapter(Context context,ImageLoader imageLoader) {
		super(context);
		this.mContext=context;
		this.mImageLoader=imageLoader;
	}

	@Override
	protected View newView(int position, DesignModel element, ViewGroup parent) {
		Log.i("DesignModelAdapter","new view pisiton"+position);
		// The cast throws ClassCastException if the context is not a HomeActivity.
		if(mImageLoader==null){
			HomeActivity homeActivity = (HomeActivity) mContext;
			mImageLoader = homeActivity.getmImageLoader();
		}

		View view= LayoutInflater.from(mContext).inflate(R.layout.item_classfy_design_model,null);

		ViewHolder holder=new ViewHolder();
		holder.mImageBg= (ImageView) view.findViewById(R.id.image);
		holder.mName= (TextView) view.findViewById(R.id.name);

		// Two squares per row: half of the screen width less 18 dp.
		mItemHeight=(ScreenUtil.getWidthPixels()-ScreenUtil.dpToPx(18))/2;

		RelativeLayout.LayoutParams mImageViewLayoutParams=new RelativeLayout.LayoutParams(mItemHeight,mItemHeight);
		holder.mImageBg.setLayoutParams(mImageViewLayoutParams);

		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(View view, int position, DesignModel element) {
		ViewHolder viewHolder= (ViewHolder) view.getTag();
		Log.i("DesignModelAdapter","bind view pisiton"+position);
		// Placeholder color shown until the picture loads.
		viewHolder.mImageBg.setBackgroundColor(Color.parseColor(Colors[mRandom.nextInt(16)]));
		mImageLoader.loadImage(element.getPic(),mItemHeight,mItemHeight,viewHolder.mImageBg);

		viewHolder.mName.setText(element.getTitle());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG,"on item click");
		// The context must be a MakaCommonActivity for the statistics call.
		MakaCommonActivity activity = (MakaCommonActivity) mContext;
		activity.addUmengClickStatistics("ProjectProject_Template_ClickKey");

		// mList is the element list held by the base adapter.
		DesignTopicActivity.open(mContext, mList.get(position));
	}

	class ViewHolder{
		private ImageView mImageBg;
		private TextView mName;
	}
}
