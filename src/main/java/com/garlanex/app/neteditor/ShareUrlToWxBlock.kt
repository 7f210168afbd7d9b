/*
 * Takes an optional thumbnail and shares url, title and content through ShareUtil.shareUrlToWx.
 * The timeline flag is true only when shareType.element equals "wechatTimeline".
 */
package com.garlanex.app.neteditor

import android.graphics.Bitmap
import com.garlanex.app.util.share.ShareUtil
import kotlin.jvm.internal.Ref

class ShareUrlToWxBlock(val jsCallback: NetEditorActivity.JsCallback, val url:String, val title:String?, val content:String?,
                        val shareType: Ref.ObjectRef<*>) : (Bitmap?) -> Unit {
    override fun invoke(bitmap : Bitmap?) {
        ShareUtil.shareUrlToWx(jsCallback.activity, url, title, content, bitmap, "wechatTimeline" == shareType.element)
    }
}
