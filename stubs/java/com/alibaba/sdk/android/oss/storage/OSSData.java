// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.storage.OSSData), not served in the 1.x API.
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

/** An object given as bytes in memory, uploaded with PUT on its key. */
public class OSSData {
    private static final int CHUNK = 8 * 1024;

    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private final ObjectMeta requestMeta = new ObjectMeta();
    private byte[] data;
    private String contentType;

    public OSSData(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public ObjectMeta getRequestMeta() {
        return requestMeta;
    }

    /** Starts the upload on OkHttp's workers; progress and the outcome go to the callback from there. */
    public TaskHandler uploadInBackground(final SaveCallback callback) {
        final byte[] bytes = data;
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
                    callback.onProgress(objectKey, offset + count, bytes.length);
                }
            }
        };
        Request.Builder request = new Request.Builder().url(service.url(bucket.getBucketName(), objectKey)).put(body);
        if (requestMeta.getCacheControl() != null) {
            request.header("Cache-Control", requestMeta.getCacheControl());
        }
        service.sign(request, "PUT", contentType, bucket.getBucketName(), objectKey);
        Call call = service.client().newCall(request.build());
        final TaskHandler handler = new TaskHandler(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!handler.isCancelled()) {
                    callback.onFailure(objectKey, new OSSException(objectKey, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        callback.onSuccess(objectKey);
                    } else {
                        String text = answer.body() == null ? "" : answer.body().string();
                        callback.onFailure(objectKey, new OSSException(objectKey,
                                new OSSResponseInfo(answer.code(), text)));
                    }
                }
            }
        });
        return handler;
    }
}
