/*
 * Handles the result of a risk check made before sharing a poster, closing the verification dialog
 * in both outcomes. A successful response stores the audit status, title and description on the
 * fragment. It then either shows a result dialog that leads back to the editor or runs the share
 * action.
 */
package com.garlanex.app.store.ui.fragment

import com.garlanex.app.postereditor.api.ResponseResult
import com.garlanex.app.postereditor.api.ResultCallback
import com.garlanex.app.postereditor.ui.fragment.VerifyBottomDialog
import com.garlanex.app.postereditor.ui.fragment.VerifyResultDialog
import com.garlanex.app.util.http.HttpApi

class SwitchViewCallback internal constructor(private val fragment: PosterShareFragment, private val dialog: VerifyBottomDialog, private val title: String, private val description: String, private val shareAction: PosterShareFragment.ShareAction) : ResultCallback<HttpApi.RiskCheckResult> {
    /**
     * On error, the fragment state is left unchanged and the share action is not run.
     */
    override fun onError(msg: String, code: Int): ResponseResult? {
        dialog.dismiss()
        return null
    }

    override fun onResponse(data: HttpApi.RiskCheckResult): ResponseResult? {
        dialog.dismiss()
        fragment.setVerifyState(data.auditStatus)
        fragment.setOriginalTitle(title)
        fragment.setOriginalDescription(description)
        // An audit status of "-1" blocks the share. The dialog's action returns the user to the
        // editor, and mProjectModel must be non-null here or the !! throws.
        if (data.auditStatus == "-1") {
            VerifyResultDialog.show(activity = fragment.requireActivity(), workId = fragment.mProjectModel!!.workId, action = {
                fragment.jumpToEditor()
                0
            }
            )
        } else {
            shareAction.invoke()
        }
        return null
    }
}
