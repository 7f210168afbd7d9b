/*
 * Resolves a saved image's Uri to a file through the activity and passes it to ShareUtil. A null
 * Uri or unresolved file does nothing, and the last flag depends on shareType's current value.
 */
package com.garlanex.app.neteditor

import android.net.Uri
import com.garlanex.app.util.share.ShareUtil
import kotlin.jvm.internal.Ref

class ShareImageToWechat(val activity:NetEditorActivity, val title:String?, val shareType: Ref.ObjectRef<String>) :( Uri?) -> Unit {


    override fun invoke(uri: Uri?) {
        uri?.apply {
            val resultJson = "图片保存成功，URI: $uri"
            val cacheFile = activity.getFileFromUri(uri)
            cacheFile?.apply {
                ShareUtil.shareToWXUseSdk(activity,cacheFile, title, shareType.element == "wechatTimeline")
            }
        }
    }
}
