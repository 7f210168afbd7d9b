/*
 * Debug screen whose buttons run one-off tests of app features; each public method that takes a
 * View is a click handler with the signature used by XML onClick attributes. The handlers open web
 * pages and editors, clear stored flags, export a video for a fixed project, render and post a
 * converted form, open a share sheet and upload a picked file. Most handlers stand alone, and the
 * only flow spread over several methods is the file-picker round trip: onUploadTestClick starts a
 * chooser with request code 1, and onActivityResult reads the chosen file's path and MIME type on
 * a background thread and uploads it. Results with any other request code are forwarded to
 * UMShareAPI.
 */
package com.garlanex.app.debug;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.common.base.template.bean.MyProjectModel;
import com.common.core.storage.LocalStore;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.common.platform.MakaUpload;
import com.garlanex.app.common.webview.NewCommonWebViewActivity;
import com.garlanex.app.common.webview.WebViewFragmentNew;
import com.garlanex.app.h5editor.editor.render.form.FormItemsLayout;
import com.garlanex.app.h5editor.ui.activity.FormSettingActivity;
import com.garlanex.app.h5editor.utils.FormDataUtil;
import com.garlanex.app.login.newLogin.LoginActivity;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.ui.fragment.CommonShareFragment;
import com.garlanex.app.util.storage.KeyValueStore;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.StringLoadCallback;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.export.ExportFileFactory;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class DebugActivity extends BaseActivity {
    /**
     * This does not wait for login: when the user is logged out, the login screen is started, and
     * DebugActivity is then started anyway.
     */
    public static void open(Activity activity) {
        if (!DefaultUserRepo.getInstance().isLogin()) {
            LoginActivity.Companion.start(activity, "", null);
        }
        Intent intent = new Intent(activity, DebugActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug;
    }

    public void getJgID(View view) {
        final TextView tv_jgID = (TextView) findViewById(R.id.tv_jgID);
        // Only installs the listener; the helper appears on a later tap of tv_jgID, not during
        // this call.
        tv_jgID.setOnClickListener(v -> new JgIdHelper(getApplicationContext(), tv_jgID).show());
    }

    public void URLTest(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DebugActivity.this);
        View inflate = View.inflate(DebugActivity.this, R.layout.view_url_test, null);
        final EditText et_test = (EditText) inflate.findViewById(R.id.et_test);
        Button bt_url_cancel = (Button) inflate.findViewById(R.id.bt_url_cancel);
        Button bt_url_confirm = (Button) inflate.findViewById(R.id.bt_url_confirm);
        builder.setView(inflate);
        final AlertDialog build = builder.create();
        build.show();
        bt_url_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
        bt_url_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = et_test.getText().toString();
                // Empty input does nothing and leaves the dialog open so the user can type again.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The URL is opened twice: as a full web-view activity, and as a fragment added
                // into this screen's fragment_container. commitAllowingStateLoss lets the add go
                // ahead even after the state has been saved.
                NewCommonWebViewActivity.open(DebugActivity.this, url);
                WebViewFragmentNew newInstance = WebViewFragmentNew.newInstance(url, false, false);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, newInstance, "11234")
                        .commitAllowingStateLoss();
                build.dismiss();
            }
        });
    }


    public void flowTagClick(View view) {
        startActivity(new Intent(this, TagActivity.class));
    }

    public void clearNotificationData(View view) {
        // Removes every key in the file_push preferences file; apply writes asynchronously,
        // without blocking the click.
        KeyValueStore.prefs("file_push", false).edit().clear().apply();
    }

    public void clearDialogRestrict(View view) {
        // Sets the stored value of key_sp_show_dialog_time to 0.
        LocalStore.putInt(
                getApplicationContext(),
                "key_sp_show_dialog_time",
                0
        );
    }

    public void changeAbGroup(View view) {
        startActivity(new Intent(this, ChangeABGroupActivity.class));
    }

    public void onVideoTestClick(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // A fixed user and project id pair; when HttpConfig.testEnvironment is set, the other pair
        // below is used instead.
        String uid = "2487433", eid = "6ASD8DMR";
        if (HttpConfig.testEnvironment) {
            uid = "2047329";
            eid = "7LHSI1D4";
        }
        new MyProjectDataMission(uid, eid).load(new MissionCallback<MyProjectModel>() {
            @Override
            public void onSuccess(MyProjectModel projectModel) {
                // The progress dialog is dismissed first on both success and failure, so it never
                // stays on screen after the load ends.
                progressDialog.dismiss();
                final ExportFileFactory exportFactory = ExportFileFactory.create(DebugActivity.this, projectModel);
                // 2 × 1024 × 1024 = 2,097,152.
                exportFactory.setBitRate(
                        2 * 1024 * 1024
                );
                exportFactory.start(DebugActivity.this);
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    public void onWebViewClick(View view) {
        NewCommonWebViewActivity.open(this, "https://site.example");
    }

    public void onPosterEditorClick(View view) {
        PosterEditorActivity.prepareLaunch(this);
    }

    public void onShareClick(View view) {
        // Reuses a fragment already registered under the class's simple name, so a new one is
        // built only when none is found; show uses the same tag.
        CommonShareFragment shareFragment = (CommonShareFragment) getSupportFragmentManager().findFragmentByTag(CommonShareFragment.class.getSimpleName());
        if (shareFragment == null) {
            // The last argument is a comma-separated list of share channels.
            shareFragment = CommonShareFragment.newInstance(
                    "https://site.example/",
                    "https://img2.site.example/6IAGSXT4R1S18SV2MP3O",
                    "分享标题", "分享内容",
                    "weixin,weixin_circle,qq"
            );
        }

        shareFragment.show(getSupportFragmentManager(), CommonShareFragment.class.getSimpleName());
    }

    public void onFormConvertClick(View view) {
        String url = "https://pictures.site.example/user/2487433/event/3FB8QCWS/3FB8QCWS_v5.json";
        HttpManager.getInstance().loadString(url, new StringLoadCallback() {
            @Override
            public void onLoadSuccess(String data) {
                // The response body goes through HttpManager.extractData before parsing, and only
                // that result is read as the project JSON.
                String newJson = HttpManager.extractData(data);
                try {
                    final JsonObject2 project = new JsonObject2(newJson);
                    // Walks pdata → json[0] → content; a JSONException from this chain or from the
                    // loop lands in the catch below and stops all items that remain.
                    JsonArray2 jsonArray = project.getJSONObject("pdata").getJSONArray("json").getJSONObject(0).getJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JsonObject2 item = jsonArray.getJSONObject(i);
                        String itemType = item.getString("type");
                        // Matches case-insensitively on any type that contains "form", so "Form"
                        // and "newform" both qualify.
                        if (itemType.toLowerCase().contains("form")) {
                            final JsonObject2 item_ = FormDataUtil.convert(item);
                            final JsonObject2 formData = item_.optJSONObject("new-form");
                            {
                                final Activity preview = DebugActivity.this;
                                final FormItemsLayout formLayout = new FormItemsLayout(preview);
                                formLayout.setFormData(formData, 2.0F);

                                ScrollView scrollView = new ScrollView(preview);
                                scrollView.setPadding(20, 20, 20, 20);
                                // Full width and wrap-content height inside the ScrollView let a
                                // tall form scroll instead of being clipped.
                                scrollView.addView(formLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                AlertDialog formDialog = new AlertDialog.Builder(preview)
                                        .setView(scrollView)
                                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The settings button wraps the same converted form
                                                // JSON that is shown in the dialog, so the settings
                                                // screen opens on that data.
                                                JSONData.JSONAttrSet attrSet = new JSONData.JSONAttrSet(
                                                        formData
                                                );
                                                FormSettingActivity.start8(
                                                        DebugActivity.this,
                                                        attrSet,
                                                        2,
                                                        3
                                                );
                                            }
                                        })
                                        .create();
                                formDialog.show();
                                // After show, the dialog window is stretched to match_parent in
                                // both directions so that the form preview fills the screen.
                                formDialog.getWindow().setLayout(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                                );
                            }

                            // For every matching item, a dialog opens and a request is posted,
                            // which sends the converted form JSON as the "data" parameter; the
                            // success callback is empty.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("data", formData.toString());
                            HttpManager.getInstance().request(
                                    String.class,
                                    "https://site.example", params, new DataLoadCallback() {
                                        @Override
                                        public void onLoadSuccess(BaseDataModel t) {

                                        }
                                    }
                            );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onUploadTestClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Null data means nothing was returned, and the method stops here; resultCode is not
            // checked.
            if (data == null) {
                return;
            }

            final Uri uri = data.getData();
            // The query and upload run on a new Thread; uploadFile is called synchronously and
            // returns its result as a boolean.
            Runnable dataRunnable = new Runnable() {
                @Override
                public void run() {
                    String file = "onActivityResult:选择文件=" + uri;
                    // The projection order sets the column indexes used below: 0 is the DATA file
                    // path and 1 is the MIME type.
                    Cursor cursor = DebugActivity.this.getContentResolver().query(
                            uri,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                            null, null, null
                    );
                    // A null cursor ends the work without an upload.
                    if (cursor == null) {
                        return;
                    }
                    String message = "onActivityResult:选择文件 cursor.count=" + cursor.getCount();
                    // An empty cursor is closed before the early return, so it never leaks.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }
                    String filePath = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    cursor.close();
                    try {
                        // The remote key is built from the current uid, and the uid and token also
                        // go along as credentials; for example, uid 42 gives
                        // user/42/event/testimageupload.jpg.
                        boolean url = MakaUpload.getInstance().uploadFile(
                                filePath, mimeType,
                                "user/" + UserManager.getInstance().getUid() + "/event/testimageupload.jpg",
                                UserManager.getInstance().getUid(),
                                UserManager.getInstance().getToken()
                        );

                        String url2 = "上传服务：=" + url;
                    } catch (Exception e) {
                        // Any exception from the upload is only printed; the user gets no message.
                        e.printStackTrace();
                    }
                }
            };
            new Thread(dataRunnable).start();
        } else {
            // Results with any request code other than 1 are forwarded to
            // UMShareAPI.get(this).onActivityResult.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
}
