/*
 * Holds the views of one designer row and fills them from a DesignerInfoModel: name, description,
 * template count, avatar, follow button state and a set of template preview images.
 */
package com.garlanex.app.designer.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.model.designer.DesignerInfoModel;
import com.garlanex.app.model.homepage.store.TemplateModel;

import java.util.List;

class DesignerItemViewHolder extends RecyclerView.ViewHolder{
	ImageView mAvatarView;
    TextView mTitleView;
    TextView mDescView;
    TextView mTempNumView ;
    View mBtnFollow ;
    View mBtnDetail ;
    ViewGroup mTemplateImagesLayout ;
    
    public DesignerItemViewHolder(View itemView) {
        super(itemView);
        mAvatarView = (ImageView) itemView.findViewById(R.id.avatar_view);
        mTitleView = (TextView) itemView.findViewById(R.id.title);
        mDescView = (TextView) itemView.findViewById(R.id.description);
        mTempNumView = (TextView) itemView.findViewById(R.id.template_num);
        mBtnFollow = itemView.findViewById(R.id.btn_like);
        mBtnDetail = itemView.findViewById(R.id.btn_detail);
        mTemplateImagesLayout = (ViewGroup) itemView.findViewById(R.id.template_preview_imgs);
    }
    
    public void setup(DesignerInfoModel designerInfoModel,ImageLoader imageLoader){
        mTitleView.setText(designerInfoModel.getNickname());
        mDescView.setText(designerInfoModel.getDescription());
        imageLoader.load(designerInfoModel.getThumb(), mAvatarView);
        mTempNumView.setText(designerInfoModel.getTemplateNum());
        // A favourite above 0 marks the button selected, and a negative value disables it, so -1
        // shows an unselected, disabled button.
        mBtnFollow.setSelected(designerInfoModel.getFavourite() > 0);
        mBtnFollow.setEnabled(designerInfoModel.getFavourite() >= 0);

        List<TemplateModel> templateModels = designerInfoModel.getTemplates() ;
        if(templateModels != null){
            int childCount = mTemplateImagesLayout.getChildCount() ;
            for(int i = 0 ; i < childCount ; i++){
                ImageView preview = (ImageView) mTemplateImagesLayout.getChildAt(i);
                // The measured width is only known once the row has been measured, as the list
                // adapter does when it creates the row. A width of 0 leaves the height as it is.
                int w = preview.getMeasuredWidth();
                if (w > 0) {
                    // The height keeps a 60:97 ratio to the width; for example, a width of 120 px
                    // gives scale 2 and a height of 194 px.
                    float scale = w / 60f;
                    preview.getLayoutParams().height = (int)(97f * scale);
                }
                // Previews past the template count become INVISIBLE rather than GONE, so they
                // still hold their space and the row keeps its layout. A null list leaves every
                // preview as it was.
                if(i >= templateModels.size()){
                    preview.setVisibility(View.INVISIBLE);
                }else{
                    preview.setVisibility(View.VISIBLE);
                    imageLoader.load(templateModels.get(i).getThumb(), preview);
                }
            }
        }
    }
}
