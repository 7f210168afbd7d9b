/*
 * Keeps one ImageLoader per thumbnail size, keyed by height followed by width, and sends each
 * ImageParams to the loader for its size. The request goes to a view when no LoadImageOver is
 * given, and to a bitmap callback otherwise.
 */
package com.garlanex.app.util.imagecache;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 每个加载器 只加载一个尺寸的图片
 *
 */
public class ImageLoaders {

    Map<String,ImageLoader> mImageLoaders = null;

    public void add(ImageParams param){
        add(param, null);
    }

    /**
     * 添加图片
     * @param param
     */
    public void add(ImageParams param, ImageFetcher.LoadImageOver loadImageOver){
        if(param == null) return;
        StringBuilder builder = new StringBuilder();
        // Example: a height of 120 and a width of 80 give the key "12080", with no separator
        // between the two numbers.
        builder.append(String.valueOf(param.mThumbHeight)).append(String.valueOf(param.mThumbWidth));
        ImageLoader loader = null;
        // The map is created on the first add, so the first loader is always new.
        if(mImageLoaders == null) {
            mImageLoaders = new HashMap<String,ImageLoader>();
            loader = createImageLoader(param, builder.toString());
        }else {
            loader = mImageLoaders.get(builder.toString());
            if(loader == null)
            loader = createImageLoader(param, builder.toString());
        }
        if(loadImageOver == null) {
            loader.loadImage(param.url, param.mThumbWidth, param.mThumbHeight, param.view);
        }else {
            loader.loadImageBitmap(param.url,param.mThumbWidth,param.mThumbHeight,loadImageOver);
        }
        System.out.println(" imloader ="+param.mThumbWidth+"   "+param.mThumbHeight);
    }

    /** 创建图片加载器 **/
    private ImageLoader createImageLoader(ImageParams param,String key) {
        ImageLoader l = new ImageLoader();
        mImageLoaders.put(key,l);
        return l;
    }

    /**
     * 获取对应尺寸的图片加载器
     * @param height
     * @param width
     * @return
     */
    public ImageLoader getImageLoader(int height,int width) {
        if(mImageLoaders != null) {
            // Once the map exists, a size that was never added returns null; before any add, a new
            // loader is returned but not stored.
            return mImageLoaders.get(""+height+width);
        }
        return new ImageLoader();
    }

}
