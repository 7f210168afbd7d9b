package com.garlanex.app.di.component;

import android.app.Activity;

import com.garlanex.app.di.module.ActivityModule;

/**
 * The objects of one screen: its activity and the application-wide objects. A screen that has its presenter
 * injected gets an inject method here that makes it.
 */
public class ActivityComponent {
    private final AppComponent appComponent;
    private final ActivityModule activityModule;

    ActivityComponent(AppComponent appComponent, ActivityModule activityModule) {
        this.appComponent = appComponent;
        this.activityModule = activityModule;
    }

    public Activity getActivity() {
        return activityModule.provideActivity();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void inject(com.garlanex.app.newstore.designer.ui.activity.DesignerActivity activity) {
        com.garlanex.app.newstore.designer.presenter.DesignerPresenter presenter =
                new com.garlanex.app.newstore.designer.presenter.DesignerPresenter(getActivity());
        presenter.designerModel = new com.garlanex.app.module.designer.data.DesignerModel();
        com.garlanex.app.newstore.designer.ui.activity.DesignerActivity_MembersInjector.injectPresenter(activity, presenter);
    }
}
