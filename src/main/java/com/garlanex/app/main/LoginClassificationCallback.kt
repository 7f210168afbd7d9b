/*
 * After login classification arrives, records an AB test classification as a super property on
 * every later tracked event.
 */
package com.garlanex.app.main

import android.text.TextUtils
import com.garlanex.app.ui.login.LoginClassificationData
import com.garlanex.app.util.config.MakaConfigUtils
import com.common.base.log.EventTracker
import org.json.JSONException
import org.json.JSONObject

internal class LoginClassificationCallback(val activity: MainActivity) : (LoginClassificationData) -> Unit {
    override fun invoke(it: LoginClassificationData) {
        val logJsonObject = JSONObject()
        val abGroupName = MakaConfigUtils.getABGroupName()
        // An AB group name that is empty or the literal "empty" becomes "default"; for example, ""
        // gives "default" and "B" stays "B".
        val defaultAbGroupName = if (TextUtils.isEmpty(abGroupName)
                || abGroupName == "empty") "default" else abGroupName
        try {
            // The classification from the login data wins whenever it is non-null.
            logJsonObject.put("logined_abtest_classification", it.abtestLoginedClassification
                    ?: defaultAbGroupName)
            "isNewUi ${activity.isCreateTipPending}  alias ${it.features?.templateNewUI?.alias}"
        } catch (e: JSONException) {
        }
        // Registered even if put failed, in which case the object carries no properties.
        EventTracker.registerSuperProperties(logJsonObject)
    }
}
