/*
 * Base for bottom-sheet fragments whose content comes from a data-binding layout that subclasses
 * supply through getLayoutId. onCreate records the screen's height-to-width ratio, onCreateDialog
 * builds a BaseBottomSheetDialog fixed to nearly the full screen height, and onCreateView inflates
 * the binding. Dismissing the dialog hides the soft keyboard and reports through dismissCallback.
 */
package com.garlanex.app.store.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlanex.app.R
import com.garlanex.app.util.display.DensityUtil

abstract class BaseBottomDialogFragment<T : ViewDataBinding> : BottomSheetDialogFragment() {
    abstract fun getLayoutId(): Int

    /**
     * 屏幕高宽比
     */
    protected var screenRatio: Float = 0f

    /**
     * 弹窗固定高度
     */
    protected var dialogWidth: Float = 0f

    protected var binding: T? = null

    /**
     * 点击弹窗外部时是否消失
     */
    protected var canceledOnTouchOutside = false

    /**
     * 关闭回调
     */
    protected var dismissCallback: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: a 1080 by 2400 screen gives a ratio of about 2.22.
        requireActivity().resources.displayMetrics?.let { screenSize ->
            screenRatio = screenSize.heightPixels.toFloat() / screenSize.widthPixels
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle has to run before theme is read below, so the dialog is built with this style.
        setStyle(STYLE_NORMAL, R.style.ShareDialogFragment)
        // The sw_px_40 dimension and then the navigation bar height are taken off getScreenHeight(). For
        // example, 2000 - 40 - 120 = 1840. The result goes to the sheet as its fixed height.
        val height = ScreenUtils.getScreenHeight() - requireContext().resources.getDimensionPixelOffset(R.dimen.sw_px_40)
        dialogWidth = (height - DensityUtil.getNavigationBarHeight(requireActivity().resources)).toFloat()
        val dialog =
            object : BaseBottomSheetDialog(
                requireContext(),
                theme,
                dialogWidth.toInt()
            ) {
                override fun dismiss() {
                    // Keyboard hiding and the callback run only while the dialog is still showing,
                    // so a repeated dismiss does not report twice; the callback always receives
                    // false.
                    if (isShowing) {
                        KeyboardUtils.hideSoftInput(requireView())
                        dismissCallback?.invoke(false)
                    }
                    super.dismiss()
                }

            }
        // canceledOnTouchOutside is read only here, so subclasses must set it before the dialog is
        // created; later changes do not reach this dialog.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // The fragment is set as lifecycle owner so that LiveData bound in the layout updates the
        // views.
        binding?.lifecycleOwner = this

        // The base class's view is used only when inflation produced no binding.
        if (binding != null) {
            return binding?.root
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * These lifecycle overrides only call through to the base class.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
