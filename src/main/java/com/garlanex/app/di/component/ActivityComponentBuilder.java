/*
 * Collects an application component and an activity module through chained setters, each of which
 * returns this builder. build then creates the ActivityComponent from those two values.
 */
package com.garlanex.app.di.component;

import com.garlanex.app.di.module.ActivityModule;

/** Builds an {@link ActivityComponent} from the application's component and the screen's module. */
public final class ActivityComponentBuilder {
    private AppComponent appComponent;
    private ActivityModule activityModule;

    private ActivityComponentBuilder() {
    }

    public static ActivityComponentBuilder builder() {
        return new ActivityComponentBuilder();
    }

    public ActivityComponentBuilder appComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
        return this;
    }

    public ActivityComponentBuilder activityModule(ActivityModule activityModule) {
        this.activityModule = activityModule;
        return this;
    }

    public ActivityComponent build() {
        // Only the module is checked; if the application component was never set, it goes into the
        // component as null.
        if (activityModule == null) {
            throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
        }
        // Each call to build makes a new component from the values set so far.
        return new ActivityComponent(appComponent, activityModule);
    }
}
