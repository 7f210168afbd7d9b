/*
 * Presents a bottom-anchored, full-width sheet with three choices and forwards each tap to a
 * caller-supplied ActionListener without dismissing itself. create() builds the instance with an
 * empty arguments Bundle, and the caller registers a listener through setListener. onViewCreated
 * wires the ask icon, buy label and free label to onAsk, onBuy and onFree. Each call goes through
 * listener?, so taps do nothing before setListener is called or after recreation unless the
 * listener is set again.
 */
package com.garlanex.works.works

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlanex.works.R

class WorkSharePreventDialog : DialogFragment() {
    companion object Factory {
        private const val TAG = "WorkSettingDialog"
        fun create(): WorkSharePreventDialog {
            val dialog = WorkSharePreventDialog()
            val args = Bundle()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Callbacks for the three buttons. The dialog never closes itself on these taps, so an
     * implementation that wants it gone must dismiss it.
     */
    interface ActionListener{
        fun onFree()
        fun onBuy()
        fun onAsk()
    }

    private var contentView: View? = null
    /**
     * A plain field that is not saved in the Bundle, so it is null on a recreated instance until
     * setListener is called again.
     */
    private var listener : ActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {

        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.work_share_prevent_dialog, container, false)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val params = window?.attributes
        // BOTTOM gravity with MATCH_PARENT width and WRAP_CONTENT height pins the window to the
        // lower screen edge as a sheet only as tall as its content.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_ask).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onAsk()
            }
        })
        view.findViewById<TextView>(R.id.tv_buy).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onBuy()
            }
        })
        view.findViewById<TextView>(R.id.tv_free).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onFree()
            }
        })

    }

    /**
     * Should be called before the user can tap. A later call replaces the previous listener.
     */
    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
