/*
 * Collects the application's component and a dialog's module through chained setters; build then
 * hands both to the component's constructor. Setters may be called in any order, and calling one
 * again replaces its value.
 */
package com.garlanex.app.injector.component;

import com.garlanex.app.di.component.AppComponent;
import com.garlanex.app.injector.module.DialogFragmentModule;

/** Builds a {@link DialogFragmentComponent} from the application's component and the dialog's module. */
public final class DialogComponentBuilder {
    private AppComponent appComponent;
    private DialogFragmentModule dialogFragmentModule;

    private DialogComponentBuilder() {
    }

    public static DialogComponentBuilder builder() {
        return new DialogComponentBuilder();
    }

    public DialogComponentBuilder appComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
        return this;
    }

    public DialogComponentBuilder dialogFragmentModule(DialogFragmentModule dialogFragmentModule) {
        this.dialogFragmentModule = dialogFragmentModule;
        return this;
    }

    public DialogFragmentComponent build() {
        // Only the module is checked here. A missing application component reaches the component
        // as null.
        if (dialogFragmentModule == null) {
            throw new IllegalStateException(DialogFragmentModule.class.getCanonicalName() + " must be set");
        }
        return new DialogFragmentComponent(appComponent, dialogFragmentModule);
    }
}
