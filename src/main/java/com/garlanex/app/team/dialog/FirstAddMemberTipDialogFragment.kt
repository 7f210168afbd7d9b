/*
 * Shows a tip dialog with a transparent window and no title, whose close and OK buttons both run
 * the caller-supplied onOk and then dismiss.
 */
package com.garlanex.app.team.dialog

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

class FirstAddMemberTipDialogFragment : BaseDialogFragment(R.layout.team_dialog_first_add_member_tip, false) {

    /**
     * The caller sets this after construction. It defaults to a no-op, and as a plain field it is
     * not restored if the fragment is recreated.
     */
    var onOk: (() -> Unit) = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Resetting to a no-op drops the caller's lambda once the view is destroyed.
        onOk = {}
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing is handled exactly like OK: the callback runs before dismiss.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onOk()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            onOk()
            dismiss()
        }
    }
}
