// Stand-in for yuyh ImageSelector 2.x (com.yuyh.library.imgsel), which no registry serves:
// keeps the app's image loader and opens the image list for a result ("result": the chosen paths).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {

    private static ISNav sInstance;
    private ImageLoader mLoader;

    public static synchronized ISNav getInstance() {
        if (sInstance == null) {
            sInstance = new ISNav();
        }
        return sInstance;
    }

    public void init(ImageLoader loader) {
        mLoader = loader;
    }

    /** Shows the picture through the app's loader; false when none was given. */
    public boolean displayImage(Context context, String path, ImageView imageView) {
        if (mLoader == null) {
            return false;
        }
        mLoader.displayImage(context, path, imageView);
        return true;
    }

    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        if (source instanceof Activity) {
            Activity activity = (Activity) source;
            activity.startActivityForResult(ISListActivity.intent(activity, config), requestCode);
        } else if (source instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) source;
            Intent intent = ISListActivity.intent(fragment.requireContext(), config);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("source must be an Activity or a Fragment");
        }
    }
}
