/*
 * Stand-in for the JiGuang verification SDK's one-step login callback (cn.jiguang.verifysdk.api.VerifyListener).
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
