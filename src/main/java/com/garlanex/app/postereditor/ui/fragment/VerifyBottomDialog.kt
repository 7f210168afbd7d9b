package com.garlanex.app.postereditor.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The bottom sheet shown while the server checks a work's text before it is published or shared;
 * the caller dismisses it with the answer. Closing it before then runs [onClose].
 */
class VerifyBottomDialog : DialogFragment() {

    private var onClose: (() -> Any?)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val padding = (24 * resources.displayMetrics.density).toInt()
        dialog.setContentView(TextView(requireContext()).apply {
            text = "内容检测中，请稍候…"
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
        })
        return dialog
    }

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        onClose?.invoke()
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, onClose: () -> Any?): VerifyBottomDialog {
            val dialog = VerifyBottomDialog()
            dialog.onClose = onClose
            dialog.show(activity.supportFragmentManager, "VerifyBottomDialog")
            return dialog
        }
    }
}
