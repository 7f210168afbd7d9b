// Stand-in for React Native's com.facebook.react.ReactActivityDelegate (the React Native host is not rebuilt
// here: the root view stays empty because no JavaScript runs).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/** Loads the main component into the activity and keeps the React context told of the activity's life. */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    private ReactInstanceManager getReactInstanceManager() {
        if (activity.getApplication() instanceof ReactApplication) {
            return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        }
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            // The root view that the component named here would render into.
            FrameLayout rootView = new FrameLayout(activity);
            rootView.setTag(mainComponentName);
            activity.setContentView(rootView);
        }
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.createReactContextInBackground();
        }
    }

    protected void onResume() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostResume(activity);
        }
    }

    protected void onDestroy() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostDestroy(activity);
        }
    }
}
