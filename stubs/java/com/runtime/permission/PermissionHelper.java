// Stand-in for the small runtime-permission helper com.runtime.permission (no coordinate is served):
// asks Android for the permissions (through the RxPermissions stand-in's headless fragment, or through Grant's
// PermissionsManager when the activity is no FragmentActivity) and reports the answer.
package com.runtime.permission;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static PermissionHelper sInstance;

    public static synchronized PermissionHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionHelper();
        }
        return sInstance;
    }

    public void request(Activity activity, String[] permissions, final PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            final List<Permission> answers = new ArrayList<>();
            new RxPermissions((FragmentActivity) activity).requestEach(permissions).subscribe(answers::add, e -> { },
                    () -> {
                        for (Permission answer : answers) {
                            if (!answer.granted) {
                                callback.onDenied(answer.name);
                                return;
                            }
                        }
                        callback.onGranted();
                    });
            return;
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied(String permission) {
                        callback.onDenied(permission);
                    }
                });
    }
}
