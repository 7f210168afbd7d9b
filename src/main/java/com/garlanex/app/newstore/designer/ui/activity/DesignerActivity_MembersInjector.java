package com.garlanex.app.newstore.designer.ui.activity;

import com.garlanex.app.newstore.designer.presenter.DesignerPresenter;

/**
 * Sets the injected members of DesignerActivity, as Dagger generates it in the activity's package (the presenter
 * field is package-private); ActivityComponent.inject(DesignerActivity) calls it.
 */
public final class DesignerActivity_MembersInjector {
    private DesignerActivity_MembersInjector() {
    }

    public static void injectPresenter(DesignerActivity instance, DesignerPresenter presenter) {
        instance.presenter = presenter;
    }
}
