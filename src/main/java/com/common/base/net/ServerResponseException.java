package com.common.base.net;

/**
 * The server answered, but with an error code and message instead of data.
 */
public class ServerResponseException extends RuntimeException {
    private final int code;

    public ServerResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
