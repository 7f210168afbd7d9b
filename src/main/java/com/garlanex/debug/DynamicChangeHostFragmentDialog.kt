package com.garlanex.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.common.net.ServerSetting

/**
 * Switches the server the app talks to: the address entered becomes the server setting that the
 * network clients read (ServerSetting); "reset" clears it, so every URL keeps its own host.
 */
class DynamicChangeHostFragmentDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.debug_dialog_change_host, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hostEdit = view.findViewById<EditText>(R.id.et_host)
        hostEdit.setText(System.getProperty(ServerSetting.PROPERTY).orEmpty())
        view.findViewById<Button>(R.id.btn_apply).setOnClickListener {
            val host = hostEdit.text.toString().trim().trimEnd('/')
            if (!host.startsWith("http://") && !host.startsWith("https://")) {
                hostEdit.error = getString(R.string.debug_host_hint)
                return@setOnClickListener
            }
            System.setProperty(ServerSetting.PROPERTY, host)
            Toaster.show(requireContext(), host)
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.btn_reset).setOnClickListener {
            System.clearProperty(ServerSetting.PROPERTY)
            dismissAllowingStateLoss()
        }
    }
}
