/*
 * Stand-in for the JiGuang verification SDK's one-step login settings (cn.jiguang.verifysdk.api.LoginSettings).
 */
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    private boolean mAutoFinish = true;
    private int mTimeout;
    private AuthPageEventListener mAuthPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        mAutoFinish = autoFinish;
    }

    public void setTimeout(int timeoutMs) {
        mTimeout = timeoutMs;
    }

    /**
     * Only stored here; the real SDK reports auth page events to it.
     */
    public void setAuthPageEventListener(AuthPageEventListener listener) {
        mAuthPageEventListener = listener;
    }

    @Override
    public String toString() {
        return "LoginSettings{autoFinish=" + mAutoFinish + ", timeout=" + mTimeout + ", pageListener=" + mAuthPageEventListener + "}";
    }
}
