/*
 * Shows a centred dialog asking the user to turn on push notifications, built from the
 * market_push_dialog layout. The open button passes the context to
 * PushPermissionUtil.openPushSettings, records a push_switch_lead_click event and then dismisses
 * the dialog. The close icon only dismisses it.
 */
package com.garlanex.market

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.common.base.ResolveShowBugDialogFragment
import com.common.base.log.EventTracker
import org.json.JSONObject

class PushDialogFragment : ResolveShowBugDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(activity!!, theme)
        dialog.window?.apply {
            attributes.gravity = Gravity.CENTER
        }
        // Only touches outside the dialog are ignored. This call leaves the back key's behaviour
        // unchanged.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.market_push_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_open_push).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With no context the click returns here, so no event is tracked and the dialog
                // stays open.
                PushPermissionUtil.openPushSettings(context ?: return)

                JSONObject().run {
                    // Tags the event with the page it came from.
                    put("current_page", "pop_up_window")
                    EventTracker.track("push_switch_lead_click", this)
                }

                dismiss()
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}
