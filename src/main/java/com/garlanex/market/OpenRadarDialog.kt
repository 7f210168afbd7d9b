/*
 * Shows a centered dialog that leads the user to open the radar. The window background is
 * transparent, and touches outside the dialog do not cancel it. The close icon only dismisses the
 * dialog. The open button first routes to the market activity with bundle_from "work_share" and
 * then dismisses. No position extra is sent, so the activity opens on tab 1, the radar.
 */
package com.garlanex.market

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.common.base.ResolveShowBugDialogFragment
import com.common.base.router.core.RouterManager

/**
 * 引导开通商机雷达的弹窗
 */
class OpenRadarDialog : ResolveShowBugDialogFragment() {
    private var disposable: io.reactivex.disposables.Disposable? = null
    companion object {
        private const val TAG = "OpenRadarDialog"
        fun newInstance(): OpenRadarDialog {
            return OpenRadarDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Built with the fragment's theme. Clearing the window background leaves only the inflated
        // layout drawn.
        val dialog = Dialog(requireContext(), theme)
        val window = dialog.window
        if (window != null) {
            val attributes = window.attributes
            attributes.gravity = Gravity.CENTER
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.market_radar_lead_dialog, container, false);
    }


    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // dismissAllowingStateLoss also dismisses after the host's state has been saved, where
            // a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.btn_open_radar).setOnClickListener {
            // Only bundle_from is set. MarketActivity receives a null position and falls through
            // to tab 1.
            RouterManager.getInstance().build("/market/marketActivity").withString("bundle_from", "work_share").navigation()
            dismissAllowingStateLoss()
        }
    }
}
