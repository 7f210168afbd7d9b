package com.garlanex.app.util.http;

/** Posted on the app's event bus when an API call fails because the session is no longer valid. */
public class ApiErrorEvent {
    public final Throwable throwable;

    public ApiErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
