/*
 * Binds designer models into designer_list_item rows of a RecyclerView through CommonAdapter and
 * acts as the click listener for the follow button. Each row shows the designer's texts, avatar
 * and several template previews. Previews get a random background colour when the holder is
 * created. They are sized to a 640:1008 ratio of their width once after the first layout, and
 * again on each bind if a width is known. Follow clicks pass only the position to
 * OnFollowClickListener, with a null model.
 */
package com.garlanex.app.designer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.designer.DesignerInfoModel;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.color.MakaColor;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.view.homepage.TemplateItemView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DesignerListRecyclerAdapter extends CommonAdapter<DesignerInfoModel>
	implements View.OnClickListener{

    private DesignerListAdapter.OnFollowClickListener mOnFollowClickListener ;
    private Context mContext ;

	public DesignerListRecyclerAdapter(Context context) {
        super(context, R.layout.designer_list_item, new ArrayList<DesignerInfoModel>());
        this.mContext = context ;
	}


	@Override
    public void onClick(View v) {
        // The tag is the adapter position set in convert.
        int position = (Integer) v.getTag();
        int id = v.getId();
        if(id == R.id.btn_like && mOnFollowClickListener != null) {
            // The model argument is always null here, so the listener has to look the item up by
            // position.
            mOnFollowClickListener.onFollowClick(position, null);
        }
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);

        ViewGroup templateImagesLayout = holder.getView(R.id.template_preview_imgs);
        int childCount = templateImagesLayout.getChildCount() ;
        for(int i = 0 ; i < childCount ; i++){
            final ImageView preview = (ImageView) templateImagesLayout.getChildAt(i);
            preview.setBackgroundColor(MakaColor.getRandow());
            // Posting defers the sizing until after layout, when the preview has a measured width,
            // and requestLayout then applies the new height. A width of 320 px gives 320 / 640 =
            // 0.5 and a height of 504 px.
            preview.post(new Runnable() {
                @Override
                public void run() {
                    int w = preview.getMeasuredWidth();
                    if (w > 0) {
                        float scale = w / 640f;
                        preview.getLayoutParams().height = (int)(1008 * scale);
                        preview.requestLayout();
                    }
                }
            });

        }
    }

    @Override
	protected void convert(ViewHolder holder,
			DesignerInfoModel element, int position) {

        ImageLoader imageLoader = ImageLoaderManager.getImageLoader(mContext);
        holder.setText(R.id.title, element.getNickname());
        holder.setText(R.id.description, element.getDescription());
        holder.setText(R.id.template_num, element.getTemplateNum());

        View mBtnFollow = holder.getView(R.id.btn_like) ;
        mBtnFollow.setOnClickListener(this);
        mBtnFollow.setTag((Integer) position);
        // A negative favourite disables the button without touching its selected state; otherwise
        // the button is selected only for a favourite of exactly 1.
        if(element.getFavourite() < 0){
            mBtnFollow.setEnabled(false);
        }else{
            mBtnFollow.setEnabled(true);
            mBtnFollow.setSelected(element.getFavourite() == 1);
        }

        ImageView avatarView = holder.getView(R.id.avatar_view);
        ImageLoader.Params params = new ImageLoader.Params();
        params.cornerRadius = -1;
        imageLoader.loadImage(element.getThumb(), avatarView, params);

        List<TemplateModel> templateModels = element.getTemplates() ;
        ViewGroup templateImagesLayout = holder.getView(R.id.template_preview_imgs);
        if(templateModels != null){
            int childCount = templateImagesLayout.getChildCount() ;
            for(int i = 0 ; i < childCount ; i++){
                ImageView preview = (ImageView) templateImagesLayout.getChildAt(i);
                // Uses the same sizing as onViewHolderCreated when the width is already known; no
                // layout request follows here.
                int w = preview.getMeasuredWidth();
                if (w > 0) {
                    float scale = w / 640f;
                    preview.getLayoutParams().height = (int)(1008 * scale);
                }
                if(i >= templateModels.size()){
                    preview.setVisibility(View.INVISIBLE);
                }else{
                    preview.setVisibility(View.VISIBLE);
                    String url = templateModels.get(i).getFirstImg();
                    // An empty first-image URL falls back to the template thumbnail.
                    if (TextUtils.isEmpty(url)) {
                        url = templateModels.get(i).getThumb();
                    }
                    // Without a measured width, a fifth of the screen width is passed instead; for
                    // example, 216 px on a 1080 px wide screen.
                    if(w <= 0){
                        w = ScreenUtil.getWidthPixels() / 5;
                    }
                    imageLoader.loadImage(TemplateItemView.addOssResizeParam(url, w), preview);
                }
            }
        }

	}



	public void setOnFollowClickListener(
			DesignerListAdapter.OnFollowClickListener mOnFollowClickListener) {
		this.mOnFollowClickListener = mOnFollowClickListener;
	}

}
