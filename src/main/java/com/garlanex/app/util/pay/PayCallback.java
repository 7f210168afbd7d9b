/*
 * Receives the outcome of a payment, either success or failure with a message.
 */
package com.garlanex.app.util.pay;

public interface PayCallback {
    public void onPaySuccess();
    public void onPayError(String message);
}
