/*
 * Holds the application component and one fragment's module. Each inject method builds a new
 * presenter from the fragment's current activity and the shared HTTP service, then hands that
 * presenter to the fragment's members injector.
 */
package com.garlanex.app.di.component;

import android.app.Activity;

import com.garlanex.app.di.module.FragmentModule;

/**
 * The objects of one fragment: its activity and the application-wide objects. A fragment that has its presenter
 * injected gets an inject method here that makes it.
 */
public class FragmentComponent {
    private final AppComponent appComponent;
    private final FragmentModule fragmentModule;

    FragmentComponent(AppComponent appComponent, FragmentModule fragmentModule) {
        this.appComponent = appComponent;
        this.fragmentModule = fragmentModule;
    }

    /**
     * The activity is read from the fragment at call time, so it is null while the fragment is not
     * attached; inject needs to run after attachment.
     */
    public Activity getActivity() {
        return fragmentModule.provideActivity();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void inject(com.garlanex.app.store.collection.ui.CollectionListFragment fragment) {
        // The first call to httpApi builds the client and Retrofit, and later calls from any
        // component reuse that service.
        com.garlanex.app.store.collection.ui.CollectionListFragment_MembersInjector.injectPresenter(fragment,
                new com.garlanex.app.collection.mvp.presenter.CollectionPresenter(getActivity(), appComponent.httpApi()));
    }

    public void inject(com.garlanex.app.store.collection.ui.SpecialTopicsFragment fragment) {
        // The wiring is the same, but this injector writes the fragment's mPresenter member.
        com.garlanex.app.store.collection.ui.SpecialTopicsFragment_MembersInjector.injectMPresenter(fragment,
                new com.garlanex.app.collection.mvp.presenter.SpecialTopicCollectionPresenter(getActivity(), appComponent.httpApi()));
    }
}
