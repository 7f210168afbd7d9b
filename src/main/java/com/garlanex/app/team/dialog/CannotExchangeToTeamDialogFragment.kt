/*
 * A dialog that only explains why the member cannot switch to that team; its single button closes
 * it.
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

// 无法切换到该团队的说明弹窗：团队未开通会员或席位已满时，成员不能切换进去
class CannotExchangeToTeamDialogFragment : BaseDialogFragment(R.layout.team_dialog_cannot_exchange_team, false) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title bar is removed and the window background made transparent before the layout is
        // inflated, so only the layout's own shape shows.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }
    }
}
