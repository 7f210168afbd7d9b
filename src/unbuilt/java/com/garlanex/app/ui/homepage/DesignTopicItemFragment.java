/*
 * One page of the design topic pager. It shows a design's first image at the same 640:1008 size
 * that DesignTopicActivity gives its pager, with a 1-based page number. Tapping the image opens
 * the design in WebViewActivity. The model, index and image loader must be set before the view is
 * first created, because initView reads them only then.
 */
package com.garlanex.app.ui.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.model.homepage.DesignTopicModel;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.system.SystemUtil;

@Deprecated
public class DesignTopicItemFragment extends BaseFragment implements View.OnClickListener {

    private int mItemWidth ; private int mItemHeight ; // 每个页面的宽高
    private View mView ;
    private ImageView mImageView ;
    private int mIndex ;

    private DesignTopicModel mDesignTopicModel ;
    private ImageLoader mImageLoader ;

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    /**
     * Must be called before onCreateView. The index is stored 0-based and shown 1-based.
     */
    public void setmDesignTopicModel( DesignTopicModel designTopicModel, int index ) {
        mDesignTopicModel = designTopicModel ;
        mIndex = index ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same formula as DesignTopicActivity, so the loaded image matches the pager's page size
        // exactly.
        mItemHeight = ScreenUtil.getHeightPixels() - ScreenUtil.getStateBarHeight(getResources()) - ScreenUtil.dpToPx(212);
        mItemWidth = (int) (mItemHeight * 640f / 1008f) ;
    }

    public static DesignTopicItemFragment newInstance() {
        return new DesignTopicItemFragment() ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused. On later calls it is detached from its old parent
        // so the pager can attach it again.
        if (mView==null) {
            mView = View.inflate(getActivity(), R.layout.item_design_topic_view, null);
            initView() ;
        } else {
            ViewGroup tempParent = (ViewGroup) mView.getParent();
            if (tempParent!=null) {
                tempParent.removeView(mView);
            }
        }
        // Runs on every onCreateView, including when the view is reused.
        SystemUtil.startLayerTypeHardWare(mView);
        return mView ;
    }

    private void initView() {
        mImageView = (ImageView) mView.findViewById(R.id.image) ;
        TextView pageSize = (TextView) mView.findViewById(R.id.page_size) ;
        // Index 0 is shown as "1".
        pageSize.setText("" + (mIndex +1)) ;
        // The load is skipped when there is no model or its first image is null or empty. The page
        // then shows only the random background colour.
        if (mDesignTopicModel!=null && mDesignTopicModel.getFirstImage()!=null && !"".equals(mDesignTopicModel.getFirstImage())) {
            // The first image address and the page size go through OkHttpUtil.getTransImage, and
            // the returned URL is loaded.
            String url = OkHttpUtil.getTransImage(mDesignTopicModel.getFirstImage(), mItemWidth, mItemHeight);
            mImageLoader.loadImage(url, mItemWidth, mItemHeight, mImageView);  // 加载网络图片
        }
        // Random placeholder colour taken from the first 16 entries of MakaBaseAdapter.Colors.
        mImageView.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Passes the model as it stands; it is null if setmDesignTopicModel was never called.
        WebViewActivity.open(getActivity(), mDesignTopicModel);
    }
}
