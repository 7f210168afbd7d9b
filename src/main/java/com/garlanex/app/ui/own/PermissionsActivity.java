/*
 * Shows a settings screen with rows for storage, camera and phone permissions, each labelled
 * either as enabled ("已开启") or as a prompt to go to settings ("去设置"). onResume checks the granted
 * state with ContextCompat and refreshes the labels and the has* flags, so coming back from the
 * system settings page updates the screen. A row click reads its flag: when set, it opens the
 * app's system detail page; otherwise it asks for the permission through RxPermissions. The result
 * updates the same flag and label or, on denial, offers the detail page in a dialog. A switch
 * stored through SPUtils under the key "swith_set" is also restored and saved here.
 */
package com.garlanex.app.ui.own;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 权限设置
 */
public class PermissionsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PermissionsActivity";
    /**
     * 获取存储权限
     */
    private String[] filePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 获取相机权限
     */
    private String[] cameraPermission = {Manifest.permission.CAMERA};

    /**
     * 获取电话权限
     */
    private String[] phonePermission = {Manifest.permission.CALL_PHONE};

    /**
     * 是否具有文件权限
     */
    private boolean hasFilePermissions = false;

    /**
     * 是否具有相机权限
     */
    private boolean hasCameraPermissions = false;

    /**
     * 是否具有电话权限
     */
    private boolean hasPhonePermissions = false;

    /**
     * 权限请求对象
     */
    private RxPermissions rxPermissions;

    /**
     * Row containers and their status labels. Clicks on the rows go to onClick, and the labels
     * show the text set in onResume or after a request.
     */
    LinearLayout llFile;
    LinearLayout llCamera;
    LinearLayout llPhone;
    TextView tvFile;
    TextView tvCamera;
    TextView tvPhone;
    Toolbar toolbar;
    SwitchCompat swithSet;

    /**
     * Holds every permission-request subscription so onDestroy can dispose of them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        StatusBarUtil.setLightStatusBar(this, true);
        // The toolbar id comes from com.garlanex.store.R, so activity_permissions must contain a view
        // with that id.
        toolbar = findViewById(com.garlanex.store.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> finish());

        // One RxPermissions instance serves the requests from all three rows.
        rxPermissions = new RxPermissions(PermissionsActivity.this);
        llFile = findViewById(R.id.ll_file);
        llCamera = findViewById(R.id.ll_camera);
        llPhone = findViewById(R.id.ll_phone);
        tvFile = findViewById(R.id.tv_file);
        tvCamera = findViewById(R.id.tv_camera);
        tvPhone = findViewById(R.id.tv_phone);
        swithSet = findViewById(R.id.swith_set);


        // The saved value is applied before the listener is attached, so restoring it does not
        // write it back. When nothing has been stored, it defaults to false.
        swithSet.setChecked(SPUtils.getInstance().getBoolean("swith_set", false));
        swithSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("swith_set", isChecked);
            }
        });

        // All three rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        llFile.setOnClickListener(this);
        llCamera.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops any pending request, so its callback no longer updates the
        // views of a destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    private boolean hasPermission(String permission) {
        // True only when the platform reports PERMISSION_GRANTED for this single permission.
        return ContextCompat.checkSelfPermission(PermissionsActivity.this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置 / 获取 权限
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_file) {
            // A set flag means the permission is already held, so the row opens the system detail
            // page instead of asking again. The request code passed below picks which flag and
            // label the result updates.
            if (hasFilePermissions) {
                startActivity(getAppDetailSettingIntent());
            } else {
                requestPermission(filePermissions, 0);
            }
        } else if (id == R.id.ll_camera) {
            if (hasCameraPermissions) {
                startActivity(getAppDetailSettingIntent());
            } else {
                requestPermission(cameraPermission, 1);
            }
        } else if (id == R.id.ll_phone) {
            if (hasPhonePermissions) {
                startActivity(getAppDetailSettingIntent());
            } else {
                requestPermission(phonePermission, 2);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage counts as enabled only when both read and write are granted. For example, read
        // granted with write denied leaves the label at the go-to-settings text. Camera and phone
        // each check one permission.
        if (hasPermission(filePermissions[0]) && hasPermission(filePermissions[1])) {
            hasFilePermissions = true;
            tvFile.setText("已开启");
        } else {
            tvFile.setText("去设置");
        }
        if (!hasPermission(cameraPermission[0])) {
            tvCamera.setText("去设置");
        } else {
            hasCameraPermissions = true;
            tvCamera.setText("已开启");
        }

        if (!hasPermission(phonePermission[0])) {
            tvPhone.setText("去设置");
        } else {
            hasPhonePermissions = true;
            tvPhone.setText("已开启");
        }
    }

    private void requestPermission(String[] checkPermissions, int requestPermission) {
        // RxPermissions emits one Boolean for the whole array, true only if every permission in it
        // is granted. The storage pair therefore succeeds only when both are allowed.
        Disposable disposable = rxPermissions.request(checkPermissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 0: 文件权限, 1: 相机权限, 2: 电话权限
                            switch (requestPermission) {
                                case 0:
                                    hasFilePermissions = true;
                                    tvFile.setText("已开启");
                                    break;
                                case 1:
                                    hasCameraPermissions = true;
                                    tvCamera.setText("已开启");
                                    break;
                                case 2:
                                    hasPhonePermissions = true;
                                    tvPhone.setText("已开启");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Any denial, including one of the two storage permissions, shows the
                            // dialog and leaves the flag and label unchanged.
                            showDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the request are consumed without changing the screen.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // Adding the subscription to the composite ties its lifetime to onDestroy.
        disposables.add(disposable);

    }

    private void showDialog() {
        // The positive button opens the same app detail page used for granted rows. The negative
        // button only closes the dialog.
        new AlertDialog.Builder(PermissionsActivity.this)
                .setTitle("提示")
                .setMessage("拒绝权限后您将无法使用某些功能")
                .setPositiveButton("去设置", (dialog, which) -> {
                    startActivity(getAppDetailSettingIntent());
                })
                .setNegativeButton("坚持拒绝", null)
                .create().show();

    }

    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings page start in its own task. The data URI has the form
        // package:<this app's package name>, which ACTION_APPLICATION_DETAILS_SETTINGS uses to
        // pick the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }

}
