/*
 * Shows a confirmation dialog for buying a team VIP in an untitled, transparent window. The caller
 * assigns onOk after create(); OK runs it and then dismisses, while close and cancel only dismiss.
 * onDestroy resets the callback so the dialog stops holding the caller's lambda.
 */
package com.garlanex.app.vip.team

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.garlanex.app.R
import com.garlanex.core.base.BaseDialogFragment

class BuyTeamVipTipDialogFragment : BaseDialogFragment(com.garlanex.app.R.layout.vip_buy_team_vip, false) {

    /**
     * Defaults to a no-op so OK still works when no callback was assigned.
     */
    var onOk: () -> Unit = {}

    companion object  BuyTeamVipTipFactory{
        fun create(): BuyTeamVipTipDialogFragment = BuyTeamVipTipDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        onOk = {}
        super.onDestroy()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<android.widget.TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<android.widget.TextView>(R.id.tv_ok).setOnClickListener {
            // The callback runs before dismiss is requested, while the dialog is still showing.
            onOk()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
