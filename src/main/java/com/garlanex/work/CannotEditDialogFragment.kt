/*
 * Shows a centered, transparent-backed dialog telling the user that a work cannot be edited in the
 * app. newInstance stores the reason in the arguments bundle, onCreate reads it into mReason with
 * a built-in fallback, and onViewCreated puts it in the content text; both close controls just
 * dismiss.
 */
package com.garlanex.work

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import kotlin.jvm.JvmStatic

/**
 * 因App暂不支持编辑某些类型作品而出现的不可编辑Dialog
 */
class CannotEditDialogFragment : DialogFragment() {

    private val ARG_REASON = "arg_reason"

    private lateinit var mReason: String

    companion object {
        @JvmStatic
        fun newInstance(reason: String): CannotEditDialogFragment = CannotEditDialogFragment().apply {
            // The framework keeps arguments across fragment recreation, so the reason survives
            // rotation.
            arguments = Bundle().apply { putString(ARG_REASON, reason) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onViewCreated, so mReason is set before it is shown; a fragment built
        // without newInstance gets the fallback text.
        mReason = arguments?.getString(ARG_REASON)
                ?: "APP暂不支持该品类编辑，请使用Web浏览器访问editor.example编辑此作品"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)

        dialog.window?.attributes?.let { attributes ->
            attributes.gravity = Gravity.CENTER
        }
        // Only outside touches are blocked; the back key can still cancel.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.work_cannot_edit_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart because the window is set up by then; clearing it lets the layout's own
        // background show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_content).text = mReason

        // 关闭按钮
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        view.findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
