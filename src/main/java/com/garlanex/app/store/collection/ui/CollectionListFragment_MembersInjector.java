package com.garlanex.app.store.collection.ui;

import com.garlanex.app.collection.mvp.presenter.CollectionPresenter;

/**
 * Sets the injected members of CollectionListFragment, as Dagger generates it in the fragment's
 * package (the presenter field is package-private); FragmentComponent.inject(CollectionListFragment) calls it.
 */
public final class CollectionListFragment_MembersInjector {
    private CollectionListFragment_MembersInjector() {
    }

    public static void injectPresenter(CollectionListFragment instance, CollectionPresenter presenter) {
        instance.presenter = presenter;
    }
}
