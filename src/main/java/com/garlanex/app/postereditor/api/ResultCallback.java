package com.garlanex.app.postereditor.api;

/**
 * Outcome of a server check or update: onSuccess with the parsed data, or onError with the
 * server's message and code. Either may hand back a follow-up request, or null.
 */
public interface ResultCallback<T> {

    ResponseResult onSuccess(T data);

    ResponseResult onError(String msg, int code);
}
