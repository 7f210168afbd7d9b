/*
 * Reacts to the result that says whether an activity notice should be shown before moving on. If
 * the bean says not to show it, the listener goes straight to the next step with the activity's
 * preview target. Otherwise it shows a confirm dialog with the bean's title and message. One
 * button continues to the next step the same way, and the other opens the NetEditor page through
 * the jump provider.
 */
package com.garlanex.app.materialstore.purchase

import android.view.View
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.LoadingDialog
import com.garlanex.user.data.vip.VipService

class NextStepSkipPreviewListener(
    private val activity: MaterialsPurchaseActivity,
    private val nextStep: String
) : JumpProvider.ActivityShowListener {

    override fun booleanShow(bean: VipService.ActivityShowBean) {
        if (!bean.show) {
            MaterialsPurchaseActivity.goNextStep(activity, nextStep, MaterialsPurchaseActivity.getPreviewTarget(activity))
        } else {
            LoadingDialog(activity).showConfirmDialog(activity, bean.title, bean.message, "继续编辑", View.OnClickListener {
                MaterialsPurchaseActivity.goNextStep(activity, nextStep, MaterialsPurchaseActivity.getPreviewTarget(activity))
            }, View.OnClickListener {
                MaterialsPurchaseActivity.getJumpProvider(activity).openPageWithData(activity, "busi", "NetEditor", null, null)
            })
        }
    }

    }
