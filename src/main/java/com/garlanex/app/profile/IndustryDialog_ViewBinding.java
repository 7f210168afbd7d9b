/*
 * Assigns the five IndustryDialog view fields from the inflated layout and clears them again on
 * unbind. Each lookup is required, so a missing id or a view of the wrong type fails at bind time.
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

public class IndustryDialog_ViewBinding implements Unbinder {
  private IndustryDialog target;

  @UiThread
  public IndustryDialog_ViewBinding(IndustryDialog target, View source) {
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
    IndustryDialog target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.first = null;
    target.second = null;
    target.recyclerView = null;
    target.close = null;
    target.name = null;
  }
}
