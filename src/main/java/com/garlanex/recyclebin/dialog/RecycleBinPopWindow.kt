/*
 * Popup with a transparent background that closes only when its root layout is tapped, since
 * outside touches do not dismiss it. createIfFirstShow reads a stored SPUtils flag that defaults
 * to true and clears it before building the window, so later calls return null.
 */
package com.garlanex.recyclebin.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.SPUtils
import com.garlanex.recyclebin.R
import com.garlanex.recyclebin.databinding.PopupRecycleBinBinding

/**
 * 我的-回收站 浮窗
 */
class RecycleBinPopWindow(context: Context) : PopupWindow(context) {
    private val binding: PopupRecycleBinBinding

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.popup_recycle_bin,
            null,
            false
        )

        contentView = binding.root
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.rootLayout.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val SHOW_FLAG_KEY = "isShowPopWindow"

        fun createIfFirstShow(context: Context): RecycleBinPopWindow? {
            // The flag is cleared as soon as the window is built, even if the caller never shows
            // it.
            return if (SPUtils.getInstance().getBoolean(SHOW_FLAG_KEY, true)) {
                SPUtils.getInstance().put(SHOW_FLAG_KEY, false)
                RecycleBinPopWindow(context)
            } else {
                null
            }
        }
    }
}
