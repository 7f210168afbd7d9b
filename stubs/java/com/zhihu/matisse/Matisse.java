// Stand-in for Zhihu Matisse 0.5 (com.zhihu.matisse), which no registry serves:
// starts a selection from an activity and reads the chosen paths from the result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.ui.ISListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final WeakReference<Activity> mContext;

    private Matisse(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The paths chosen, from the result of forResult. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data.getStringArrayListExtra(ISListActivity.EXTRA_RESULT);
        return paths != null ? paths : new ArrayList<String>();
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mContext.get();
    }
}
