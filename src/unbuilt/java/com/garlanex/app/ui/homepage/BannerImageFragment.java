/*
 * Shows one banner image as a ViewPager page, built from a banner JSON string. The JSON is kept
 * across state saves under the key "save". The image is created once and reused when the
 * fragment's view is rebuilt. Once the activity exists, the "thumb" URL is read from the JSON and
 * loaded through an ImageLoader. That loader is either injected or taken from HomeActivity. A tap
 * passes the same JSON to HandlePushUtil.
 */
package com.garlanex.app.ui.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.model.homepage.Banner;
import com.garlanex.app.model.push.HandlePushUtil;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.system.ScreenUtil;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner，图片类型类
 */
@Deprecated
public class BannerImageFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "BannerImageFragment";
    /**
     * Kept across onCreateView calls, so the page reuses one view instead of inflating a new one
     * each time.
     */
    private ImageView mImageView ;
    private Banner mBanner ;
    private ImageLoader mImageLoader ;
    private int mImageWidth, mImageHeight ;
    /**
     * Source of both the displayed image and the click action. newInstance(Banner) does not set
     * it; only newInstance(String) and the saved state do.
     */
    private String mBannerJson ;


    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "on Pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "on Resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "on Destroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "on save instance");
        // Without this, a recreated fragment would lose its banner data, because it is held only
        // in a field.
        outState.putString("save", mBannerJson);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "on create instance=" + savedInstanceState);
        if (savedInstanceState!=null) {
            mBannerJson = savedInstanceState.getString("save") ;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "on CreateView Create="+savedInstanceState);
        // Size and colour are fixed only on first creation; later calls return the same view with
        // the same values.
        if (mImageView==null) {
            mImageView = new ImageViewNetwork(getActivity());
            // 这个地方的 固定宽高比
            mImageWidth = ScreenUtil.getWidthPixels()  ;
            // Fixed 5:2 aspect ratio, e.g. a 1080 px wide screen gives a 432 px tall banner.
            mImageHeight =mImageWidth * 2/5 ;
            // Picks one of the first 16 entries of MakaBaseAdapter.Colors as a placeholder colour
            // shown behind the image.
            mImageView.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
            // 设置 ViewPager LayoutParams 达到 viewPager 拉伸问题
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams() ;
            // Explicit ViewPager.LayoutParams with a fixed size stop the pager from stretching the
            // image to its own height.
            layoutParams.width = mImageWidth ;
            layoutParams.height = mImageHeight ;
            mImageView.setLayoutParams(layoutParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setOnClickListener(this);
        } else {
            // A reused view may still be attached to the container of the previous view hierarchy.
            // It must be detached first, or the pager cannot add it again.
            ViewGroup viewGroup = (ViewGroup) mImageView.getParent() ;
            if (viewGroup!=null) {
                viewGroup.removeView(mImageView);
            }
        }


        return mImageView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "on Activity Create=" + savedInstanceState);
        // Falls back to the host's loader; this cast requires the fragment to be hosted by
        // HomeActivity.
        if (mImageLoader==null) {
            HomeActivity homeActivity = (HomeActivity) getActivity() ;
            mImageLoader = homeActivity.getmImageLoader() ;
        }

        String imageUrl = "" ;
        JSONObject jsonObject ;
        try {
            // A null JSON is replaced by an empty string. If parsing fails, imageUrl stays empty
            // and is still passed to loadImage below.
            jsonObject = new JSONObject(mBannerJson == null ? "" : mBannerJson) ;
            imageUrl = jsonObject.optString("thumb") ;
            Log.i(TAG, "---banner thumb url="+imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the size fixed in onCreateView, so onCreateView must have run before this point.
        mImageLoader.loadImage(imageUrl, mImageWidth, mImageHeight, mImageView);

    }

    /**
     * 创建实例
     */
    public static BannerImageFragment newInstance( Banner banner ) {
        BannerImageFragment bannerImageFragment = new BannerImageFragment() ;
        bannerImageFragment.setBanner(banner);
        return bannerImageFragment ;
    }

    public static BannerImageFragment newInstance( String json) {
        BannerImageFragment bannerImageFragment = new BannerImageFragment();
        bannerImageFragment.setmBannerJson(json);
        return bannerImageFragment ;
    }

    @Override
    public void onClick(View v) {
        // Hands the raw banner JSON, not the Banner object, to the push handler together with the
        // activity.
        HandlePushUtil.Handle( mBannerJson , getActivity() , 1);
    }

    public Banner getmBanner() {
        return mBanner;
    }

    public void setBanner(Banner mBanner) {
        this.mBanner = mBanner;
    }

    public String getmBannerJson() {
        return mBannerJson;
    }

    public void setmBannerJson(String mBannerJson) {
        this.mBannerJson = mBannerJson;
    }
}
