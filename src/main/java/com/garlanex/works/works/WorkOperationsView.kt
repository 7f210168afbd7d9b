package com.garlanex.works.works

import com.garlanex.work.WorkContract

/**
 * The works list page as the work presenter (WorkPresenter) sees it when one work of the list is put
 * online or offline, copied, deleted or moved. The presenter reports under the work page's names
 * (WorkContract.WorkView); each of those hands on to the list page's method of the same job.
 */
interface WorkOperationsView {

    interface FolderViewCallback : WorkContract.WorkView {
        fun onWorkOnlineSuccess()
        fun onWorkOfflineSuccess()
        fun onWorkOfflineFailed()
        fun onWorkMoved()
        fun onFolderSelected(folderId: String)
        fun onFolderCreated()
        fun onFolderRenamed()
        fun onSelectionChanged(selected: Boolean)
        fun onDialogDismissed()

        override fun onOnlineSuccess() = onWorkOnlineSuccess()

        override fun onOnlineFailed() = onOperationResult(false)

        override fun onOfflineSuccess() = onWorkOfflineSuccess()

        override fun onOfflineFailed() = onWorkOfflineFailed()

        override fun onOperationFailed() = onOperationResult(false)

        override fun onActionFailed() = onOperationResult(false)

        override fun onErrorOccurred() = onOperationResult(false)

        override fun onFolderAdded(folderId: String) = onWorkMoved()

        override fun onFolderRemoved() = onWorkMoved()

        /** The list page does not show a work's rights, form data or phone binding: those reports end here. */
        override fun onFormDataChecked(hasForm: Boolean) {}

        override fun onVipButtonUpdated(showText: String, t: Boolean) {}

        override fun onBindSuccess() {}

        override fun onPhoneBindFailed() {}

        override fun onPhoneBindChecked(isBound: Boolean) {}

        override fun openWorkPage() {}
    }
}
