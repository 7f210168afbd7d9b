/*
 * Exposes store_fragment_prefer_guide's main container and close icon as typed fields, with static
 * helpers to inflate the layout or bind an existing view.
 */
package com.garlanex.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

/**
 * Typed handle to the views of store_fragment_prefer_guide. Each field is set once in the constructor.
 */
public abstract class StoreFragmentPreferGuideBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivClose;

  /**
   * Subclasses pass 0 for the local field count, because the layout observes no fields.
   */
  protected StoreFragmentPreferGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clMain, ImageView ivClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clMain = clMain;
    this.ivClose = ivClose;
  }

  /**
   * Uses the default component, and the result is the concrete binding that the module's mapper
   * constructs for this layout.
   */
  @NonNull
  public static StoreFragmentPreferGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<StoreFragmentPreferGuideBinding>inflateInternal(inflater, R.layout.store_fragment_prefer_guide, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a null parent and attachToRoot false, the root is returned unattached.
   */
  @NonNull
  public static StoreFragmentPreferGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The mapper throws when the view's tag is not this layout's root tag.
   */
  @NonNull
  public static StoreFragmentPreferGuideBinding bind(@NonNull View view) {
    return (StoreFragmentPreferGuideBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.store_fragment_prefer_guide);
  }
}
