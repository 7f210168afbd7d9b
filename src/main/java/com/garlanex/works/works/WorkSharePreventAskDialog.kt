/*
 * Shows a centred information dialog that displays formatted usage-category text and then closes.
 * onCreateDialog builds a plain Dialog that ignores taps outside it. onCreateView inflates the
 * layout. onStart stretches the window to full width over a transparent background. onViewCreated
 * fills in the text and makes both the close icon and the acknowledge label dismiss the dialog.
 */
package com.garlanex.works.works

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlanex.works.R

class WorkSharePreventAskDialog : DialogFragment() {
    companion object Factory {
        @JvmStatic
        fun newInstance(): WorkSharePreventAskDialog {
            val dialog = WorkSharePreventAskDialog()
            val args = Bundle()
            dialog.arguments = args

            return dialog
        }
    }

    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)
        dialog.window?.attributes?.gravity = Gravity.CENTER
        // Only touch-outside cancelling is turned off, so the back key can still cancel the dialog
        // while the fragment stays cancelable.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.work_share_prevent_ask_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog

        val window = dialog?.window
        // Sizing happens in onStart, once the dialog window exists. The attributes object is read,
        // changed and assigned back so that the window applies the new width and height.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        // Html.fromHtml turns the markup into a styled span. The <b> parts render bold and <br/>
        // starts a new line, so the two usage categories appear on separate lines.
        val span = Html.fromHtml("<b>个人/公益用途：</b>例如用于分享个人生活、个人头像、公益宣传等 <br/><b>商业用途：</b>例如用于宣传产品或服务的网站、电商、海报、传单、公众号和微博配图以及商业出版物等")
        tvContent.text = span
        // The close icon and the acknowledge label both just dismiss the dialog, and neither
        // reports back to the caller.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        view.findViewById<TextView>(R.id.tv_known).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
