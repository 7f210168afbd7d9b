package com.garlanex.app.injector.component;

import com.garlanex.app.di.component.AppComponent;
import com.garlanex.app.injector.module.DialogFragmentModule;

/**
 * The objects of one dialog fragment: its module and the application-wide objects. A dialog that
 * has its objects injected gets an inject method here that makes them.
 */
public class DialogFragmentComponent {
    private final AppComponent appComponent;
    private final DialogFragmentModule dialogFragmentModule;

    DialogFragmentComponent(AppComponent appComponent, DialogFragmentModule dialogFragmentModule) {
        this.appComponent = appComponent;
        this.dialogFragmentModule = dialogFragmentModule;
    }

    public void inject(com.garlanex.app.store.ui.fragment.SaveLocalFragment fragment) {
        com.garlanex.app.store.ui.fragment.SaveLocalFragment_MembersInjector.injectPresenter(fragment,
                new com.garlanex.app.mvp.presenter.SaveLocalPresenter(dialogFragmentModule.provideActivity()));
    }

    public void inject(com.garlanex.app.store.ui.fragment.SavePosterRemindFragment fragment) {
        fragment.mPresenter = new com.garlanex.app.mvp.presenter.SaveLocalPresenter(dialogFragmentModule.provideActivity());
    }
}
