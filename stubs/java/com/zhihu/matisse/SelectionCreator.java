// Stand-in for Zhihu Matisse 0.5 (com.zhihu.matisse), which no registry serves:
// what may be chosen and how; forResult opens the picker (the media-store list of the ImageSelector stand-in).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final boolean mWithVideo;
    private OnSelectedListener mOnSelectedListener;
    private OnCheckedListener mOnCheckedListener;
    private boolean mCountable;
    private int mMaxSelectable = 1;
    private boolean mOriginalEnable;
    private int mOriginalMaxSize = Integer.MAX_VALUE;
    private ImageEngine mImageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        mMatisse = matisse;
        boolean video = false;
        for (MimeType type : mimeTypes) {
            video |= type.isVideo();
        }
        mWithVideo = video;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        mOnCheckedListener = listener;
        return this;
    }

    /** Whether the picked cells show their order (else a check mark). */
    public SelectionCreator countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** Offer the "original" box. */
    public SelectionCreator originalEnable(boolean enable) {
        mOriginalEnable = enable;
        return this;
    }

    /** Largest file, in MB, that may be sent as original. */
    public SelectionCreator maxOriginalSize(int size) {
        mOriginalMaxSize = size;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(mMaxSelectable > 1)
                .maxNum(mMaxSelectable)
                .rememberSelected(false)
                .needCamera(false)
                .build();
        final OnSelectedListener onSelected = mOnSelectedListener;
        final OnCheckedListener onChecked = mOnCheckedListener;
        final ImageEngine engine = mImageEngine;
        ISListActivity.sListener = new ISListActivity.Listener() {
            @Override
            public void onSelected(List<Uri> uris, List<String> paths) {
                if (onSelected != null) {
                    onSelected.onSelected(uris, paths);
                }
            }

            @Override
            public void onOriginalChecked(boolean checked) {
                if (onChecked != null) {
                    onChecked.onCheck(checked);
                }
            }

            @Override
            public boolean displayThumbnail(Context context, String path, ImageView imageView) {
                if (engine == null) {
                    return false;
                }
                int size = context.getResources().getDisplayMetrics().widthPixels / 3;
                engine.loadThumbnail(context, size, null, imageView, Uri.fromFile(new File(path)));
                return true;
            }
        };
        Intent intent = ISListActivity.intent(activity, config)
                .putExtra(ISListActivity.EXTRA_WITH_VIDEO, mWithVideo)
                .putExtra(ISListActivity.EXTRA_COUNTABLE, mCountable)
                .putExtra(ISListActivity.EXTRA_ORIGINAL_MAX_MB, mOriginalEnable ? mOriginalMaxSize : -1);
        activity.startActivityForResult(intent, requestCode);
    }
}
