package com.garlanex.app.postereditor.api;

/**
 * Handle of a request in flight: cancel() stops it once (a second call does nothing) and tells
 * the request through the action it was made with.
 */
public class ResponseResult {

    private final Runnable cancelAction;
    private volatile boolean cancelled;

    public ResponseResult(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
