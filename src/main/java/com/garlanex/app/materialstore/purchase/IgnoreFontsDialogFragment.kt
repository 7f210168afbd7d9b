/*
 * A dialog that asks whether to return and buy fonts or keep using them. Showing it logs
 * pay_fonts_show. Each of its three buttons passes a boolean to the optional close listener, logs
 * pay_fonts_click with a click_type, and then dismisses the dialog. The listener has to be set
 * through setOnCloseListener before a click to receive it, and it is cleared on dismissal.
 */
package com.garlanex.app.materialstore.purchase

import com.common.base.log.EventTracker
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.garlanex.app.R
import com.garlanex.core.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_fragment_dont_buy_font.*
import org.json.JSONException
import org.json.JSONObject

class IgnoreFontsDialogFragment : BaseDialogFragment(R.layout.dialog_fragment_dont_buy_font, false) {

    interface OnCloseListener {
        fun onClose(click: Boolean)
    }

    private var mOnCloseListener: OnCloseListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        // Clearing the listener means the dialog no longer holds a reference to the caller after
        // it closes.
        mOnCloseListener = null
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.trackEvent("pay_fonts_show")


        iv_close.setOnClickListener {
            recordClick(true)
        }
        tv_buy.setOnClickListener {
            recordClick(true)
        }
        tv_dont_buy.setOnClickListener {
            recordClick(false)
        }
    }

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        this.mOnCloseListener = onCloseListener
    }

    /**
     * The listener is called before dismiss(), because onDismiss sets it to null.
     */
    private fun recordClick(click: Boolean) {
        mOnCloseListener?.onClose(click)

        val data = JSONObject()
        try {
            // A true value is logged as return_and_buy and a false one as stick_to_use.
            data.put("click_type", if (click) "return_and_buy" else "stick_to_use")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        EventTracker.trackEventWithParams("pay_fonts_click", data)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
