/*
 * A listener type that MakaApplication forwards to its uncaught-exception handler.
 */
package com.garlanex.app.util.system;

public interface OnUnCaughtExceptionListener {
    void dispatchException();
}
