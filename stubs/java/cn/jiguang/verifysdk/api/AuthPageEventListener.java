/*
 * Stand-in for the JiGuang verification SDK's auth page event callback (cn.jiguang.verifysdk.api.AuthPageEventListener).
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String msg);
}
