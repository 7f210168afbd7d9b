/*
 * Shows a drop-down, single-choice list of music sub-tags and reports the chosen position to a
 * subclass when the popup closes. The init block inflates the layout, builds a TagFlowLayout whose
 * adapter styles selected and unselected tags differently, and preselects the starting position. A
 * tag click stores the position and dismisses the popup. The dismiss listener then hides the
 * shadow view and calls onPositionSelected. That call runs on every dismissal, so closing by the
 * close button or an outside touch also reports the last stored position.
 */
package com.garlanex.app.materialstore.ui.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.materialstore.ui.activity.data.MyMusicSubTag
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

abstract class MusicFilterPopupWindow constructor(private val context: Context, tabs: List<MyMusicSubTag>, private var selectedPosition: Int, private val shadowView:View) {

    private val popupWindow: PopupWindow
    private var isDismissing: Boolean = false

    private val paddingH = context.resources.getDimensionPixelSize(R.dimen.sw_px_6)
    private val paddingV = context.resources.getDimensionPixelSize(R.dimen.sw_px_6)

    init {
        val view = View.inflate(context, R.layout.music_filter_view, null)
        popupWindow = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val tagFlowLayout = view.findViewById<TagFlowLayout>(R.id.tfl_filter)
        view.findViewById<ImageView>(com.garlanex.debug.R.id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
        // Each tag is a plain TextView padded by paddingH and paddingV; a null item leaves the
        // text null.
        tagFlowLayout.adapter = object : TagAdapter<MyMusicSubTag>(tabs) {
            override fun getView(parent: FlowLayout?, position: Int, t: MyMusicSubTag?): View {
                val tv = TextView(context)
                tv.setPadding(paddingH, paddingV, paddingH, paddingV)
                tv.text = t?.name
                return tv
            }

            // Selected tags turn dark, bold and 14sp, while unSelected below turns them back to
            // lighter, regular 13sp text.
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#222222"))
                    view.setTypeface(Typeface.DEFAULT_BOLD)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }

            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#555555"))
                    view.setTypeface(Typeface.DEFAULT)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                }
            }
        }
        tagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                selectedPosition = position
                popupWindow.dismiss()
                return true
            }
        })

        // A limit of one, together with the initial selected list, makes this a single-choice list
        // that starts at selectedPosition.
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.adapter.setSelectedList(*intArrayOf(selectedPosition))

        popupWindow.isOutsideTouchable = true
        // Being focusable lets outside touches and the back key dismiss the popup, which fires the
        // dismiss listener.
        popupWindow.isFocusable = true
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                shadowView.setVisibility(View.GONE);
                onPositionSelected(selectedPosition)
                isDismissing = false
            }
        })
    }

    fun show(view: View) {
        if (popupWindow.isShowing) {
            return
        }
        popupWindow.showAsDropDown(view, 0, 0)
        // The shadow appears after 200 ms and only if the popup is still showing, so a popup
        // closed within that delay does not leave the shadow visible.
        shadowView.postDelayed(object : Runnable {
            override fun run() {
                if(popupWindow.isShowing){
                    shadowView.visibility = View.VISIBLE;
                }
            }
        }, 200)

    }

    abstract fun onPositionSelected(position: Int)
}
