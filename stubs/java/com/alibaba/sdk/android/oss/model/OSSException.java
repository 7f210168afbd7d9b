// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.OSSException), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** A failed request: LOCAL_EXCEPTION (no answer, e.g. no connection) or OSS_EXCEPTION (the server refused). */
public class OSSException extends Exception {
    public enum ExceptionType {
        LOCAL_EXCEPTION, OSS_EXCEPTION
    }

    private final ExceptionType exceptionType;
    private final String objectKey;
    private final OSSResponseInfo ossRespInfo;
    private final Exception exception;

    public OSSException(String objectKey, Exception local) {
        super(local.toString(), local);
        this.exceptionType = ExceptionType.LOCAL_EXCEPTION;
        this.objectKey = objectKey;
        this.ossRespInfo = null;
        this.exception = local;
    }

    public OSSException(String objectKey, OSSResponseInfo info) {
        super("HTTP " + info.getStatusCode() + (info.getCode() == null ? "" : " " + info.getCode())
                + (info.getMessage() == null ? "" : ": " + info.getMessage()));
        this.exceptionType = ExceptionType.OSS_EXCEPTION;
        this.objectKey = objectKey;
        this.ossRespInfo = info;
        this.exception = null;
    }

    public ExceptionType getExceptionType() {
        return exceptionType;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public OSSResponseInfo getOssRespInfo() {
        return ossRespInfo;
    }

    public Exception getException() {
        return exception;
    }
}
