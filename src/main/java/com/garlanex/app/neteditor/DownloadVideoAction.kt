/*
 * Downloads the video named in the page's JSON parameters and shows percentage progress in the
 * activity's shared progress dialog. When the download finishes it either offers a share dialog or
 * shows a failure toast. The Boolean passed to invoke is not read.
 */
package com.garlanex.app.neteditor

import com.common.base.view.ProgressDialogNew
import com.google.gson.reflect.TypeToken
import com.garlanex.app.store.ui.fragment.ShareDialogFragment
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.util.share.ShareUtil

class DownloadVideoAction(val activity: NetEditorActivity, val para: JsPara,val appid:String?) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        val videoType = object : TypeToken<RoutePara>() {}.type
        // para.params is parsed as RoutePara and only its url is used; a null url is passed on as
        // an empty string.
        val videoUrl = activity.mGson.fromJson<RoutePara>(para.params, videoType).url
        // The dialog is created once and kept on the activity, so later downloads reuse it.
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialogNew(activity)
        }
        activity.progressDialog?.setMessage("保存到相册中...0%")
        activity.progressDialog?.show()
        MakaDownloadUtil.downLoadVideo(activity, videoUrl ?: "", { isSuccess, uriPath ->
            activity.progressDialog?.dismiss()
            if (isSuccess) {
                // The share dialog opens only when appid is null, empty or differs from the one
                // excluded value; otherwise a successful save shows nothing.
                if (appid.isNullOrEmpty() || (appid != "jiantie")) {
                    if (activity.shareDialogFragment == null) {
                        activity.shareDialogFragment = ShareDialogFragment.newInstance()
                    }
                    activity.shareDialogFragment!!.apply {
                        dismissListener = {
                        }
                        show(this@DownloadVideoAction.activity.supportFragmentManager, "shareDialogFragment")
                        shareText = uriPath
                        clickCallback = {
                            uriPath?.apply {
                                ShareUtil.shareFilebySystem(activity, uriPath!!, "video/*")
                            }
                        }
                    }
                }
            } else {
                ToastUtil.showToast(activity, "保存失败")
            }
        }, {
            // Progress values outside 0..100 are dropped, so the message always shows a valid
            // percentage.
            if (it in 0..100) {
                activity.progressDialog?.setMessage("保存到相册中...$it%")
            }
        })
    }
}
