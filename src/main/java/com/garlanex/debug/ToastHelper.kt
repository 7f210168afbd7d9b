package com.garlanex.debug

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Sets up the toolbar of a debug screen: the layout's toolbar becomes the action bar with a back
 * arrow, and the title goes into its tv_toolbar_title.
 */
object ToastHelper {
    @JvmStatic
    fun initToolbar(activity: AppCompatActivity, title: String) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = null
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.findViewById<TextView>(R.id.tv_toolbar_title).text = title
    }
}
