/*
 * Receives the phone verification result and records a tracking event with stay time, position,
 * success flag and code. It then branches on the code. The code treats 6000 as success and passes
 * the token to the fragment's data presenter. On any other code, it arranges a call to
 * openBindPhoneStatic through the chain built below.
 */
package com.garlanex.app.store.ui.fragment

import cn.jiguang.verifysdk.api.VerifyListener

import com.common.base.VerifyUtil

import com.common.base.log.EventTracker

import io.reactivex.s0.a
import io.reactivex.z

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

internal class VerifyResultListener(private val position: String, private val fragment: PosterShareFragment) : VerifyListener {

    override fun onResult(code: Int, token: String?, operator: String?) {
        fragment.getLogTag()
        val verifyUtil = VerifyUtil.getInstance()
        val stayTime = verifyUtil.stayTime()
        // JSON errors are only printed, so a tracking failure never prevents the branch that
        // follows.
        try {
            JSONObject().apply {
                put("stay_time", stayTime)
                put("position", position)
                put("info_type", "极光")
                put("isSuccess", code == 6000)
                put("code", code)
            }.also {
                EventTracker.track("phone_bound_submit", it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (code == 6000) {
            // A null token is passed on as an empty string. getDataPresenter must return non-null
            // or the !! throws.
            fragment.getDataPresenter()!!.onToken(token ?: "")
        } else {
            z.r(200L, TimeUnit.MILLISECONDS)
                .b(a {
                    fragment.openBindPhoneStatic()
                })
                .b(TimerNextConsumer.INSTANCE, ErrorConsumer.INSTANCE)
        }
    }

}
