package com.garlanex.app.store.collection.ui;

import com.garlanex.app.collection.mvp.presenter.SpecialTopicCollectionPresenter;

/**
 * Sets the injected members of SpecialTopicsFragment, as Dagger generates it in the fragment's
 * package (the presenter field is package-private); FragmentComponent.inject(SpecialTopicsFragment) calls it.
 */
public final class SpecialTopicsFragment_MembersInjector {
    private SpecialTopicsFragment_MembersInjector() {
    }

    public static void injectMPresenter(SpecialTopicsFragment instance, SpecialTopicCollectionPresenter presenter) {
        instance.mPresenter = presenter;
    }
}
