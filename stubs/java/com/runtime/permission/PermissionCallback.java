/*
 * Stand-in for the small runtime-permission helper library com.runtime.permission: the result callback.
 */
package com.runtime.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
