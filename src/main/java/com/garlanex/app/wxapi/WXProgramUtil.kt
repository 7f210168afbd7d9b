/*
 * Launches and shares WeChat mini programs through the WeChat open SDK. Each call builds a
 * request, creates an API instance from the application context and sends the request, so nothing
 * is kept between calls. Callers pass plain strings, which are turned into the SDK's typed fields,
 * and an empty string leaves the SDK's default for that field.
 */
package com.garlanex.app.wxapi

import com.garlanex.app.SampleApplication
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXProgramUtil {
    companion object {
        /**
         * A null type gives the current milliseconds alone; otherwise the type is prefixed, e.g.
         * "miniProgram" followed by the millisecond count.
         */
        private fun buildTransaction(type: String?): String {
            return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
        }
        fun goToWxMiniProgram(path: String) {
            val api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "YOUR_WX_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            req.path = path //拉起小程序页面的可带参路径
            // Always opens the release build of the mini program, whatever path is given.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            api.sendReq(req)
        }

        fun shareWxMiniProgram(
            userName: String,
            miniprogramType: String,
            webpageUrl: String,
            path: String,
            withShareTicket: String,
            title: String,
            description: String,
            thumbData: ByteArray?,
            scene: String
        ) {
            val miniProgramObj = WXMiniProgramObject()
            if (webpageUrl.isNotEmpty()) {
                miniProgramObj.webpageUrl = webpageUrl
            }
            if (miniprogramType.isNotEmpty()) {
                // The string must be a plain integer: toInt() throws NumberFormatException on
                // anything else, such as "release".
                miniProgramObj.miniprogramType = miniprogramType.toInt()
            }
            if (userName.isNotEmpty()) {
                miniProgramObj.userName = userName
            }
            // Only the exact lowercase "true" enables the share ticket; "True" or "" give false.
            if (withShareTicket == "true") {
                miniProgramObj.withShareTicket = true
            } else {
                miniProgramObj.withShareTicket = false
            }
            if (path.isNotEmpty()) {
                miniProgramObj.path = path
            }
            val msg = WXMediaMessage(miniProgramObj)
            if (title.isNotEmpty()) {
                msg.title = title
            }
            if (description.isNotEmpty()) {
                msg.description = description
            }
            if(thumbData!=null){
                msg.thumbData = thumbData
            }
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("miniProgram")
            req.message = msg
            // Only "1" shares to the timeline; any other value, including "", goes to a chat
            // session.
            if (scene == "1") {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            val api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "YOUR_WX_APP_ID")
            api.sendReq(req)
        }
    }
}
