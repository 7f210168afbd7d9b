// Stand-in for React Native's com.facebook.react.defaults.DefaultReactActivityDelegate (the React Native host is
// not rebuilt here; Fabric is not available, so the flag is only kept).
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
    /** Kept as given; the stand-in renders no component either way. */
    private final boolean fabricEnabled;

    public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
        this.fabricEnabled = fabricEnabled;
    }
}
