/*
 * Pays for a template or a recharge identified by id, reporting the outcome through a PayCallback.
 */
package com.garlanex.app.util.pay;

import android.app.Activity;

public interface TemplatePayUtil {

    public void payTemplate(Activity activity, String templateId, PayCallback callback);

    public void payRecharge(Activity activity,String rechargeId,PayCallback callback);
}
