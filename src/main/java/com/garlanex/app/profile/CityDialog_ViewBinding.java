/*
 * Binds CityDialog's five view fields by id from the inflated view, and clears them again. The
 * constructor looks up each id and casts it to the field's type; ButterKnife's required lookup
 * throws if a view is missing. unbind nulls the link to the dialog and every bound field. It may
 * run only once per binding.
 */
package com.garlanex.app.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.TabTextView;

public class CityDialog_ViewBinding implements Unbinder {
  private CityDialog target;

  @UiThread
  public CityDialog_ViewBinding(CityDialog target, View source) {
    this.target = target;

    target.first = Utils.findRequiredViewAsType(source, R.id.first, "field 'first'", TabTextView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TabTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityDialog target = this.target;
    // target is nulled on the first unbind, so a second call is detected here and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.first = null;
    target.second = null;
    target.recyclerView = null;
    target.close = null;
    target.name = null;
  }
}
