package com.garlanex.debug

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Puts a small "DEBUG" entry over a screen of a debug build; tapping it opens the debug menu
 * (DebugMainActivity). detach takes it away again.
 */
class DebugHelper(private val activity: Activity) {
    private var entry: TextView? = null

    fun attach() {
        if (entry != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = TextView(activity).apply {
            text = activity.getString(R.string.debug_entry)
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(0xCCD63A3A.toInt())
            setPadding(16, 8, 16, 8)
            setOnClickListener { activity.startActivity(Intent().setClassName(activity, DEBUG_MENU)) }
        }
        content.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        entry = view
    }

    fun start() = attach()

    private companion object {
        // named, not referenced: the entry does not pull in the debug menu and its test screens
        const val DEBUG_MENU = "com.garlanex.debug.DebugMainActivity"
    }

    fun detach() {
        val view = entry ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        entry = null
    }
}
