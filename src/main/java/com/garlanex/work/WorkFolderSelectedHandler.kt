/*
 * Folder-click handler that asks the activity's presenter to move the current work into the chosen
 * folder, then closes the dialog.
 */
package com.garlanex.work

import com.garlanex.works.domain.bean.WorkFolder

class WorkFolderSelectedHandler(private val dialog: FoldersDialog,
                                private val activity: WorkActivity) : FoldersDialog.FolderClickListener {
    override fun onFolderSelected(folder: WorkFolder) {
        activity.presenter.moveToFolder(folder.id, activity.myProjectModel.workId)

        dialog.dismiss()
    }
}
