package com.garlanex.app.store.ui.fragment;

import com.garlanex.app.mvp.presenter.SaveLocalPresenter;

/**
 * Sets the injected members of SaveLocalFragment, as Dagger generates it in the fragment's package
 * (the presenter field is package-private); DialogFragmentComponent.inject(SaveLocalFragment) calls it.
 */
public final class SaveLocalFragment_MembersInjector {
    private SaveLocalFragment_MembersInjector() {
    }

    public static void injectPresenter(SaveLocalFragment instance, SaveLocalPresenter presenter) {
        instance.presenter = presenter;
    }
}
