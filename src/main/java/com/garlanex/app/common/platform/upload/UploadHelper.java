package com.garlanex.app.common.platform.upload;

import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.common.platform.oss.OssUploader;
import com.garlanex.app.common.platform.oss.UploadParam;
import com.garlanex.app.util.crypto.HashUtils;
import com.garlanex.app.util.model.BaseDataModel;

/**
 * Uploads a file a web page picked, on the calling thread (not the main one), and answers the
 * address the page is given: a picture goes into the user's pictures (UserImageManager), a video
 * into the object storage under video/. Null when the upload failed.
 */
public final class UploadHelper {
    private UploadHelper() {
    }

    public static String uploadImage(String path) {
        BaseDataModel<UserImageManager.UserImage> model = UserImageManager.addImage(path, 0);
        return model == null || model.getData() == null ? null : model.getData().url;
    }

    public static String uploadVideo(String path) {
        UploadParam param = new UploadParam("video/" + HashUtils.md5(path) + ".mp4", path);
        param.contentType = "video/mp4";
        return OssUploader.getInstance().upload(param, null) ? param.key : null;
    }
}
