/*
 * Simple status bar test screen: it sets its layout, switches to a light status bar, shows a toast
 * and colours the toolbar and its title; home finishes it.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.common.core.statusbar.StatusBarUtil

class StatusSinglePageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statusbar_single)
        // Runs after setContentView, whereas the debug base screens set it before their layout.
        StatusBarUtil.setLightStatusBar(this,true)
        Toaster.show(this, "在简单页面中测试状态栏")
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.debug_colorPrimary))
        findViewById<TextView>(R.id.tv_toolbar_title).setTextColor(resources.getColor(R.color.debug_colorControlNormal))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
