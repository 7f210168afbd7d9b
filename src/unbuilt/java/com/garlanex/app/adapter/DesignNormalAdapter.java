/*
 * Two-column template grid adapter: each cell shows a template's first image at a 350:552
 * width-to-height ratio, and tapping a cell opens the editor for that template. toEdit picks the
 * path: if adding while the editor is already running it shows a message and reopens the editor;
 * with mId set it opens that id with the template's pdata; otherwise it uses inline pdata under an
 * "@"-prefixed template id, or fetches the template JSON through AGetProjectPdata behind a
 * progress dialog and opens the editor from the success callback. A template with neither pdata
 * nor a JSON URL shows a data-error message. The context must be a MakaCommonActivity.
 */
package com.garlanex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlanex.app.R;
import com.garlanex.app.mission.createProject.AGetProjectPdata;
import com.garlanex.app.model.homepage.DesignNormalModel;
import com.garlanex.app.ui.createproject.EditProjectActivity;
import com.garlanex.app.ui.homepage.DesignNormalActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.system.ScreenUtil;

/**
 * 分类Adapter
 */
public class DesignNormalAdapter extends MakaBaseAdapter<DesignNormalModel>  implements
        AdapterView.OnItemClickListener, AGetProjectPdata.GetDataCallback{
    /**上下文*/
    private MakaCommonActivity mActivity;

    /**图片加载器*/
    private ImageLoader mImageLoader;

    private final int mImageWidth;

    private final int mImageHeight;

    private LinearLayout.LayoutParams mImageLayoutParams;

    private AbsListView.LayoutParams mItemLayoutParams;

    private AGetProjectPdata mGetProjectData;

    private boolean isAdd;

    private String mId;

    /**
     * -1 means no pending item; toCurrentItem opens the pending item and resets it.
     */
    private int mCurrentPosition=-1;

    /**
     * The first row's cell parents get a 6 dp top margin; every other row uses the plain
     * parameters.
     */
    private LinearLayout.LayoutParams mImageParentParamsTitle;

    private LinearLayout.LayoutParams mImageParentParams;

    public DesignNormalAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.mActivity= (MakaCommonActivity) context;
        this.mImageLoader=imageLoader;

        mGetProjectData = new AGetProjectPdata(this);
        mImageWidth=(ScreenUtil.getWidthPixels()-ScreenUtil.dpToPx(18))/2;

        // Keeps a 350:552 ratio with integer division, e.g. width 531 gives 531*552/350 = 837.
        mImageHeight=mImageWidth*552/350;
        mImageLayoutParams =new LinearLayout.LayoutParams(mImageWidth,mImageHeight);
        // Cell size is computed the same way as the image size, so the image fills the cell.
        int itemWidth = (ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(18)) / 2;
        int itemHeight=itemWidth*552/350;
        mItemLayoutParams= new AbsListView.LayoutParams(itemWidth, itemHeight);

        mImageParentParamsTitle = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        mImageParentParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        mImageParentParamsTitle.topMargin = ScreenUtil.dpToPx(6);
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String id) {
        this.mId = id;
    }

    @Override
    protected void bindView(View convertView, int position, DesignNormalModel element) {
        Log.i("DesignNormalAdapter","bind view pisiton"+position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        View imageParent = (View) holder.mImageView.getParent();
        // With two columns, positions 0 and 1 form the first row.
        if(position==0 || position ==1){
            //第一行
            imageParent.setLayoutParams(mImageParentParamsTitle);
        }else{
            imageParent.setLayoutParams(mImageParentParams);
        }

        holder.mImageView.setBackgroundColor(Color.parseColor(Colors[mRandom.nextInt(16)]));

        if (element.getFirstImage() != null && !"".equals(element.getFirstImage())) {
            // The request URL is built from the image and cell size, and the loader is given twice
            // the cell size.
            String url = OkHttpUtil.getTransImage(element.getFirstImage(), mImageWidth, mImageHeight);
            mImageLoader.loadImage(url, mImageWidth*2, mImageHeight*2, holder.mImageView);
        } else {
            // Clears the image a recycled cell may still show.
            holder.mImageView.setImageDrawable(null);
        }
    }

    @Override
    protected View newView(int position, DesignNormalModel element, ViewGroup parent) {
        Log.i("DesignNormalAdapter","new view pisiton"+position);
        // With no loader given, the context must be a DesignNormalActivity or the cast throws
        // ClassCastException.
        if(mImageLoader==null){
            DesignNormalActivity activity = (DesignNormalActivity) mContext;
            mImageLoader = activity.getImageLoader();
        }

        ViewHolder holder = new ViewHolder();
        View view = View.inflate(mContext, R.layout.item_design_normal_view, null);
        holder.mImageView = (ImageView) view.findViewById(R.id.image);
        holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.mImageView.setLayoutParams(mImageLayoutParams);
        view.setLayoutParams(mItemLayoutParams);
        view.setTag(holder);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks beyond the current list are ignored.
        if(mList != null && mList.size() > position){
            toEdit(position);
        }
    }

    private void toEdit(int position){
        // Adding while the editor already runs just brings the editor back instead of starting
        // another project.
        if (isAdd && EditProjectActivity.isEditorRun) {
            ToastUtil.showNormalMessage(R.string.maka_editor_run);
            EditProjectActivity.open((Activity)mContext);
        } else {
            // A preset mId is used as the editor id in place of the template's own id.
            if (mId != null) {
                EditProjectActivity.open((Activity) mContext, mId, mList.get(position).getPData(),
                        ((DesignNormalModel) getList().get(position)).getFirstImage());
            } else {
                // Inline pdata opens the editor at once; otherwise the template JSON must be
                // downloaded first.
                if (!StringUtil.isEmpty(((DesignNormalModel) getList().get(position)).getPData())) {
                    EditProjectActivity.open((Activity) mContext, "@" + mList.get(position).getId(), mList.get(position).getPData(),
                            ((DesignNormalModel) getList().get(position)).getFirstImage());
                } else if (!StringUtil.isEmpty(((DesignNormalModel) getList().get(position)).getJsonUrl())) {
                    // The dialog is closed by both callbacks below.
                    mActivity.showProgressDialog();
                    // Asynchronous; the result arrives in onGetProjectDataSuccess or
                    // onGetProjectError.
                    mGetProjectData.getNormalTemplateData(mList.get(position).getJsonUrl(),
                            "@" + mList.get(position).getId(),
                            ((DesignNormalModel) getList().get(position)).getFirstImage());
                } else {
                    showDataError();
                }
            }
        }
    }

    public void toCurrentItem(){
        if(mCurrentPosition!=-1){
            // Reset after the call so the pending item is opened only once.
            toEdit(mCurrentPosition);
            mCurrentPosition=-1;
        }
    }


    class ViewHolder{
        private ImageView mImageView;
    }

    @Override
    public void onGetProjectDataSuccess(String pdata, String templateId, String imageUrl) {
        // The dialog is closed before the editor opens with the downloaded pdata.
        mActivity.closeProgressDialog();
        EditProjectActivity.open((Activity)mContext, templateId, pdata, imageUrl);
    }

    @Override
    public void onGetProjectError() {
        mActivity.closeProgressDialog();
        showDataError();
    }

    private void showDataError(){
        mActivity.closeProgressDialog();
        ToastUtil.showNormalMessage(R.string.maka_data_error);
    }
}
