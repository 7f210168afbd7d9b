/*
 * Presents the storage-permission-denied prompt as a DialogFragment. onCreateDialog prepares a
 * see-through, dimmed window, and onCreateView inflates the bound layout and wires its buttons.
 * show drops the request when the FragmentManager can no longer commit.
 */
package com.garlanex.app.permiss

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.PermissionUtils
import com.garlanex.app.R
import com.garlanex.app.databinding.DialogPermissionDenyBinding

/**
 * Shown when write-storage permission is refused. Every button closes it, and only the confirm
 * button also calls PermissionUtils.launchAppDetailsSettings() first.
 */
class DialogPermissionDeny : DialogFragment() {
    private lateinit var binding: DialogPermissionDenyBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), this.theme).apply {
            window?.apply {
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame, and 0.5 dims the screen behind it halfway.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setDimAmount(0.5f)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_permission_deny,
            container,
            false
        )
        // Lets bindings in the layout observe LiveData against this fragment's lifecycle.
        binding.lifecycleOwner = this

        // dismissAllowingStateLoss avoids an exception when a tap arrives after the fragment state
        // has been saved.
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        binding.tvCancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.tvConfirm.setOnClickListener {
            PermissionUtils.launchAppDetailsSettings()
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skipping super.show here avoids the IllegalStateException that a commit after state
        // saving raises, so the dialog simply does not appear.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = DialogPermissionDeny()
    }
}
