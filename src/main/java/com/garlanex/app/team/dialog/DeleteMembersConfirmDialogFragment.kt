/*
 * Asks for confirmation before members are removed. The caller passes the removal through
 * setOnDelete, and the confirm button runs it and then closes the dialog.
 */
package com.garlanex.app.team.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.core.base.BaseDialogFragment

/** Asks before members are removed from the team; "delete" runs the given action. */
class DeleteMembersConfirmDialogFragment : BaseDialogFragment(R.layout.team_dialog_delete_members_confirm, false) {

    /**
     * A no-op by default. Confirming without setOnDelete, or after a recreation that does not set
     * it again, only closes the dialog.
     */
    private var onDelete: () -> Unit = {}

    fun setOnDelete(onDelete: () -> Unit) {
        this.onDelete = onDelete
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            onDelete()
            dismiss()
        }
    }

    override fun onDestroy() {
        // Drops the caller's action so the destroyed dialog keeps no reference to it.
        onDelete = {}
        super.onDestroy()
    }
}
