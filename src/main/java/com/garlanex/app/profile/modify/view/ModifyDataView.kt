package com.garlanex.app.profile.modify.view

import android.content.DialogInterface

/** The page that edits one text of the account (ModifyDataActivity), as [com.garlanex.app.profile.modify.presenter.ModifyDataPresenter] drives it. */
interface ModifyDataView {
    fun showTitle(title: String)

    fun setEditValue(value: String)

    fun setEditHint(value: String)

    fun showDialog(cancelListener: DialogInterface.OnCancelListener?)

    fun hideDialog()

    /** The value is saved: the page closes and hands it back. */
    fun finishWithValue(value: String)
}
