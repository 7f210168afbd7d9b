/*
 * Looks up the address field and the result list in the activity's view tree and assigns them to
 * its fields, then nulls them on unbind. The one-argument form searches the window's decor view,
 * so it must run after the content view is set. A missing view or a view of another type makes the
 * lookup fail.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class MapLocationEditActivity_ViewBinding implements Unbinder {
    private MapLocationEditActivity activity;

    @UiThread
    public MapLocationEditActivity_ViewBinding(MapLocationEditActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MapLocationEditActivity_ViewBinding(MapLocationEditActivity activity, View source) {
        this.activity = activity;

        activity.mAddressEdit = Utils.findRequiredViewAsType(source, R.id.et_address_edit, "field 'mAddressEdit'", EditText.class);
        activity.mAddressRecycler = Utils.findRequiredViewAsType(source, R.id.rv_address_list, "field 'mAddressRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapLocationEditActivity target = this.activity;
        // Unbinding twice throws, because the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;


        target.mAddressEdit = null;
        target.mAddressRecycler = null;
    }
}
