/*
 * The chained setters collect the application component and the fragment module. build requires
 * the module and then creates the FragmentComponent.
 */
package com.garlanex.app.di.component;

import com.garlanex.app.di.module.FragmentModule;

/** Builds a {@link FragmentComponent} from the application's component and the fragment's module. */
public final class FragmentComponentBuilder {
    private AppComponent appComponent;
    private FragmentModule fragmentModule;

    private FragmentComponentBuilder() {
    }

    public static FragmentComponentBuilder builder() {
        return new FragmentComponentBuilder();
    }

    public FragmentComponentBuilder appComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
        return this;
    }

    public FragmentComponentBuilder fragmentModule(FragmentModule fragmentModule) {
        this.fragmentModule = fragmentModule;
        return this;
    }

    public FragmentComponent build() {
        if (fragmentModule == null) {
            // The application component is not checked here; if it is unset, the component's
            // inject methods throw on their httpApi call.
            throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
        }
        // Each call makes a new component, so the builder can be used more than once.
        return new FragmentComponent(appComponent, fragmentModule);
    }
}
