/*
 * Shows a share dialog for a file already on disk, limited to the channels listed in
 * info.platforms. It sends the file to the app package matching the tapped row through ShareUtil.
 * The dialog closes after any tap, including ids with no matching branch.
 */
package com.garlanex.app.common.webview

import com.common.base.ShareDialog
import com.garlanex.app.R
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.util.share.ShareUtil
import java.io.File

class ShareFileAction(var callback: NewCommonWebViewActivity.JsCallback, var info: ShareInfo?) : (File) -> Unit {
    override fun invoke(file: File) {
        val shareDialog = ShareDialog.newInstance("", "")
        shareDialog.setShareChannels(info?.platforms)

        shareDialog.show(callback.activity.supportFragmentManager, null)
        shareDialog.setShareCallbackListener(object : ShareDialog.OnShareCallbackListener {
            override fun onClick(id: Int) {
                // The two chat rows share one package, so both open the same app.
                when (id) {
                    R.id.ll_weixin -> {
                        ShareUtil.shareFile2Platform(callback.activity, file, "com.tencent.mm")

                    }
                    R.id.ll_circle -> {
                        ShareUtil.shareFile2Platform(callback.activity, file, "com.tencent.mm")

                    }
                    R.id.ll_weibo -> {
                        ShareUtil.shareFile2Platform(callback.activity, file, "com.sina.weibo")

                    }
                    R.id.ll_qq -> {
                        ShareUtil.shareFile2Platform(callback.activity, file, "com.tencent.mobileqq")

                    }
                    R.id.ll_zone -> {
                        ShareUtil.shareFile2Platform(callback.activity, file, "com.qzone")
                    }
                }
                // dismissAllowingStateLoss avoids a crash if the activity's state was already
                // saved when the tap arrives.
                shareDialog.dismissAllowingStateLoss()
            }
        })
    }
}
