/*
 * Stand-in for Facebook Stetho (com.facebook.stetho.Stetho), the Chrome DevTools bridge. Under Robolectric there is
 * no device for DevTools to attach to, so no bridge is opened; the call is logged.
 */
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "no DevTools bridge for " + context.getPackageName());
    }
}
