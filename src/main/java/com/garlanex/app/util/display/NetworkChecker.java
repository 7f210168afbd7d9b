/*
 * Reports whether the system's active network is connected, using the context held by
 * ContextManager. The answer is false whenever the context, the connectivity service or an active
 * network is missing.
 */
package com.garlanex.app.util.display;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlanex.app.util.system.ContextManager;

/** Whether the device has a network connection now. */
public class NetworkChecker {

    public static boolean isConnected() {
        Context context = ContextManager.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Null when there is no default network at the moment.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
