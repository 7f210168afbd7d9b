/*
 * Shows a dialog that inflates the notification reminder layout and wires its two controls: the
 * close icon dismisses the dialog, while the settings text only calls the host-supplied
 * onOpenSetting callback.
 */
package com.garlanex.app.newstore.store.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garlanex.app.R
import com.garlanex.app.store.base.fragment.BaseDialogFragment

class NotificationRemindFragment() : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): NotificationRemindFragment {
            return NotificationRemindFragment()
        }
    }

    /**
     * Set by the host after newInstance; if it is still null, tapping the settings text does
     * nothing, and in either case the dialog stays open.
     */
    var onOpenSetting: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_remind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<TextView>(R.id.openSetting).setOnClickListener { onOpenSetting?.invoke() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
