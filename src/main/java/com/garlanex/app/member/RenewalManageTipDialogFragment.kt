/*
 * Shows a confirmation dialog with a confirm button, a cancel button and a close icon. Only
 * confirm invokes the caller-supplied dismissListener, which runs before the dialog dismisses
 * itself. Cancel and close just dismiss it without notifying anyone.
 */
package com.garlanex.app.member

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlanex.app.R

class RenewalManageTipDialogFragment : DialogFragment() {

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Set by the caller before show. If it is null, confirming only closes the dialog.
     */
    var dismissListener: DismissListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_fragment_renewal_manage_tip, container, false)

    override fun onStart() {
        super.onStart()
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
        // shape is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the confirm button notifies the listener
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The listener is called before dismiss.
            dismissListener?.onDismiss()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

}
