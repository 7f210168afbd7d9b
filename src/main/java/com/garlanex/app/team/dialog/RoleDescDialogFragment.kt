/*
 * Shows a dialog describing role permissions, whose only control is a cancel button that dismisses
 * it. onCreateView strips the title and makes the window background transparent. onStart then pins
 * the window to the bottom of the screen at full width, so it appears as a bottom sheet.
 */
package com.garlanex.app.team.dialog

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

// 权限详情弹窗
class RoleDescDialogFragment : BaseDialogFragment(R.layout.team_dialog_role_desc, false) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // Attributes are changed after super.onStart, when the dialog window exists. The edited
        // attributes object is assigned back so the window applies the new gravity and width.
        dialog?.apply {
            window?.apply {
                val wl = attributes
                wl.gravity = Gravity.BOTTOM
                wl.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes = wl
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 取消按钮
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
