/*
 * Uploads a work's thumbnail images to object storage on an IntentService worker thread, then
 * posts the updated project fields to the server. startThumbUpload packs the page paths, project
 * and editor models, a first-image file and a request parameter map into an Intent. onHandleIntent
 * unpacks them and runs uploadThumbnails, and calls updateProjectOnServer only when that returns
 * true. The upload step stores the uploaded key in the project model through setFirstImage, and
 * for "poster" works the server update reads it back, so the two must run in that order.
 */
package com.garlanex.app.postereditor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.platform.oss.UploadParam;
import com.garlanex.app.common.platform.oss.OssUploader;
import com.garlanex.app.postereditor.api.ProjectUploader;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * 专门上传缩略图的服务
 */

public class UploadThumbService extends IntentService {

    /**
     * Extra keys shared by startThumbUpload and onHandleIntent; renaming one in only one place
     * makes the matching read return null.
     */
    private static final String EXTRA_PATHS = "paths";

    private static final String EXTRA_PROJECT_MODEL = "mProjectModel";

    private static final String EXTRA_EDITOR_MODEL = "mEditorModel";

    private static final String EXTRA_FIRST_IMAGE = "firstImageFile";

    private static final String EXTRA_PARAM = "mParam";

    /**
     * IntentService needs this no-argument constructor; the name passed to super names its worker
     * thread.
     */
    public UploadThumbService() {
        super("UploadThumbService");
    }

    /**
     * The two models travel as Parcelables and the map as a Serializable, matching how
     * onHandleIntent reads them back; queued intents are handled one at a time.
     */
    public static void startThumbUpload(Context context, ArrayList<String> paths,
                                        MyProjectModel model,
                                        EditorModel editorModel,
                                        String firstImageFile,
                                        HashMap<String, String> param) {
        Intent intent = new Intent(context, UploadThumbService.class);
        intent.putExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_PROJECT_MODEL, model);
        intent.putExtra(EXTRA_EDITOR_MODEL, editorModel);
        intent.putExtra(EXTRA_FIRST_IMAGE, firstImageFile);
        intent.putExtra(EXTRA_PARAM, param);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform may deliver a null intent, in which case nothing is uploaded.
        if (intent != null) {
            List<String> paths = intent.getStringArrayListExtra(EXTRA_PATHS);
            MyProjectModel mProjectModel = intent.getParcelableExtra(EXTRA_PROJECT_MODEL);
            EditorModel mEditorModel = intent.getParcelableExtra(EXTRA_EDITOR_MODEL);
            String firstImageFile = intent.getStringExtra(EXTRA_FIRST_IMAGE);
            HashMap<String, String> mParam = (HashMap<String, String>) intent
                    .getSerializableExtra(EXTRA_PARAM);
            // Catching Throwable keeps any failure, such as a missing extra, inside this worker:
            // it is printed and sent to the crash reporter instead of being rethrown.
            try {
                if (uploadThumbnails(paths, mProjectModel, mEditorModel, firstImageFile)) {
                    // The result of the server update is not checked here.
                    updateProjectOnServer(mProjectModel, mParam, mEditorModel);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Fills param, posts it synchronously and returns true only when the parsed response code is
     * 0; network and parsing errors propagate to the caller.
     */
    public boolean updateProjectOnServer(MyProjectModel projectModel,
                                         HashMap<String, String> param,
                                         EditorModel inputs) throws Exception {
        // param must be non-null; it is filled in place.
        param.put("works_id", projectModel.getWorkId());
        param.put("version", String.valueOf(projectModel.getVersion()));
        // editor_version is sent as the fixed value "3" for every edit type.
        param.put("editor_version", "3");
        // 上传作品的first_img 和 thumb
        if ("poster".equals(inputs.getEditType())) {
            // getFirstImage now holds the key set by uploadThumbnails, so for event "abc" at
            // version 3 with one page, both thumb and first_img are "/poster/abc/abc_v3.jpg".
            param.put("thumb", projectModel.getFirstImage());
            param.put("first_img", projectModel.getFirstImage());
        }
        // The size check uses the project model, but the values sent come from the editor model.
        if (projectModel.getPageWidth() > 0 && projectModel.getPageHeight() > 0) {
            param.put("page_width", String.valueOf(inputs.getPageWidth()));
            param.put("page_height", String.valueOf(inputs.getPageHeight()));
        }

        // For event "abc" the request goes to EVENT_API_URL followed by "abc".
        String url = ApiConfig.EVENT_API_URL + inputs.getEventId();
        // execute() blocks until the response arrives, which works here because onHandleIntent
        // runs off the main thread; string() reads the whole body.
        String json = ((ResponseBody) MakaApplicationLike.getHttpApi().post(url, param).execute()
                .body()).string();
        // Only the code field of the parsed model is used.
        BaseDataModelV5 baseDataModel = GsonProvider.getGson().fromJson(json, BaseDataModelV5
                .class);
        // A response code of 0 means success.
        return (baseDataModel.getCode() == 0);
    }

    /**
     * Returns false as soon as an upload fails; on success the uploaded key is recorded in
     * projectModel.
     */
    private boolean uploadThumbnails(List<String> paths, MyProjectModel projectModel,
                                     EditorModel inputs, String firstImageFile) {
        if ("poster".equals(inputs.getEditType())
                || "weixinsucai".equals(inputs.getEditType())
                || "dianshangsucai".equals(inputs.getEditType())) {
            // A single page uploads the share image rather than paths[0], under a key with no page
            // index. For example, event "abc" at version 3 gives "/poster/abc/abc_v3.jpg".
            // Locale.ENGLISH keeps the digits ASCII.
            if (paths.size() == 1) {
                // With one page the share image is uploaded instead of paths[0], so the path list
                // only decides which branch runs and must be non-null.
                String thumbPath = inputs.getShareImage();
                String extFormat = "/poster/%s/%s_v%d.jpg";
                // Lower-casing first lets ".GIF" select the gif key as well.
                if (thumbPath.toLowerCase().endsWith(".gif")) {
                    extFormat = "/poster/%s/%s_v%d.gif";
                }
                String objectKey = String
                        .format(Locale.ENGLISH, extFormat, inputs.getEventId(),
                                inputs.getEventId(),
                                inputs.getVersion());
                UploadParam uploadParam = new UploadParam(objectKey, thumbPath);
                // The content type follows the key's extension.
                uploadParam.contentType = objectKey.endsWith(".gif") ? "image/gif" : "image/jpeg";
                // The upload runs synchronously, and the returned boolean decides whether the key
                // is recorded or the whole method fails.
                if (OssUploader.getInstance().upload(uploadParam, null)) {
                    projectModel.setFirstImage(uploadParam.key);
                } else {
                    return false;
                }
            } else {
                // An empty path list skips this loop and returns true with the first image
                // unchanged.
                for (int i = 0; i < paths.size(); i++) {
                    String thumbPath = paths.get(i);
                    // Each page gets its index: "/poster/abc/abc_v3_0.jpg",
                    // "/poster/abc/abc_v3_1.jpg" and so on.
                    String extFormat = "/poster/%s/%s_v%d_%d.jpg";
                    if (thumbPath.toLowerCase().endsWith(".gif")) {
                        extFormat = "/poster/%s/%s_v%d_%d.gif";
                    }
                    String objectKey = String
                            .format(Locale.ENGLISH, extFormat, inputs.getEventId(),
                                    inputs.getEventId(),
                                    inputs.getVersion(), i);
                    // Each page chooses jpg or gif from its own file name, so pages of one work
                    // can mix extensions.
                    UploadParam uploadParam = new UploadParam(objectKey, thumbPath);
                    uploadParam.contentType = objectKey.endsWith(".gif") ? "image/gif" : "image/jpeg";
                    if (OssUploader.getInstance().upload(uploadParam, null)) {
                        // Only page 0 becomes the first image. The first failed upload stops the
                        // remaining pages.
                        if (i == 0) {
                            projectModel.setFirstImage(uploadParam.key);
                        }
                    } else {
                        return false;
                    }
                }
            }
        } else if ("video".equals(inputs.getEditType())) {
            // Video works upload firstImageFile, for example to "/video/abc/abc_v3.jpg", and store
            // the raw key.
            String objectKey = "";
            // Errors are caught here, so a failed video upload returns false instead of reaching
            // onHandleIntent.
            try {
                objectKey = String.format(Locale.ENGLISH, "/video/%s/%s_v%d.jpg",
                        inputs.getEventId(), inputs.getEventId(), inputs.getVersion());
                UploadParam uploadParam = new UploadParam(objectKey, firstImageFile);
                // The content type is always image/jpeg, whatever the file's extension.
                uploadParam.contentType = "image/jpeg";
                if (!OssUploader.getInstance().upload(uploadParam, null)) {
                    return false;
                }
                projectModel.setFirstImage(uploadParam.key);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                return false;
            }
        } else if ("new_video".equals(inputs.getEditType())) {
            String objectKey = "";
            try {
                // The key is built exactly as in the "video" branch.
                objectKey = String.format(Locale.ENGLISH, "/video/%s/%s_v%d.jpg",
                        inputs.getEventId(), inputs.getEventId(), inputs.getVersion());
                UploadParam uploadParam = new UploadParam(objectKey, firstImageFile);
                uploadParam.contentType = "image/jpeg";
                if (!OssUploader.getInstance().upload(uploadParam, null)) {
                    return false;
                }
                // Unlike "video", this stores the key after passing it through
                // ProjectUploader.formatKey.
                projectModel.setFirstImage(ProjectUploader.formatKey(uploadParam.key));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                return false;
            }
        }
        // Other edit types upload nothing and still count as success.
        return true;
    }
}
