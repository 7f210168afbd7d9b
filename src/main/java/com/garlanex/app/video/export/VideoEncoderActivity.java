/*
 * Runs one video export and returns its outcome to the calling activity as a result code. onCreate
 * reads the bitRate and debug extras, builds a VideoGeneratorWebView and shows the progress
 * dialog. initData then loads the project model on a background thread, turns its music into a
 * local file and hands the model to that view. The view reports back through onGenStart,
 * onProgress, onComplete and onError. A cancel from the progress dialog or from
 * VideoExportService's registered Runnable goes through onBackPressed, which sets RESULT_CANCELED.
 */
package com.garlanex.app.video.export;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.common.base.template.bean.MyProjectModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.materialstore.model.RecommendMusicDetail;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.store.ui.activity.VideoViewActivity;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpDownloader;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.io.stream.StreamCopier;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.postereditor.utils.IoUtils;

import im.maka.videoencoder.VideoEncoderGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoEncoderActivity extends AppCompatActivity implements VideoGeneratorWebView.OnGeneratorListener {
    private static final String TAG = "VideoEncoderActivity";

    public static final String EXTRA_ID = "ID";

    private VideoGeneratorWebView webView;
    private ProgressDialog progressDialog;

    private long startTime;

    private int bitRate;
    private boolean debug;
    private String outputPath;

    private MyProjectModel projectModel;

    private void initData() {
        new AsyncTask<Intent, Void, MyProjectModel>() {
            @Override
            protected MyProjectModel doInBackground(Intent... args) {
                // A null model ends the task with null, which onPostExecute treats as bad input
                // and finishes with code 1.
                MyProjectModel m = ExportFileFactory.readProjectModel(args[0]);
                if (m == null) {
                    return null;
                }

                // disable music
                m.setMusicUrl(null);

                // download music file
                InputStream stream = null;
                FileOutputStream out = null;
                // The music url was cleared just above, so any failure in this block leaves the
                // model without music rather than with a remote url; only a full success reaches
                // the setMusicUrl call with a local path.
                try {
                    String pdata = m.getPdata();
                    if (TextUtils.isEmpty(pdata)) {
                        // The next line reads getPdata again and expects this call to have filled
                        // it; if it is still unusable, JSONObject throws and the catch below
                        // returns the model without music.
                        MyProjectDataMission.getMyProjectJsonDataToMyProjectModel(m, true);
                    }

                    // A missing "music" object throws JSONException, so the export continues
                    // without music.
                    JSONObject music = new JSONObject(m.getPdata()).getJSONObject("music");
                    // Looks up the url by the music id when no url is given.
                    String type = music.optString("type", "");
                    String url = music.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        // fetchMusicUrl returns "" on any failed lookup, so the next check returns
                        // the model without music.
                        url = fetchMusicUrl(music.optString("id"), type);
                    }
                    if (TextUtils.isEmpty(url)) {
                        return m;
                    }

                    url = ApiUrl.getFullUrl(url);
                    if (TextUtils.isEmpty(url)) {
                        return m;
                    }

                    // The url maps to a cache file; if that file already exists, the download is
                    // skipped and the file is reused.
                    File file = ExportFileFactory.getMusicFile(url);
                    if (!file.exists()) {
                        stream = HttpDownloader.getStream(url, 30);
                        // The download goes to a ".tmp" sibling and is renamed only after the copy
                        // finishes, so the exists() check above never sees a half-written file.
                        File temp = new File(file.getAbsolutePath() + ".tmp");
                        out = new FileOutputStream(temp);
                        StreamCopier.copy(stream, out);
                        temp.renameTo(file);
                    }

                    m.setMusicUrl(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    VideoEncoderGlobals.logger.error(TAG, "download music error", e);
                } finally {
                    // Both are closed here whichever step failed; either may still be null.
                    IoUtils.closeQuietly(stream);
                    IoUtils.closeQuietly(out);
                }
                return m;
            }

            @Override
            protected void onPostExecute(MyProjectModel myProjectModel) {
                if (myProjectModel == null) {
                    progressDialog.dismiss();

                    Intent data = new Intent();
                    data.putExtra("msg", "参数错误");
                    data.putExtra("code", 1);
                    setResult(RESULT_CANCELED, data);
                    finish();
                } else {
                    // webView already exists because onCreate calls initWebView before initData.
                    webView.setProjectModel(myProjectModel);
                }
            }
        }.execute(getIntent());

    }

    public void initWebView() {
        webView = new VideoGeneratorWebView(this);
        webView.setDebug(debug);
        // The frame rate is fixed at 35; the bit rate comes from the extra, with a default of
        // 2048000.
        webView.setFrameRate(35);
        webView.setBitRate(bitRate);
        webView.setOnGeneratorListener(this);

        // This is the "output" extra that start() puts in; onComplete uses it again for the media
        // scan and the viewer.
        outputPath = getIntent().getStringExtra("output");
        webView.setVideoPath(outputPath);

        ViewGroup webViewContainer = (ViewGroup) findViewById(R.id.webview_container);
        // Outside debug, the view is added with size 0x0, so it stays attached but is invisible.
        if (debug) {
            // add to screen
            webViewContainer.addView(webView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // hide webView
            webViewContainer.addView(webView, 0, 0);
        }
    }

    /**
     * scan video so that it can be seen by the album
     */
    public void scanMediaFile(String path) {
        File file = new File(path);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        sendBroadcast(scanIntent);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit fades out, pairing with the fade-in set in start().
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so both cancel paths
        // report RESULT_CANCELED.
        Intent data = new Intent();
        data.putExtra("msg", "已取消");
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    @Override
    public void onComplete() {
        progressDialog.dismiss();

        // Debug keeps the activity open and shows the elapsed time since onGenStart, e.g. 12500 ms
        // shows as 12.5s.
        if (debug) {
            // play mp4
            CustomAlertDialog dialog = new CustomAlertDialog(this);
            dialog.setMessage("导出成功：" + (System.currentTimeMillis() - startTime) / 1000.0f + "s");
            dialog.setNegativeButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VideoViewActivity.open(VideoEncoderActivity.this, "file://" + outputPath, "");
                }
            });
            dialog.show();
        } else {
            // refresh album so that it can be seen in the album
            scanMediaFile(outputPath);

            // Outside debug, success scans the file, returns RESULT_OK with an empty Intent and
            // closes.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str = "onActivityCreate: processName=" + AppInfoUtils.getProcessName(this);
        setContentView(R.layout.activity_video_encoder);

        progressDialog = new ProgressDialog(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // In debug, dismissing the dialog does not stop the export.
                if (debug) {
                    return;
                }

                if (webView != null) {
                    webView.cancel();
                }
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // start() puts only "output" in the Intent, so callers using it always get bitRate 2048000
        // and debug false.
        bitRate = intent.getIntExtra("bitRate", 2048000);
        debug = intent.getBooleanExtra("debug", false);
        // bitRate and debug must be read first because initWebView uses them, and webView must
        // exist before initData's onPostExecute runs.
        initWebView();
        progressDialog.show();
        initData();

        // announce the export start and register the action run when VideoExportService receives a cancel
        sendBroadcast(new Intent("com.garlanex.app.ACTION.VIDEO_EXPORT_START"));
        // If the service received a cancel before this registration, setCancelAction runs this
        // Runnable at once; by then the dialog and webView already exist.
        VideoExportService.setCancelAction(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "onActivityCreate:cancel action");
                progressDialog.dismiss();
                webView.cancel();
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onError(int errorCode) {

        // After a cancel, errors are ignored, so a later failure cannot replace the
        // RESULT_CANCELED already set.
        if (webView.isCancelled()) {
            return;
        }

        progressDialog.dismiss();

        if (debug) {
            ToastUtil.show("导出失败");
        } else {
            Intent data = new Intent();
            data.putExtra("msg", "导出失败");
            // RESULT_FIRST_USER tells the caller the export failed, as opposed to RESULT_CANCELED
            // for a cancel and RESULT_OK for success.
            setResult(RESULT_FIRST_USER, data);
            finish();
        }
    }

    @Override
    public void onGenStart() {
        progressDialog.show();
        // The timing uses startTime from here, not from activity creation.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(float progress, long timestamp) {
        // The percent is printed with no decimals, e.g. 42.6 becomes "43%"; Locale.ENGLISH fixes
        // the digit format.
        progressDialog.setMessage(String.format(Locale.ENGLISH, "正在生成…\n%.0f%%", progress));
    }

    public static void start(Activity activity, String output, int requestCode) {
        Intent i = new Intent(activity, VideoEncoderActivity.class);
        i.putExtra("output", output);
        // The outcome arrives in the caller's onActivityResult under requestCode.
        activity.startActivityForResult(i, requestCode);
        // fade in without an exit animation
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Fetches the music detail for the given id and returns its url, or an empty string.
     */
    private String fetchMusicUrl(String id, String type) {
        // An empty id skips the network request.
        if (TextUtils.isEmpty(id)) {
            return "";
        }

        Call<ResponseBody> call = MakaApplicationLike.getHttpApi().getRecommendMusic(id, type);
        try {
            // The request runs synchronously; its only caller is initData's background thread.
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                String data = response.body().string();
                BaseDataModelV5<RecommendMusicDetail> musicDetail = GsonProvider.getGson().fromJson(data,
                        new TypeToken<BaseDataModelV5<RecommendMusicDetail>>() {
                        }.getType());
                if (musicDetail != null && musicDetail.getData() != null) {
                    // Only IOException is caught here; other exceptions reach the catch in
                    // doInBackground.
                    return musicDetail.getData().getMusic().getUrl();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
