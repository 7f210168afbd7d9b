/*
 * Pages banner fragments from a list of banner strings, repeating them endlessly by reporting
 * Integer.MAX_VALUE pages whenever the list is non-empty and taking each page's banner with
 * position modulo list size. Each page is a new BannerImageFragment given that string and the
 * shared image loader.
 */
package com.garlanex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garlanex.app.model.homepage.Banner;
import com.garlanex.app.ui.homepage.BannerImageFragment;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * Banner FragmentAdapter
 */
public class BannerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Banner> mBanners;

    private List<String> mV2_Banners;

    private ImageLoader mBannerImageLoader;

    public ImageLoader getmBannerImageLoader() {
        return mBannerImageLoader;
    }

    public void setmBannerImageLoader(ImageLoader mBannerImageLoader) {
        this.mBannerImageLoader = mBannerImageLoader;
    }

    public BannerFragmentAdapter(FragmentManager fm, List<Banner> list) {
        super(fm);
        mBanners = list;
    }

    public BannerFragmentAdapter(FragmentManager fm, List<String> list, ImageLoader imageLoader) {
        super(fm);
        mBannerImageLoader=imageLoader;
        mV2_Banners=list;
    }

    public void setBanners(List<Banner> banners) {
        mBanners = banners;
    }

    public List<String> getmV2_Banners() {
        return mV2_Banners;
    }

    public void setmV2_Banners(List<String> v2_Banners) {
        mV2_Banners = v2_Banners;
    }

    @Override
    public Fragment getItem(int position) {
        BannerImageFragment bannerImageFragment=null;
        // A null or empty list yields a null fragment; getCount reports 0 in that case.
        if (mV2_Banners == null || mV2_Banners.size() == 0) {
        }else {
            Log.i("TAG","getitem"+mV2_Banners.get(position%mV2_Banners.size()));
            // Example: with 3 banners, page 5 shows banner 5 % 3 = 2.
            bannerImageFragment = BannerImageFragment.newInstance(mV2_Banners.get(position%mV2_Banners.size()));
            // The loader is null when the adapter was built with the Banner-list constructor and
            // no loader was set.
            bannerImageFragment.setmImageLoader(mBannerImageLoader);
        }
        return bannerImageFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a replaced list
        // shows up at once.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if (mV2_Banners == null || mV2_Banners.size() == 0) {
            return 0;
        } else {
            return Integer.MAX_VALUE;
        }
    }
}
