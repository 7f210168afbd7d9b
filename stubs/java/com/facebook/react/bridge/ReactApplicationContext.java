// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (the React Native host is not
// rebuilt here).
package com.facebook.react.bridge;

import android.content.Context;

/** The React context tied to the application. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
