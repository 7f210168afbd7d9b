/*
 * Acts as the result handler of a storage-permission request. When permission is granted, it shows
 * a saving dialog on the activity. It then loads the image at url as a bitmap through Glide and
 * hands the bitmap, along with the caller's callback, to the activity's saveImageToGallery. When
 * permission is denied or the download fails, it shows a toast and invokes the callback with null.
 */
package com.garlanex.app.neteditor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.base.view.ProgressDialogNew

class DownloadAndSaveImageCallback(
    private val activity: NetEditorActivity,
    private val url: String,
    private val callback: ((Any?) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.apply {
                // Any dialog already held in progressDialog is dismissed before being replaced, so
                // only the new one stays on screen; this class dismisses it again only on failure.
                progressDialog?.dismiss()
                progressDialog = ProgressDialogNew(this)
                progressDialog?.setMessage("正在保存图片...")
                progressDialog?.show()
            }
            Glide.with(activity)
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        activity.progressDialog?.dismiss()
                        activity.runOnUiThread {
                            ToastUtils.showShort("图片下载失败")
                            callback?.invoke(null)
                        }
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        activity.saveImageToGallery(resource, callback)

                    }

                })

        } else {
            ToastUtils.showShort("需要存储权限才能保存图片")
            callback?.invoke(null)
        }
    }
}
