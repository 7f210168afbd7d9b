/*
 * Chooses what happens before the share H5 page opens: when bean.show is false it routes there at
 * once, and when true it shows a dialog first. The work id is tempUri's workId query parameter, or
 * the activity's mWorkId when that is absent.
 */
package com.garlanex.app.neteditor

import android.net.Uri
import android.view.View
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.LoadingDialog
import com.garlanex.user.data.vip.VipService
import java.lang.reflect.Type

// Goes straight to the share page, or first shows the activity dialog when the bean asks for it
class ShareH5ActivityShowListener(
    private val tempUri: Uri,
    private val jsCallback: NetEditorActivity.JsCallback,
    private val para: String,
    private val type: Type
) : JumpProvider.ActivityShowListener {
    override fun booleanShow(bean: VipService.ActivityShowBean) {
        // The form if (...) run { } just executes the block, so this is an ordinary if/else on
        // bean.show.
        if (!bean.show) run {
            jsCallback.activity.routeToShareH5(
                tempUri.getQueryParameter("workId") ?: jsCallback.activity.mWorkId
            )
        } else {
            // The dialog shows bean.title and bean.message with the label 继续编辑 (continue editing);
            // the first callback routes to the share page as above, and the second opens the
            // NetEditor page under busi through mJumpProvider with null data.
            LoadingDialog(jsCallback.activity).showDialogWithButtons(
                jsCallback.activity,
                bean.title,
                bean.message,
                "继续编辑",
                { _ ->
                    jsCallback.activity.routeToShareH5(
                        tempUri.getQueryParameter("workId") ?: jsCallback.activity.mWorkId
                    )
                },
                { _ ->
                    jsCallback.activity.mJumpProvider.openPageWithData(
                        jsCallback.activity,
                        "busi",
                        "NetEditor",
                        null,
                        null
                    )
                }
            )
        }
    }


}
