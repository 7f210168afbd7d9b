// Stand-in for anthonycr Grant 1.1 (com.anthonycr.grant), which no registry serves:
// the app's callback for one permission request: onGranted once every permission is granted, onDenied for the
// first one refused.
package com.anthonycr.grant;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<>();

    public PermissionsResultAction() {
    }

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /** Takes one result; true once this action has reported and is done. */
    final synchronized boolean onResult(String permission, int result) {
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
