/*
 * A one-argument function object that dismisses the loading dialog, then opens PosterShareActivity
 * for a MyProjectModel result, passing false and the model's thumb as its image Uri.
 */
package com.garlanex.app.common.webview

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.store.ui.activity.PosterShareActivity
import com.garlanex.app.util.LoadingDialog

internal class PosterShareLaunchAction(private val dialogUtil: LoadingDialog, val activity: FragmentActivity) :
    (Any) -> Unit {
    override fun invoke(result: Any) {
        dialogUtil.dismiss()
        // Any result that is not a MyProjectModel throws ClassCastException here, after the dialog
        // is already dismissed.
        val item = result as MyProjectModel
        PosterShareActivity.launchWithImage(activity, item, false, Uri.parse(item.thumb))
    }
}
