package com.garlanex.app.common.platform.oss;

import com.garlanex.app.common.platform.MakaUpload;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.UserRepo;

/**
 * Puts one object (a file or bytes, see {@link UploadParam}) into the app's object storage under
 * its key, for the signed-in user, through the upload service of {@link MakaUpload}. upload runs
 * on the calling thread (callers run it in the background) and answers whether the object was
 * stored; the callback, when given, hears the same.
 */
public class OssUploader {
    /** Hears the end of one upload. */
    public interface Callback {
        void onUploaded(UploadParam param, boolean success);
    }

    private static volatile OssUploader instance;

    public static OssUploader getInstance() {
        if (instance == null) {
            synchronized (OssUploader.class) {
                if (instance == null) {
                    instance = new OssUploader();
                }
            }
        }
        return instance;
    }

    public boolean upload(UploadParam param, Callback callback) {
        boolean ok = false;
        if (param != null) {
            UserRepo user = DefaultUserRepo.getInstance();
            try {
                ok = param.bytes != null
                        ? MakaUpload.getInstance().uploadBytes(param.bytes, param.contentType, param.key,
                                user.getLoginUid(), user.getToken())
                        : param.file != null && MakaUpload.getInstance().uploadFile(param.file,
                                param.contentType, param.key, user.getLoginUid(), user.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onUploaded(param, ok);
        }
        return ok;
    }
}
