/*
 * Bridges a video-generation web page and its owning VideoGeneratorWebView: the page calls the
 * annotated methods to report readiness and finished frame batches, and to read the page width and
 * project data. Each callback writes straight into the owner's public fields and posts its
 * actions, so callbacks return early once the owner is cancelled. calcPageWidth is a static helper
 * that rounds a width up to fit a display density.
 */
package com.garlanex.app.video.export;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.util.gson.GsonProvider;
import com.tencent.smtt.sdk.WebView;

/**
 * 供视频生成页面调用的 JS 接口
 */

public class AndroidJsApi {

    public VideoGeneratorWebView mVideoGeneratorWebView;
    public String mTag;
    public boolean mReady;
    public WebView mWebView;

    public AndroidJsApi(VideoGeneratorWebView videoGeneratorWebView,String tag){
        mTag = tag;
        mVideoGeneratorWebView = videoGeneratorWebView;
    }

    @JavascriptInterface
    public  void videoJsReady(int totalTime) {
        if (mVideoGeneratorWebView.mCancelled) return;

        mReady = true;

        // Once a total time is set, later ready calls still mark this API ready but neither
        // replace the current web view nor restart generation.
        if(mVideoGeneratorWebView.mTotalTime > 0){
            return;
        }
        mVideoGeneratorWebView.mCurrentWebView = mWebView;
        mVideoGeneratorWebView.mTotalTime = totalTime;
        mVideoGeneratorWebView.mHandler.removeMessages(-2);
        mVideoGeneratorWebView.post(mVideoGeneratorWebView.mStartGenAction);
    }

    @JavascriptInterface
    public  void genComplete(int time,int pushStartTime,int generatedFrameCount){
        if(mVideoGeneratorWebView.mCancelled) return;

        mVideoGeneratorWebView.mGeneratedFrameCount = generatedFrameCount;

        // The next batch starts one frame interval after this batch's push start, e.g.
        // pushStartTime 2000 with interval 40 gives 2040.
        mVideoGeneratorWebView.mNextStartTime = pushStartTime + mVideoGeneratorWebView.mFrameInterval;
        if(mVideoGeneratorWebView.mSimpleGLFrameGenerator!=null){
            mVideoGeneratorWebView.mSimpleGLFrameGenerator.finish();
        }
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            mVideoGeneratorWebView.postDelayed(mVideoGeneratorWebView.mSnapshotAction, 1000L);
        }else{
            mVideoGeneratorWebView.postDelayed(mVideoGeneratorWebView.mSnapshotAction, 1000L);
        }
    }

    @JavascriptInterface
    public  int getPageWidth() {
        // A zero density is returned as the raw video width to avoid dividing by zero; otherwise
        // 1080 at density 3 gives 360.
        if(mVideoGeneratorWebView.mDensity == 0){
            return mVideoGeneratorWebView.mVideoWidth;
        }else {
            return (int) (mVideoGeneratorWebView.mVideoWidth / mVideoGeneratorWebView.mDensity);
        }
    }

    /**
     * 将宽度向上取整，使其能被 density 整除（小数 density 时按其数字去掉 2、5 因子后的值取整）
     */
    public static int calcPageWidth(float originDensity, int originWidth) {
        float density = originDensity;
        int width = originWidth;
        if (density == 0) {
            return width;
        }
        float remainder = width % density;
        if (remainder != 0) {
            String desity = String.valueOf(density);
            // For fractional densities, the digits without the point have their 2 and 5 factors
            // stripped, e.g. 1.5 gives 15, then 3, so width 1000 becomes 1002.
            if (desity.contains(".") && density != (int) density) {
                int temp = Integer.parseInt(desity.replace(".", ""));
                while (temp % 2 == 0) {
                    temp /= 2;
                }
                while (temp % 5 == 0) {
                    temp /= 5;
                }
                width = (int) (Math.ceil(width * 1d / temp) * temp);
                return width;
            } else {
                // For whole densities, the gap to the next multiple is added, e.g. width 1000 at
                // density 3 becomes 1002.
                width += (density - remainder);
            }
        }

        return width;
    }

    @android.webkit.JavascriptInterface
    public String getProject() {
        // Returns null when no project model is set; otherwise returns the model as JSON.
        if(mVideoGeneratorWebView.mProjectModel == null) return null;
        return GsonProvider.getGson().toJson(mVideoGeneratorWebView.mProjectModel);
    }
    @android.webkit.JavascriptInterface
    public String getPdata() {
        String result = null;
        MyProjectModel projectModel = mVideoGeneratorWebView.mProjectModel;
        if(projectModel != null){
            result = projectModel.getPdata();
        }

        return result;
    }

}
