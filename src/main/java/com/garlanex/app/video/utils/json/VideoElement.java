/*
 * Video clip element: save either trims the local file at video_path between trimIn and trimOut or
 * downloads video_url, and on success records the file as mDstPath. Size, duration and transform
 * queries then read that file, and return 0 before any save has succeeded.
 */
package com.garlanex.app.video.utils.json;

import android.text.TextUtils;

import com.garlanex.app.video.utils.MediaDownloader;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.video.videocut.VideoTrimmer;
import com.garlanex.meishe.Transform2D;

public class VideoElement extends BaseElement {

    private String preview_url;
    private String video_url;
    private String video_path;
    private int video_rotation;
    private int orgWidth;
    private int orgHeight;
    private long trimIn;
    private long trimOut;
    private float volume = 1.0f;

    private String video_filter;

    private String mDstPath;

    private int getVideoHeight() {
        if (TextUtils.isEmpty(mDstPath)) {
            return 0;
        }
        return (int)VideoUtils.getSize(mDstPath).get("height");
    }

    private int getVideoWidth() {
        if (TextUtils.isEmpty(mDstPath)) {
            return 0;
        }
        return (int)VideoUtils.getSize(mDstPath).get("width");
    }

    /**
     * A stored end that rounds to 0, such as 0.4, falls back to the saved file's duration from
     * VideoUtils.getDuration.
     */
    @Override
    public long getElementEnd() {
        long end = super.getElementEnd();
        if (end == 0) {
            if (TextUtils.isEmpty(mDstPath)) {
                return 0;
            }
            end = VideoUtils.getDuration(mDstPath);
        }
        return end;
    }

    public String getFxName() {
        return video_filter == null ? "" : video_filter;
    }

    /**
     * Also passes the clip's real pixel size, read from the file by two getSize calls; it is 0 by
     * 0 when nothing is saved.
     */
    public Transform2D getTransform2D(int outWidth, int outHeight) {
        Transform2D transform2D = new Transform2D(outWidth, outHeight);
        transform2D.setTransform2D((int)w, (int)h, rotate, (float)left, (float)top);
        transform2D.setVideoWH(getVideoWidth(), getVideoHeight());
        return transform2D;
    }

    public String getVideoPath() {
        return video_path == null ? "": video_path;
    }

    public int getVideo_rotation() {
        return video_rotation;
    }

    public float getVolume() {
        return volume;
    }


    @Override
    protected boolean save(String dst) {
        // A local path wins over video_url; when both are empty, the attempt fails.
        if (!TextUtils.isEmpty(video_path)) {
            try {
                VideoTrimmer.cut(video_path, dst, trimIn, trimOut);
                mDstPath = dst;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (!TextUtils.isEmpty(video_url)) {
            boolean result = MediaDownloader.getInstance().download(dst, this.video_url);
            // mDstPath is set only when the download succeeds.
            if (result) {
                mDstPath = dst;
            }
            return result;
        }
        return false;
    }
}
