/*
 * Stand-in for the Aliyun number-auth SDK's result callback (com.mobile.auth.gatewayauth.TokenResultListener).
 * Both methods receive a JSON string with "code" and "msg".
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
