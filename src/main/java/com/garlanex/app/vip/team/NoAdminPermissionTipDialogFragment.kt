/*
 * Shows a title-less dialog with a transparent window that displays one message and offers two
 * ways to close it. The caller builds it through newInstance, which stores the text in the
 * fragment arguments. onCreate reads the text back, and onViewCreated writes it into the content
 * view. The close icon and the OK button both just dismiss the dialog.
 */
package com.garlanex.app.vip.team

import android.graphics.Color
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

class NoAdminPermissionTipDialogFragment : BaseDialogFragment(R.layout.vip_too_many_seats, false) {

    companion object {
        /**
         * The same key is written by newInstance and read in onCreate, so the two must stay in
         * step.
         */
        private const val argTextKey = "arg_text"

        fun newDefaultInstance(): NoAdminPermissionTipDialogFragment {
            return newInstance("请联系团队超级管理员进行会员升级")
        }

        fun newInstance(
                text: String
        ): NoAdminPermissionTipDialogFragment {
            // Passing the text through arguments rather than a constructor lets it survive when
            // the framework re-creates the fragment.
            return NoAdminPermissionTipDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putString(argTextKey, text)
                        }
                    }
        }
    }

    /**
     * Set in onCreate, which runs before onViewCreated reads it.
     */
    private lateinit var text: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was built without newInstance, for example through the no-arg
        // constructor, because the arguments then hold no text.
        text = requireNotNull(arguments?.getString(argTextKey))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent background leaves only the inflated layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_content).apply {
            // The qualified this is needed because, inside apply, a bare text would refer to the
            // TextView's own property.
            this.text = this@NoAdminPermissionTipDialogFragment.text
        }

        // Neither button reports anything back to the caller; both simply close the dialog.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
