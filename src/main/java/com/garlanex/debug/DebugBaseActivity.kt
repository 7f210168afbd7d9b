/*
 * Base for the debug screens. On creation it sets a light status bar and shows the subclass's help
 * dialog once, tracked by a stored flag under the subclass's key. Its options menu can show that
 * help again, and home finishes the screen.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.common.core.storage.LocalStore
import com.common.core.statusbar.StatusBarUtil

abstract class DebugBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightStatusBar(this,true)
        // The flag defaults to true when never stored, so the dialog shows on the first open;
        // storing false right after keeps later opens quiet.
        if (LocalStore.getFlag(this, getFirstOpenKey(), true)) {
            showHelpDialog()
            LocalStore.setFlag(this, getFirstOpenKey(), false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.debug_menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId==R.id.menu_help) {
            showHelpDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    abstract fun showHelpDialog()

    /**
     * Each subclass needs its own key, or screens would share one first-open flag.
     */
    abstract fun getFirstOpenKey(): String
}
