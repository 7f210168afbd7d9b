/*
 * Shows a full-screen tip dialog with a transparent window, whose confirm button runs an action
 * supplied by the caller. Callers create it with newInstance, register the action through
 * onConfirm, and then show it. A tap on the container, confirm or cancel always ends in
 * dismissAllowingStateLoss. After layout, the icon is resized so that its height keeps the
 * drawable's aspect ratio at the measured width.
 */
package com.garlanex.works.works

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.garlanex.works.R

class NotificationTipsDialog : DialogFragment() {

  companion object Factory {
    fun newInstance(): NotificationTipsDialog {
      val args = Bundle()
      val fragment = NotificationTipsDialog()
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Held only in memory, so a dialog recreated by the system has no action, and confirm only
   * dismisses it.
   */
  private var confirmAction: (() -> Unit)? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.works_dialog_notification_information, null, false)
  }

  override fun onStart() {
    super.onStart()
    val window = dialog?.window
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val metrics = DisplayMetrics()
    requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
    val params = window?.attributes
    params?.apply {
      // Both dimensions are widened to fill the window area, replacing the dialog's default size.
      width = ViewGroup.LayoutParams.MATCH_PARENT
      height = ViewGroup.LayoutParams.MATCH_PARENT
    }
    window?.attributes = params
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<ConstraintLayout>(R.id.container).setOnClickListener { dismissAllowingStateLoss() }
    // Posted so that it runs after layout, when the icon's measuredWidth is known.
    view.findViewById<ImageView>(R.id.iv_icon).post(IconSizeRunnable(view))
    view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
      confirmAction?.invoke()
      dismissAllowingStateLoss()
    }
    view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismissAllowingStateLoss() }
  }

  fun onConfirm(confirmBlock: () -> Unit) {
    confirmAction = confirmBlock
  }

  private class IconSizeRunnable(private val view: View) : Runnable {
    override fun run() {
      view.context?.resources?.getDrawable(R.drawable.ic_notification_icon)?.let {
        val layoutParams = view.findViewById<ImageView>(R.id.iv_icon).layoutParams
        // For a drawable 100 tall and 200 wide, wh is 0.5, so an icon 600 pixels wide gets a
        // height of 300.
        val wh = it.intrinsicHeight.toFloat() / it.intrinsicWidth
        layoutParams.height = (wh * view.findViewById<ImageView>(R.id.iv_icon).measuredWidth.toFloat()).toInt()
        view.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(it)
      }
    }

  }

}
