// Stand-in for the small runtime-permission helper com.runtime.permission (no coordinate is served):
// the app's callback for one request.
package com.runtime.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
