package com.garlanex.app.store.ui.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.garlanex.app.store.model.OutLogoAds

/**
 * The offer to remove a work's logo on the share screen: removed at once when the user may
 * (enableLogo: VIP, or bought for the work), else the way to the VIP page. [onConfirm] runs on the
 * button; without it (the screen was recreated) the dialog closes.
 */
class LogoDialogFragment : DialogFragment() {

    private var ads: OutLogoAds? = null
    private var onConfirm: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val enabled = ads?.enableLogo == true
        if (onConfirm == null) {
            dismissAllowingStateLoss()
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("去除Logo和尾页")
            .setMessage(if (enabled) "分享的作品将不再带有Logo和尾页" else "开通会员即可去除作品的Logo和尾页")
            .setPositiveButton(if (enabled) "去除" else "开通会员") { _, _ -> onConfirm?.invoke() }
            .setNegativeButton("取消", null)
            .create()
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, ads: OutLogoAds, onConfirm: () -> Unit): LogoDialogFragment {
            val dialog = LogoDialogFragment()
            dialog.ads = ads
            dialog.onConfirm = onConfirm
            dialog.show(activity.supportFragmentManager, "LogoDialogFragment")
            return dialog
        }
    }
}
