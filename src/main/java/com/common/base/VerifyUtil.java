package com.common.base;

/**
 * How long the user has spent in the phone verification step: started with setStartTime, read as the
 * elapsed time (ms) or the stay time (s).
 */
public final class VerifyUtil {

    private static final VerifyUtil INSTANCE = new VerifyUtil();

    private long startTime;

    private VerifyUtil() {
    }

    public static VerifyUtil getInstance() {
        return INSTANCE;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Milliseconds since setStartTime (0 when it was never called). */
    public int getElapsedTime() {
        return startTime == 0 ? 0 : (int) (System.currentTimeMillis() - startTime);
    }

    /** Whole seconds since setStartTime. */
    public int getStayTime() {
        return getElapsedTime() / 1000;
    }

    public int stayTime() {
        return getStayTime();
    }
}
