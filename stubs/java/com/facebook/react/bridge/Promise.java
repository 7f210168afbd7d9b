// Stand-in for React Native's com.facebook.react.bridge.Promise (the React Native host is not rebuilt here: with
// no JavaScript to answer, the promise keeps how it was settled so the caller can read it).
package com.facebook.react.bridge;

/** The answer to a JavaScript call: settled once, by resolve or reject; later calls are ignored. */
public class Promise {
    private boolean settled;
    private boolean resolved;
    private Object value;
    private String code;
    private String message;
    private Throwable throwable;

    public synchronized void resolve(Object value) {
        if (settled) {
            return;
        }
        settled = true;
        resolved = true;
        this.value = value;
    }

    public void reject(String code, String message) {
        reject(code, message, null);
    }

    public void reject(String code, Throwable throwable) {
        reject(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public synchronized void reject(String code, String message, Throwable throwable) {
        if (settled) {
            return;
        }
        settled = true;
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    public synchronized boolean isResolved() {
        return resolved;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized String getCode() {
        return code;
    }

    public synchronized String getMessage() {
        return message;
    }

    public synchronized Throwable getThrowable() {
        return throwable;
    }
}
