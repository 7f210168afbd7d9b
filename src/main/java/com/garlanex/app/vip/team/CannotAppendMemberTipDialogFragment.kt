/*
 * Shows a dialog saying the current order does not support this action and the user should contact
 * enterprise membership support. It uses an untitled, transparent window, sets the message in
 * code, clears the OK label and makes both close and OK only dismiss. No result or callback goes
 * back to the caller.
 */
package com.garlanex.app.vip.team

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.core.base.BaseDialogFragment

class CannotAppendMemberTipDialogFragment : BaseDialogFragment(com.garlanex.app.R.layout.vip_too_many_seats, false) {

    companion object  CannotAppendMemberTipFactory{
        fun create(): CannotAppendMemberTipDialogFragment = CannotAppendMemberTipDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The message is set in code, replacing whatever text the layout defines for tv_content.
        requireView().findViewById<TextView>(com.garlanex.app.R.id.tv_content).text = "当前订单暂不支持此操作，请联系企业会员客服处理。"
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<android.widget.TextView>(R.id.tv_ok).let {
            // The OK label is replaced with an empty string, so the layout's text for it never
            // shows.
            it.text =""
        }

        requireView().findViewById<android.widget.TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
