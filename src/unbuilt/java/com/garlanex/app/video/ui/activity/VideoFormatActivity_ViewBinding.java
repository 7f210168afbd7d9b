/*
 * Butter Knife binding: the constructor finds the toolbar, grid and refresh layout in the source
 * view by id and assigns them to the activity's fields, failing if any is missing or has the wrong
 * type. unbind sets those fields back to null.
 */
package com.garlanex.app.video.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class VideoFormatActivity_ViewBinding<T extends VideoFormatActivity> implements Unbinder {
    protected T target;

    @UiThread
    public VideoFormatActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", MakaToolbar.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.video_format_grid, "field 'mGridView'", MakaGridView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolBar = null;
        target.mGridView = null;
        target.mRefreshLayout = null;

        this.target = null;
    }
}
