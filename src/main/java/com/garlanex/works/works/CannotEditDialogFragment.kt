/*
 * Shows a centered notice telling the user why a work cannot be edited, with two controls that
 * both just close it. The reason text travels through the fragment arguments set by create, is
 * read back in onCreate and is placed into the inflated layout in onViewCreated. A custom message
 * therefore only appears if the fragment is built with create.
 */
package com.garlanex.works.works

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.garlanex.works.R

//不支持编辑弹窗
class CannotEditDialogFragment : DialogFragment() {

    /**
     * Stays empty until onCreate runs, and onViewCreated relies on onCreate having filled it
     * first.
     */
    private var reason = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fixed default applies only when the argument is missing, for example if the fragment
        // was built without create; an empty string passed to create is kept and shows a blank
        // message.
        reason = arguments?.getString(ARG_REASON) ?: "APP暂不支持该品类编辑，请使用Web浏览器访问editor.example编辑此作品"
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Passing the fragment's theme makes the dialog window use the style set for this
        // fragment.
        val dialog: Dialog = Dialog(requireActivity(), theme)
        val window = dialog.window
        window?.let {
            it.attributes.gravity = Gravity.CENTER
        }
        // Only outside touches are blocked here; cancelability through other means is left at its
        // default.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.work_cannot_edit_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvContent = requireView().findViewById<TextView>(R.id.tv_content)
        tvContent.text = reason
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_REASON = "arg_reason"

        @JvmStatic
        fun create(reason: String): CannotEditDialogFragment {
            return CannotEditDialogFragment().apply {
                // Keeping the reason in arguments rather than a field lets it survive the system
                // recreating the fragment.
                arguments = bundleOf(
                        ARG_REASON to reason
                )
            }
        }
    }

}
