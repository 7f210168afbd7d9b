/*
 * Binds the folder ListView to its field by id when the fragment's views are created, and clears
 * that field on unbind.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class MobilePhotoFragment_ViewBinding implements Unbinder {
    private MobilePhotoFragment target;

    @UiThread
    public MobilePhotoFragment_ViewBinding(MobilePhotoFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_photo_list, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MobilePhotoFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
