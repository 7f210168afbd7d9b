package com.garlanex.app.util.http;

/**
 * The callbacks of the older upload client (HttpClient).
 */
public interface HttpCallbacks {

    /** How an upload ended, as the OSS uploader reports it: done with its key or URL, or which error. */
    interface HttpCallbackListener extends AliOssUploadUtil.UpLoadOver {
    }
}
