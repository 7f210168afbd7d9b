/*
 * Shared click listener whose onClick ignores every click.
 */
package com.garlanex.template.template

import android.view.View

/**
 * 空的点击事件
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
