/*
 * Starts image loads for views or for callers that want a bitmap, described by NetworkPhotoTask
 * parameters. For an ImageView it clears the current picture and hands the parameters to the view,
 * which must be an ImageViewNetwork. For bitmap callers it checks BitmapCacheManager first; on a
 * miss it downloads the file through loadDetailImage and reads the cache again once the download
 * reports back. loadDetailImage reads only the downloaded file's dimensions, and it keeps the
 * latest AccessNetwork so stopImageLoad can stop it.
 */
package com.garlanex.app.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.garlanex.app.util.myproject.AccessNetwork;
import com.garlanex.app.util.myproject.BitmapCacheManager;
import com.garlanex.app.util.myproject.IAccessNetwork;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.myproject.NetworkPhotoTask;
import com.garlanex.app.util.myproject.OnLoadImageProgress;
import com.garlanex.app.util.myproject.OnLoaderImageCallback;

/**
 *
 * 图片加载器，每个加载器只能加载一个尺寸的图片
 */
public class ImageLoader {

    /**
     * Only the most recent download is kept, so stopImageLoad stops just that one.
     */
    IAccessNetwork mAccessNetwork = null;

    /** 加载图片信息 **/
    public void loadImage(String url, int width, int height, ImageView mImage) {
        NetworkPhotoTask params = NetworkPhotoTask.build();
        params.url = url;
        params.width = width;
        params.height = height;
        mImage.setImageBitmap(null);
        ((ImageViewNetwork)mImage).setImageParams(params);
    }

    /** 加载图片信息 需要 bitmap **/
    public void loadImageBitmap(String url, int width, int height, final ImageFetcher.LoadImageOver loadImageOver) {
        final NetworkPhotoTask params = NetworkPhotoTask.build();
        params.width = width;
        params.height = height;
        params.url = url;
        final BitmapCacheManager manager = BitmapCacheManager.BITMAP_CACHE_MANAGER;
        Bitmap bitmap = manager.getNativeBitmap(params);
        if(bitmap != null) {
            //得到bitmap了
            if(loadImageOver != null) loadImageOver.onLoadImageOver(bitmap);
        }else {
            //需要加载网络图片回来
            loadDetailImage(url, new LoadDetailOver() {
                @Override
                public void loadDetailOver(int width, int height, String  local, boolean isStop) {
                    // After the download, the cache is read again with the same size parameters,
                    // and the result passed on may be null if it still holds no entry.
                    Bitmap loadedBitmap = manager.getNativeBitmap(params);
                    if(loadImageOver != null) loadImageOver.onLoadImageOver(loadedBitmap);
                }
            });
        }
    }

    /** 加载图片详细信息 **/
    public void loadDetailImage(String url, final LoadDetailOver loadDetailOver) {
        // Kept in a final local so the callback can ask this particular download whether it was
        // stopped, even after mAccessNetwork has been replaced.
        final IAccessNetwork accessNetwork = new AccessNetwork();
        mAccessNetwork = accessNetwork;
        NetworkPhotoTask params = NetworkPhotoTask.build();
        params.url = url;
        params.onLoadImageProgress = new OnLoadImageProgress() {
            @Override
            public void onProgress(int percent, String local) {

            }
        };
        //返回图片信息
        params.onLoaderImageCallback = new OnLoaderImageCallback() {
            @Override
            public Bitmap onCallback(String local) {
                if(loadDetailOver != null) {
                    //加载图片成功了
                    if(local != null) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile fills only outWidth and
                        // outHeight and allocates no pixels.
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(local,opt);
                        int width = opt.outWidth;
                        int height = opt.outHeight;
                        loadDetailOver.loadDetailOver(width,height,local, false);
                    }else {
                        // A null path reports -1 by -1 with no path, and isStop tells a stopped
                        // download apart from a failed one.
                        loadDetailOver.loadDetailOver(-1,-1,null,accessNetwork.isStop());
                    }
                }
                return null;
            }
        };
        mAccessNetwork.startLoadImage(params);
    }

    /** 停止加载图片 **/
    public void stopImageLoad() {
        if(mAccessNetwork != null) mAccessNetwork.stop();
    }

    /** 加载本地图片**/
    public void loadLocalImage(String local, int width, int height, ImageView mImage) {
        NetworkPhotoTask params = NetworkPhotoTask.build();
        params.fileName = local;
        params.width = width;
        params.height = height;
        // Marks the task to read the file by name from storage instead of from a URL.
        params.isGetImageFromSdCard = true;
        params.isRightDirection = true;
        ((ImageViewNetwork)mImage).setImageParams(params);
    }

    /**
     * Receives the downloaded image's size and local path, or -1, -1 and null when no file
     * arrived.
     */
    public interface LoadDetailOver {
        public void loadDetailOver(int width,int height,String local, boolean isStop);
    }

}
