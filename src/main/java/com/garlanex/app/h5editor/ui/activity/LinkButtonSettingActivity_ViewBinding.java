/*
 * Finds the activity's toolbar, title and two edit fields in a view tree and stores them in its
 * fields, then clears them on unbind. The one-argument constructor searches the window's decor
 * view, so the content view must already be set. findRequiredViewAsType fails if a view is missing
 * or has another type. The toolbar id comes from a different resource class than the other three,
 * matching the activity's annotations.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class LinkButtonSettingActivity_ViewBinding implements Unbinder {
    private LinkButtonSettingActivity activity;

    @UiThread
    public LinkButtonSettingActivity_ViewBinding(LinkButtonSettingActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public LinkButtonSettingActivity_ViewBinding(LinkButtonSettingActivity activity, View source) {
        this.activity = activity;

        activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
        activity.mContentTitle = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_content_title, "field 'mContentTitle'", TextView.class);
        activity.mContentEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_content_edit, "field 'mContentEdit'", EditText.class);
        activity.mTextEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_text_edit, "field 'mTextEdit'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkButtonSettingActivity target = this.activity;
        // A second unbind throws, since the first one already dropped the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;


        target.mToolbar = null;
        target.mContentTitle = null;
        target.mContentEdit = null;
        target.mTextEdit = null;
    }
}
