/*
 * Debounces clicks through state kept in TemplateActivity.ClickDelayState, so every instance
 * shares the same last view and last run time.
 */
package com.garlanex.template.template

import android.view.View

/**
 * 防重复点击
 */
class ClickDelayListener constructor(private val target: View, block: () -> Unit) : View.OnClickListener {

    private val action = block

    override fun onClick(v: View?) {
        if (target.hashCode() != TemplateActivity.ClickDelayState.lastViewHash) {
            TemplateActivity.ClickDelayState.lastViewHash = target.hashCode()
            TemplateActivity.ClickDelayState.lastClickTime = System.currentTimeMillis()
            this.action()
            return
        }

        // A repeat click on the same view runs only more than delay ms after the last run: with
        // delay 500 and a run at 1000, a click at 1500 is dropped and one at 1501 runs.
        if (System.currentTimeMillis() - TemplateActivity.ClickDelayState.lastClickTime > TemplateActivity.ClickDelayState.delay) {
            TemplateActivity.ClickDelayState.lastClickTime = System.currentTimeMillis()
            this.action()
        }
    }
}
