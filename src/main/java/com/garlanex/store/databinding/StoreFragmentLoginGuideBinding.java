/*
 * Exposes the two id-bearing views of store_fragment_login_guide, its content container and close
 * button, as typed fields, and inflates or binds the layout through the data-binding library.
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
 * Typed handle to the views of store_fragment_login_guide. Each field is set once in the constructor.
 */
public abstract class StoreFragmentLoginGuideBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView closeButton;

  /**
   * Subclasses pass 0 for the local field count because the layout observes no fields.
   */
  protected StoreFragmentLoginGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clContent, ImageView closeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContent = clContent;
    this.closeButton = closeButton;
  }

  /**
   * Uses the default component, and the object returned is the concrete binding that the module's
   * mapper constructs for this layout.
   */
  @NonNull
  public static StoreFragmentLoginGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<StoreFragmentLoginGuideBinding>inflateInternal(inflater, R.layout.store_fragment_login_guide, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a null parent and attachToRoot false, the caller receives a detached root and must attach
   * it itself.
   */
  @NonNull
  public static StoreFragmentLoginGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Fails with an exception from the mapper when the view does not carry this layout's root tag.
   */
  @NonNull
  public static StoreFragmentLoginGuideBinding bind(@NonNull View view) {
    return (StoreFragmentLoginGuideBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.store_fragment_login_guide);
  }
}
