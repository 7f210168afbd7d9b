package com.garlanex.app.util.http.exception;

/**
 * A server answer that arrived but refused the request: its code and message.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code) {
        this(code, "server answered with code " + code);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
