/*
 * Bottom-anchored, full-width action sheet for one team member. newInstance stores the admin flag
 * in the arguments, onCreate reads it back, and onViewCreated uses it to reveal the role-edit and
 * delete entries. The host assigns onEditRole and onDelete after creating the fragment, and each
 * click runs its callback before dismissing. The role-description entry opens a nested dialog, and
 * both callbacks are reset to no-ops in onDestroy.
 */
package com.garlanex.app.team.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.core.base.BaseDialogFragment

class MembersOperationDialogFragment:BaseDialogFragment(R.layout.team_dialog_members_operation,false) {

    /**
     * Only set from arguments in onCreate, so an instance built with the plain constructor behaves
     * as non-admin.
     */
    private var isAdmin = false

    /**
     * Lambdas are not saved in the arguments, so after the fragment is recreated this and onDelete
     * fall back to empty until the host assigns them again.
     */
    var onEditRole: () -> Unit = {  }

    var onDelete: () -> Unit = {  }

    companion object Factory {

        private const val ARG_IS_ADMIN = "arg_is_admin"

        /**
         * Passing the flag through the arguments Bundle lets it survive fragment recreation, which
         * a constructor parameter would not.
         */
        fun newInstance(isAdmin:Boolean): MembersOperationDialogFragment {
            val fragment = MembersOperationDialogFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_ADMIN,isAdmin)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, isAdmin keeps its false default.
        arguments?.let {
            isAdmin = it.getBoolean(ARG_IS_ADMIN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is set on the dialog, so this runs
        // before the base view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Layout attributes are applied in onStart because the dialog window exists by then; the
        // sheet is pinned to the bottom and stretched to the screen width.
        dialog?.window?.let { window->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-admins keep whatever visibility the layout gives these two entries.
        if (isAdmin){
            requireView().findViewById<TextView>(R.id.tv_role).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_delete).visibility=View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_role_desc).setOnClickListener {
            val roleDescDialog = RoleDescDialogFragment()
            // childFragmentManager ties the description dialog to this fragment's lifecycle.
            roleDescDialog.show(childFragmentManager,"RoleDescDialog")
        }
        requireView().findViewById<TextView>(R.id.tv_role).setOnClickListener {
            onEditRole()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            onDelete()
            dismiss()
        }

    }

    /**
     * Resetting the callbacks drops references to the host's lambdas, so this fragment no longer
     * holds them once it is destroyed.
     */
    override fun onDestroy() {
        onEditRole = {}
        onDelete = {}
        super.onDestroy()
    }
}
