/*
 * Shows a bottom sheet of share channel rows plus cancel and close controls, and passes the id of
 * whichever view is tapped to a registered listener. The sheet does not dismiss itself when a row
 * is tapped. Callers build it with newInstance so that onCreate finds its arguments, and they
 * attach the listener and an optional channel list through setters. Those setters only store plain
 * fields, and the dialog reads the channel list once, while its view is built. A channel list
 * therefore has to be set before the dialog is created, or it has no effect on the shown rows.
 */
package com.common.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bundle keys that newInstance writes and onCreate reads back.
 */
private const val ARG_1 = "arg1"
private const val ARG_2 = "arg2"

/**
 * Bottom sheet offering the share channels.
 * Use the [ShareDialog.newInstance] factory method to
 * create an instance of this fragment.
 */
class ShareDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var shareListener: OnShareCallbackListener? = null
    /**
     * When null, every row keeps the visibility set in the layout. When set, the list decides
     * which rows are shown.
     */
    private var shareChannels: List<String>? = null
    private var arg1: String? = ""
    private var arg2: String? = ""

    fun setShareChannels(channels: List<String>? = null) {
        shareChannels = channels
    }

    // With a channel list set, only the listed channels stay visible
    private fun updateChannelVisibility(root: View?) {
        // If no list is set, the method returns early and the layout is left as it is.
        val channels = shareChannels ?: return
        // All seven rows are hidden first, and then only the matched ones are shown again. An
        // empty list therefore hides every row, and ll_link and ll_qrcode stay hidden because no
        // key below matches them.
        root?.findViewById<LinearLayout>(R.id.ll_weixin)?.visibility = View.GONE
        root?.findViewById<LinearLayout>(R.id.ll_circle)?.visibility = View.GONE
        root?.findViewById<LinearLayout>(R.id.ll_qq)?.visibility = View.GONE
        root?.findViewById<LinearLayout>(R.id.ll_zone)?.visibility = View.GONE
        root?.findViewById<LinearLayout>(R.id.ll_weibo)?.visibility = View.GONE
        root?.findViewById<LinearLayout>(R.id.ll_link)?.visibility = View.GONE
        root?.findViewById<LinearLayout>(R.id.ll_qrcode)?.visibility = View.GONE

        // Unknown strings and duplicates have no extra effect. For example, the list
        // ["qq","sina","qq"] leaves only ll_qq and ll_weibo visible.
        channels.forEach {
            when (it) {
                "wechat" -> root?.findViewById<LinearLayout>(R.id.ll_weixin)?.visibility =
                    View.VISIBLE
                "wechat_timeline" -> root?.findViewById<LinearLayout>(R.id.ll_circle)?.visibility =
                    View.VISIBLE
                "qzone" -> root?.findViewById<LinearLayout>(R.id.ll_zone)?.visibility =
                    View.VISIBLE
                "qq" -> root?.findViewById<LinearLayout>(R.id.ll_qq)?.visibility =
                    View.VISIBLE
                "sina" -> root?.findViewById<LinearLayout>(R.id.ll_weibo)?.visibility =
                    View.VISIBLE
            }
        }

    }

    override fun onClick(v: View?) {
        // Cancel and iv_close route through this method as well. The listener receives their ids
        // and has to dismiss the sheet itself.
        shareListener?.onClick(v!!.id)
    }

    interface OnShareCallbackListener {
        fun onClick(id: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An instance created without newInstance has no arguments, so it closes straight away
        // instead of showing.
        if (null == arguments) {
            dismissAllowingStateLoss()
        }
        arguments?.let {
            arg1 = it.getString(ARG_1)
            arg2 = it.getString(ARG_2)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on BottomSheetDialogFragment building a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view: View = View.inflate(context, R.layout.layout_share, null)
        view.findViewById<LinearLayout>(R.id.ll_weixin).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_circle).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_zone).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_weibo).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_link).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_qrcode).setOnClickListener(this)
        view.findViewById<Button>(R.id.cancel).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        // Row visibility is applied to the inflated view before it becomes the dialog content.
        // This is the only point where the channel list is applied.
        updateChannelVisibility(view)
        dialog.setContentView(view)
        val window = dialog.window
        if (window != null) {
            // design_bottom_sheet is the Material bottom sheet container. Making its background
            // transparent lets the inflated layout's own background show through.
            val bottomSheet: View = window.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
        }
        return dialog
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param arg1 Parameter 1.
         * @param arg2 Parameter 2.
         * @return A new instance of fragment ShareDialog.
         */
        fun newInstance(arg1: String, arg2: String) =
            ShareDialog().apply {
                // These values are read back into arg1 and arg2 in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_1, arg1)
                    putString(ARG_2, arg2)
                }
            }
    }

    fun setShareCallbackListener(onShareCallbackListener: OnShareCallbackListener) {
        this.shareListener = onShareCallbackListener
    }

}
