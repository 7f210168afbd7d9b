/*
 * Gives typed references to the collection screen's horizontal tab scroller, its tab container and
 * its pager, with no data variables. The static factories inflate fragment_collection or attach to
 * an already-inflated view; the default-component overloads pass DataBindingUtil's default
 * component on to the deprecated explicit-component versions, which all fix the same layout.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.view.createproject.view.MakaViewPager;

public abstract class FragmentCollectionBinding extends ViewDataBinding {
  /**
   * The tab row scrolls sideways inside this view; tabContainer is the layout that holds the tabs.
   */
  @NonNull
  public final HorizontalScrollView scrollview;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final MakaViewPager vpCollectionPager;

  /**
   * The concrete subclass supplies the mapped views; the local field count it passes is forwarded
   * unchanged to ViewDataBinding.
   */
  protected FragmentCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalScrollView scrollview, LinearLayout tabContainer, MakaViewPager vpCollectionPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollview = scrollview;
    this.tabContainer = tabContainer;
    this.vpCollectionPager = vpCollectionPager;
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the explicit-component overload using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent's layout params apply to the root, and the view is added to the parent only when
    // attachToRoot is true.
    return ViewDataBinding.<FragmentCollectionBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_collection, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, with the same layout resource.
    return ViewDataBinding.<FragmentCollectionBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_collection, null, false, component);
  }

  public static FragmentCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps the given view against fragment_collection and casts the result.
    return (FragmentCollectionBinding)bind(component, view, com.garlanex.app.R.layout.fragment_collection);
  }
}
