// Stand-in for React Native's com.facebook.react.ReactActivity (the React Native host is not rebuilt here).
package com.facebook.react;

import android.os.Bundle;

/**
 * An activity that shows one React component through its delegate. (The superclass is named in full: kapt's
 * class path has no AAR classes, and only a qualified name lets its javac pass over the unresolved type.)
 */
public abstract class ReactActivity extends androidx.appcompat.app.AppCompatActivity {
    private ReactActivityDelegate delegate;

    /** The name of the component registered from JavaScript; none by default, as in React Native. */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createReactActivityDelegate();
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }
}
