package com.garlanex.work

import android.content.DialogInterface

/**
 * A work's page (WorkActivity) as its presenter, VerifyTokenCallback, reports to it: the results of
 * the operations on one work (online, offline, copy, delete, folders, self-made template, rename),
 * the user's rights for it and the phone binding.
 */
interface WorkContract {

    interface WorkView {
        fun showDialog(dialogInterface: DialogInterface.OnCancelListener?)
        fun hideDialog()
        fun onOnlineSuccess()
        fun onOnlineFailed()
        fun onOfflineSuccess()
        fun onOfflineFailed()
        fun onCopySuccess()
        fun onDeleteSuccess()
        fun onOperationResult(success: Boolean)
        fun onOperationFailed()
        fun onActionFailed()
        fun onErrorOccurred()
        fun onFolderAdded(folderId: String)
        fun onFolderRemoved()
        fun onFormDataChecked(hasForm: Boolean)
        fun onVipButtonUpdated(showText: String, t: Boolean)
        fun onBindSuccess()
        fun onPhoneBindFailed()
        fun onPhoneBindChecked(isBound: Boolean)
        fun openWorkPage()
    }
}
