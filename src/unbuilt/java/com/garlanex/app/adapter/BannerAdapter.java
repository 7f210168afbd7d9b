/*
 * Shows banner images in a ViewPager from a list of JSON strings, looping them endlessly once
 * there are two or more by mapping each pager position to a list index with modulo. One ImageView
 * per index is made on first use and cached, together with the parsed "thumb" URL for that index
 * and the last pager position the view was placed at. instantiateItem moves the cached view to the
 * new page, and destroyItem checks the position cache so an older page's destroy doesn't pull a
 * view that has since moved. addBanners appends data and notifies the pager and the count
 * listener, and clicks report the raw JSON and its index.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener{
    /**Context*/
    private Context mContext;
    /**图片加载器*/
    private ImageLoader mImageLoader;
    /**Banner数据*/
    private List<String> mBannerDatas;
    /**图片宽*/
    private int mImageWidth;
    /**图片高*/
    private int mImageHeight;
    /**点击监听*/
    private OnItemClickListener mOnItemClickListener;
    /**数据变化监听*/
    private OnBannerCountChangeListener mOnBannerCountChangeListener;
    /**图片Cache*/
    private SparseArray<ImageView>mImageViewCache;
    /**url Cache*/
    private SparseArray<String>mUrlCache;
    /**每个index最后放置的position*/
    private SparseIntArray mPositionCache;

    /**
     * 构造器
     * @param context Context
     * @param imageLoader ImageLoader
     */
    public BannerAdapter(Context context,ImageLoader imageLoader){
        mContext=context;
        mImageLoader=imageLoader;
        mBannerDatas=new ArrayList<String>();
        mImageWidth= ScreenUtil.getWidthPixels();
        // Height is two fifths of the screen width, e.g. 1080 px wide gives 1080*2/5 = 432 px
        // high.
        mImageHeight=mImageWidth*2/5;

        mImageViewCache=new SparseArray<ImageView>();
        mUrlCache=new SparseArray<String>();
        mPositionCache=new SparseIntArray();
    }

    /**
     * 获取数目
     * @return size
     */
    public int getBannerSize(){
        return mBannerDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same index recurs at many positions, e.g. with 3 banners positions 1, 4 and 7 all
        // map to index 1 and share one view.
        int index = position % getBannerSize();

        String url = getBannerImage(index);
        ImageView imageView = mImageViewCache.get(index);
        if(imageView == null){
            //缓存没有
            imageView = new ImageViewNetwork(mContext);
            ((ImageViewNetwork) imageView).setRecyclable(false);

            // A random placeholder color from the first 16 entries of the shared color table shows
            // until the image arrives.
            imageView.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
            //设置大小
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = mImageWidth;
            layoutParams.height = mImageHeight;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViewCache.put(index,imageView);
        }

        //设置图片
        if(url != null){
            // The content description holds the URL last requested for this view, so showing the
            // same index again doesn't reload it; an empty URL (no "thumb" or unparsable JSON)
            // loads nothing.
            if(url.length() > 0 && !url.equals(imageView.getContentDescription())){
                //判断不空或判断不相等
                mImageLoader.loadImage(url,mImageWidth,mImageHeight,imageView);
                imageView.setContentDescription(url);
            }
        }

        // The index tag is read back by onClick and destroyItem.
        imageView.setTag(index);
        imageView.setOnClickListener(this);
        // Records the newest position for this index; destroyItem compares against it.
        mPositionCache.put(index, position);

        // The cached view may still sit in the container from an earlier position, and addView
        // throws IllegalStateException for a child that already has a parent.
        if(imageView.getParent()!= null){
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }

        container.addView(imageView);

        return imageView;
    }

    /**
     * Returns the cached URL or parses the "thumb" field and caches it; a parse failure returns ""
     * without caching, so the next call tries again.
     */
    private String getBannerImage(int index) {
        String url=mUrlCache.get(index);
        if(url==null){
            String mBannerJson=mBannerDatas.get(index);
            try {
                JSONObject object = new JSONObject(mBannerJson);
                String imgUrl = object.optString("thumb", "");
                url=imgUrl;
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            mUrlCache.put(index,url);
        }
        return url;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With no data the passed view is removed directly, since the modulo below would divide by
        // zero.
        if(getBannerSize() == 0){
            container.removeView((View) object);
            return;
        }
        int index = position % getBannerSize();

        ImageView imageView = mImageViewCache.get(index);

        // Detaches only while the view is still tagged with this index, was last placed at this position
        // and is not the view of the current page.
        Integer flag = (Integer) imageView.getTag();
        // Example with 3 banners: index 1 is placed at position 4 and then at 7; destroying
        // position 4 keeps the view because the cache now says 7.
        if(flag != null && flag.intValue() == index && mPositionCache.get(index, -1) == position
                && ((ViewPager) container).getCurrentItem() % getBannerSize() != index){
            container.removeView(imageView);
        }
    }

    @Override
    public int getCount() {
        // Fewer than two banners report their real count and do not loop; otherwise the count is
        // Integer.MAX_VALUE so modulo indexing can scroll without end.
        return mBannerDatas.size() < 2 ? mBannerDatas.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 添加Banner数据
     * @param banners List
     */
    public void addBanners(List<String> banners){
        mBannerDatas.addAll(banners);
        notifyDataSetChanged();
        if(mOnBannerCountChangeListener!=null){
            mOnBannerCountChangeListener.onBannerCountChanged(getBannerSize());
        }
    }

    /**
     * 添加Banner数据
     * @param banners String []
     */
    public void addBanners(String[] banners){
        for(String b:banners){
            mBannerDatas.add(b);
        }
        notifyDataSetChanged();
        if(mOnBannerCountChangeListener!=null){
            mOnBannerCountChangeListener.onBannerCountChanged(getBannerSize());
        }
    }

    /**
     * 清空数据
     */
    public void clear(){
        // Clears the data and URL cache only; cached image views and positions stay, and the count
        // listener is not called.
        mBannerDatas.clear();
        mUrlCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        // The tag is a list index; the bounds check covers a cached view clicked after the data
        // shrank.
        if(position!=null && position < mBannerDatas.size() && mOnItemClickListener!=null){
            mOnItemClickListener.onItemClick(v,mBannerDatas.get(position),position);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v,String json,int position);
    }

    public OnBannerCountChangeListener getOnBannerCountChangeListener() {
        return mOnBannerCountChangeListener;
    }

    public void setOnBannerCountChangeListener(OnBannerCountChangeListener onBannerCountChangeListener) {
        this.mOnBannerCountChangeListener = onBannerCountChangeListener;
        // A new listener is called at once with the current size.
        if(this.mOnBannerCountChangeListener!=null){
            this.mOnBannerCountChangeListener.onBannerCountChanged(getBannerSize());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnBannerCountChangeListener{
        void onBannerCountChanged(int count);
    }
}
