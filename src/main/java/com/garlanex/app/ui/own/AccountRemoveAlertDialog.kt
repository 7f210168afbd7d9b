/*
 * Shows a confirmation dialog before account removal, with two buttons: one only closes the
 * dialog, and the other closes it, runs the caller's block, and then sends the user to a customer
 * service chat. Callers create the dialog through newInstance and may set block before showing it.
 * The fragment lifecycle then builds a centered dialog, inflates the layout in onCreateView, and
 * widens the window in onStart. The contact step sends a WeChat SDK customer service request, and
 * shows ShowServiceDialogFragment instead when WeChat is not installed or reports too low an API
 * level.
 */
package com.garlanex.app.ui.own

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SPUtils
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 账号注销选择前弹窗
 */
class AccountRemoveAlertDialog : DialogFragment() {

    /**
     * Optional callback run after dismissal when the second button is tapped; it lives only in
     * memory and is not stored in arguments.
     */
    var block: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing the fragment's theme keeps the dialog styled by the DialogFragment's own
        // setting.
        val dialog = Dialog(requireContext(), theme)
        val window = dialog.window
        window?.attributes?.gravity = Gravity.CENTER
        // Touching outside does not close the dialog, so the user has to tap one of the buttons.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_account_remove_alert, container, false)
    }

    //设置宽度满屏幕
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // The attributes are edited and then assigned back to window.attributes, because a window
        // applies layout changes only when they are set on it; MATCH_PARENT makes the dialog span
        // the screen width.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().apply {
            findViewById<TextView>(R.id.button1).apply {
                setOnClickListener {
                    dismiss()
                }
            }
            findViewById<TextView>(R.id.button2).apply {
                setOnClickListener {
                    dismiss()
                    // The dialog is dismissed first and block runs next; the WeChat steps follow
                    // whatever block does.
                    block?.invoke()
                    val iwxapi = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "YOUR_WECHAT_APP_ID")
                    // There are two separate fallbacks to the same ShowServiceDialogFragment:
                    // WeChat not installed, or its supported API level below the threshold.
                    if (iwxapi.isWXAppInstalled) {
                        // Minimum WeChat API level that supports opening customer service chat
                        if (iwxapi.wxAppSupportAPI >= 671090490) {
                            val req = WXOpenCustomerServiceChat.Req()
                            req.corpId = "YOUR_WECHAT_CORP_ID"
                            // The chat URL is read from the app_open_wx_chat_url key through
                            // SPUtils, with a built-in default when the key is absent.
                            req.url = SPUtils.getInstance().getString("app_open_wx_chat_url", "https://work.weixin.qq.com/kfid/YOUR_KF_ID")
                            iwxapi.sendReq(req)
                        } else {
                            val showServiceDialog = ShowServiceDialogFragment()
                            // Shown through the activity's fragment manager rather than this
                            // fragment's, because this fragment is already dismissed.
                            showServiceDialog.show(requireActivity().supportFragmentManager, "ShowServiceDialog")
                        }
                    } else {
                        val showServiceDialog = ShowServiceDialogFragment()
                        showServiceDialog.show(requireActivity().supportFragmentManager, "ShowServiceDialog")
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AccountRemoveAlertDialog {
            return AccountRemoveAlertDialog().apply {
                // Arguments are set to an empty Bundle; no values are passed in.
                arguments = Bundle()
            }
        }
    }
}
