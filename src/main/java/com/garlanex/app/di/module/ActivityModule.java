package com.garlanex.app.di.module;

import android.app.Activity;

/** Provides the activity that a screen's objects are made for. */
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public Activity provideActivity() {
        return activity;
    }
}
