/*
 * Shows an informational dialog whose only button dismisses it. dismissListener is invoked from
 * onDismiss, so it fires however the dialog is closed, whether by the button or any other
 * dismissal path.
 */
package com.garlanex.app.member

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlanex.app.R

class TrialTipsDialogFragment : DialogFragment() {

    interface DismissListener {
        fun onDismiss()

    }

    /**
     * When this is null, dismissal happens silently.
     */
    var dismissListener: DismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super.onDismiss, once the framework has handled the dismissal.
        dismissListener?.onDismiss()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_fragment_trial_tip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_iknow).setOnClickListener {
            dismiss()
        }

    }

}
