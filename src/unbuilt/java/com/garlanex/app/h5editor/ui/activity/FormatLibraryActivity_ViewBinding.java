/*
 * Binds the format library activity's pager, tab strip and tab text views by ID. It routes clicks
 * on the three tab labels and the back button to the activity's onClick, which tells them apart by
 * view ID. The clicked views are kept in fields so unbind can detach their listeners as well as
 * null the activity's view fields.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class FormatLibraryActivity_ViewBinding implements Unbinder {
  private FormatLibraryActivity target;

  /**
   * These four fields exist only so unbind can remove the click listeners attached in the
   * constructor.
   */
  private View viewFormatLibrary;

  private View viewFormatMy;

  private View viewFormatBought;

  private View viewTemplateLibraryBack;

  @UiThread
  public FormatLibraryActivity_ViewBinding(FormatLibraryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormatLibraryActivity_ViewBinding(final FormatLibraryActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_template_library_pager, "field 'mViewPager'", MakaViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.ll_template_lib_tab_layout, "field 'mTabLayout'", LinearLayout.class);
    // One lookup serves both the field and the click binding; the message names both, so a missing
    // ID reports each use.
    view = Utils.findRequiredView(source, R.id.tv_format_library, "field 'mLibraryText' and method 'onClick'");
    target.mLibraryText = Utils.castView(view, R.id.tv_format_library, "field 'mLibraryText'", TextView.class);
    viewFormatLibrary = view;
    // The debouncing listener filters rapid repeated clicks before calling the activity, so quick
    // taps do not trigger the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_format_my, "field 'mMyText' and method 'onClick'");
    target.mMyText = Utils.castView(view, R.id.tv_format_my, "field 'mMyText'", TextView.class);
    viewFormatMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_format_bought, "field 'mBoughtText' and method 'onClick'");
    target.mBoughtText = Utils.castView(view, R.id.tv_format_bought, "field 'mBoughtText'", TextView.class);
    viewFormatBought = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has no field in the activity; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.fl_template_library_back, "method 'onClick'");
    viewTemplateLibraryBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormatLibraryActivity target = this.target;
    // Calling unbind twice fails here; target is cleared first so the binder cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mLibraryText = null;
    target.mMyText = null;
    target.mBoughtText = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity through target.
    viewFormatLibrary.setOnClickListener(null);
    viewFormatLibrary = null;
    viewFormatMy.setOnClickListener(null);
    viewFormatMy = null;
    viewFormatBought.setOnClickListener(null);
    viewFormatBought = null;
    viewTemplateLibraryBack.setOnClickListener(null);
    viewTemplateLibraryBack = null;
  }
}
