package com.garlanex.work

import com.garlanex.store.bean.FeedbackGuideInfo

/**
 * A work's page (WorkActivity) as its presenter, VerifyTokenCallback, reports to it: the results of
 * the operations on one work (online, offline, copy, delete, folders, self-made template, rename),
 * the user's rights for it and the phone binding. The share screens see the phone binding through
 * [View] (PosterShareFragment) and [PhoneBindContract.View] (PosterShareActivity).
 */
interface WorkContract {

    interface WorkView : PhoneBindContract.View {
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

        override fun onBindPhoneSuccess() = onBindSuccess()
        override fun onBindPhoneFailed() = onPhoneBindFailed()
        override fun setPhoneBound(bound: Boolean) = onPhoneBindChecked(bound)
        override fun onPhoneAlreadyBound() = onPhoneBindChecked(true)
    }

    /** The share screen (PosterShareFragment): a bound phone, or a clicked notice, lets its shares run. */
    interface View : PhoneBindContract.View {
        fun onNoticeClick()
        fun setActionDone(done: Boolean)
        fun onSaveStart()
        fun onSaveComplete()
        fun onDeleteSuccess()
        fun showFeedbackGuide(info: FeedbackGuideInfo?)
        fun onCountLoaded(count: Int?)
        fun showTip(showText: String, show: Boolean)
        fun onSaveStateChanged(saved: Boolean)
        fun onLoadingStateChanged(loading: Boolean)
        fun onProgress(progress: Int)
        fun onCopySuccess()
        fun onCoverUploaded(url: String?)
        fun onRenameSuccess()
        fun onMovedToFolder(folderId: String)
        fun onPublishSuccess()
        fun onExportStart()
        fun onExportComplete()
        fun onRefresh()

        override fun setPhoneBound(bound: Boolean) = setActionDone(bound)
        override fun onPhoneAlreadyBound() = onNoticeClick()
    }
}
