/*
 * Confirmation dialog for deleting from the recycle bin. onCreateDialog builds a window with a
 * transparent background and half dimming, and onCreateView inflates the layout and wires two
 * buttons. Confirm reports through onClickListener before dismissing, while cancel only dismisses,
 * so the caller hears nothing on cancel.
 */
package com.garlanex.recyclebin.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.common.base.ResolveShowBugDialogFragment
import com.garlanex.recyclebin.R
import com.garlanex.recyclebin.databinding.FragmentRecycleBinDeleteDialogBinding

/**
 * 回收站删除提示弹窗
 */
class DialogDeleteRecycleBin : ResolveShowBugDialogFragment() {
    private lateinit var binding: FragmentRecycleBinDeleteDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)

        // The window can be null, hence the safe calls. Transparency lets the inflated layout draw
        // its own background, and 0.5f half-dims the screen behind.
        with(dialog.window) {
            this?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this?.setDimAmount(0.5f)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_recycle_bin_delete_dialog,
            container,
            false
        )

        binding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.tvConfirm.setOnClickListener {
            // The listener always receives true; no path here passes false.
            onClickListener.invoke(true)
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Defaults to a no-op, so set it after newInstance or confirm only closes the dialog.
     */
    var onClickListener: (Boolean) -> Unit = {}

    companion object {
        @JvmStatic
        fun newInstance() = DialogDeleteRecycleBin()
    }
}
