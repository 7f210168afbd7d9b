/*
 * Bottom-sheet dialog that can be pinned to a fixed pixel height. After the base dialog is
 * created, the same value becomes the sheet's peek height and the window's height, with the window
 * anchored to the bottom. A height of zero or less leaves the stock behavior unchanged.
 */
package com.garlanex.app.store.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlanex.app.R

open class BaseBottomSheetDialog(
    context: Context
    , theme: Int
    , private val fixedHeight: Int = 0
) : BottomSheetDialog(context, theme) {

    private fun getBottomSheetBehavior(): BottomSheetBehavior<View>? {
        // 获取弹窗的窗口对象
        val window = this.window
        // design_bottom_sheet is the Material library's container for the sheet; if it is not
        // found, no behavior is returned and the peek height is left alone.
        val bottomSheetView = window?.findViewById<View>(R.id.design_bottom_sheet)

        // 确保该视图存在
        if (bottomSheetView != null) {
            // 获取该视图的BottomSheetBehavior
            return BottomSheetBehavior.from(bottomSheetView)
        }
        return null
    }

    private fun setPeekHeight(peekHeight: Int) {
        if (peekHeight <= 0) return
        getBottomSheetBehavior()?.let {
            it.peekHeight = peekHeight
        }
    }

    private fun setLayout(height: Int) {
        if (height <= 0) return
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        // 设置窗口底部对齐
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPeekHeight(fixedHeight)
        setLayout(fixedHeight)
    }
}
