/*
 * Confirmation dialog for deleting a work, whose description and upgrade link are chosen from the
 * user's VipLevel when the view is created. Super VIP hides the link and says the work can be
 * recovered from the recycle bin; senior VIP shows a 30-day recovery note plus an upgrade offer;
 * other tiers keep the layout's own texts. The link opens a page through the routed JumpProvider,
 * confirm runs onConfirmClickListener, and every button dismisses.
 */
package com.garlanex.recyclebin.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.common.base.ResolveShowBugDialogFragment
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.recyclebin.R
import com.garlanex.recyclebin.data.VipLevel
import com.garlanex.recyclebin.databinding.DialogDeleteWorkBinding

/**
 * 作品删除提示弹窗
 */
@SuppressLint("SetTextI18n")
class DialogDeleteWork : ResolveShowBugDialogFragment() {
    private lateinit var binding: DialogDeleteWorkBinding

    /**
     * Resolved through RouterManager only on the first tap of the link. NONE skips locking, so it
     * should be touched from one thread only, as the click listener is.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)

        with(dialog.window) {
            this?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this?.setDimAmount(0.5f)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_delete_work, container, false)

        // Super VIP is tested first, so if both checks hold the super-VIP texts win. With neither
        // true, nothing is changed.
        when {
            VipLevel.isSuperVip() -> {
                binding.tvVip.visibility = View.GONE
                binding.tvDesc.text = "作品删除后可通过 我的 > 回收站 找回"
            }

            VipLevel.isSeniorVip() -> {
                binding.tvDesc.text = "作品删除30天内可通过 我的 > 回收站 找回"
                binding.tvVip.text = "开通超级会员可永久保存>"
            }
        }

        binding.tvVip.setOnClickListener {
            // The no-VIP flag is read at tap time, not when the view is built, and passed to the
            // jump along with the popup source tag.
            val noVip = VipLevel.isNoVip()
            jumpProvider.openPageWithJsonTail(requireContext(), noVip, "work_delete_popup", null, null)
            dismissAllowingStateLoss()
        }

        binding.tvConfirm.setOnClickListener {
            onConfirmClickListener.invoke()
            dismissAllowingStateLoss()
        }

        binding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Takes no arguments, unlike the recycle-bin dialog's listener. The default no-op means
     * confirm just closes the dialog.
     */
    var onConfirmClickListener: () -> Unit = {}

    companion object {
        @JvmStatic
        fun newInstance() = DialogDeleteWork()
    }
}
