package com.common.base.utils;

/**
 * Argument checks.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /** The reference itself; a NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
