// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.storage.OSSObject), not served in the 1.x API.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;
import com.alibaba.sdk.android.oss.model.ObjectMeta;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/** An object of a bucket, uploaded with PUT on its key, either blocking (upload) or in the background. */
public abstract class OSSObject {
    private static final int CHUNK = 8 * 1024;

    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private final ObjectMeta requestMeta = new ObjectMeta();
    String contentType;

    OSSObject(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /** The bytes to upload. */
    abstract byte[] content() throws IOException;

    public ObjectMeta getRequestMeta() {
        return requestMeta;
    }

    /** Uploads and waits for the answer. */
    public void upload() throws OSSException {
        try (Response response = newCall(null).execute()) {
            check(response);
        } catch (IOException e) {
            throw new OSSException(objectKey, e);
        }
    }

    /** Starts the upload on OkHttp's workers; progress and the outcome go to the callback from there. */
    public TaskHandler uploadInBackground(final SaveCallback callback) {
        Call call;
        try {
            call = newCall(callback);
        } catch (IOException e) {
            callback.onFailure(objectKey, new OSSException(objectKey, e));
            return null;
        }
        final TaskHandler handler = new TaskHandler(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!handler.isCancelled()) {
                    callback.onFailure(objectKey, new OSSException(objectKey, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    check(answer);
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        });
        return handler;
    }

    private void check(Response response) throws OSSException {
        if (!response.isSuccessful()) {
            String text;
            try {
                text = response.body() == null ? "" : response.body().string();
            } catch (IOException e) {
                text = "";
            }
            throw new OSSException(objectKey, new OSSResponseInfo(response.code(), text));
        }
    }

    private Call newCall(final SaveCallback progress) throws IOException {
        final byte[] bytes = content();
        final MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                for (int offset = 0; offset < bytes.length; offset += CHUNK) {
                    int count = Math.min(CHUNK, bytes.length - offset);
                    sink.write(bytes, offset, count);
                    if (progress != null) {
                        progress.onProgress(objectKey, offset + count, bytes.length);
                    }
                }
            }
        };
        Request.Builder request = new Request.Builder().url(service.url(bucket.getBucketName(), objectKey)).put(body);
        if (requestMeta.getCacheControl() != null) {
            request.header("Cache-Control", requestMeta.getCacheControl());
        }
        service.sign(request, "PUT", contentType, bucket.getBucketName(), objectKey);
        return service.client().newCall(request.build());
    }
}
