// Stand-in for anthonycr Grant 1.1 (com.anthonycr.grant), which no registry serves:
// asks Android for the permissions not yet granted and, when the activity hands the answer to
// notifyPermissionsChange, reports it to the waiting actions.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager sInstance;

    /**
     * Actions are held strongly here until answered; Grant holds them through weak references, so
     * an unanswered one can be collected.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized boolean hasAllPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
            PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        String[] missing = register(activity, permissions, action);
        if (missing.length > 0) {
            // A permission that an earlier request still waits on is asked for again here; Grant
            // leaves it out of the new request.
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    @SuppressWarnings("deprecation")
    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
            PermissionsResultAction action) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        String[] missing = register(activity, permissions, action);
        if (missing.length > 0) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    /** Reports the granted ones at once; returns those Android must be asked for. */
    private String[] register(Context context, String[] permissions, PermissionsResultAction action) {
        if (action != null) {
            action.registerPermissions(permissions);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (hasPermission(context, permission)) {
                if (action != null && action.onResult(permission, PackageManager.PERMISSION_GRANTED)) {
                    return new String[0];
                }
            } else {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty() && action != null) {
            mPendingActions.add(action);
        }
        return missing.toArray(new String[0]);
    }

    /** To be called from onRequestPermissionsResult. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            for (int i = 0; i < size; i++) {
                // onGranted or onDenied runs at once on this thread; Grant posts them to the main
                // looper instead.
                if (action.onResult(permissions[i], results[i])) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
