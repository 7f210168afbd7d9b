/*
 * Shows a tip about transferring the admin role. The close icon and cancel button dismiss it,
 * while the OK button opens the customer-service dialog on top of it without closing the tip.
 * onCreateView removes the title and makes the window background transparent before the base class
 * inflates the layout.
 */
package com.garlanex.app.team.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.core.base.BaseDialogFragment

// 确认转让管理员弹窗
class TransferAdminTipDialogFragment : BaseDialogFragment(R.layout.team_dialog_transfer_admin_tip, false) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // 取消按钮
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // 联系客服
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Because it uses childFragmentManager, the service dialog belongs to this fragment
            // and is destroyed with it. Since dismiss is not called, the tip stays open beneath
            // it.
            ShowServiceDialogFragment().show(childFragmentManager, "ShowServiceDialog")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
