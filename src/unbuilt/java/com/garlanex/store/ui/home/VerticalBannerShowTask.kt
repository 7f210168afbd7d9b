/*
 * Runs the given task and then makes vertical_banner visible. An exception from the task skips the
 * showing step, and a missing view is ignored.
 */
package com.garlanex.store.ui.home

import android.view.View
import com.common.base.VerticalBannerView
import com.garlanex.store.R

internal class VerticalBannerShowTask(
    private val task: () -> Unit,
    private val job: ChannelResourceJob
) : Runnable {

    override fun run() {
        task.invoke()
        val verticalBannerView =
            job.fragment.view?.findViewById<VerticalBannerView>(R.id.vertical_banner)
        verticalBannerView?.visibility = View.VISIBLE
    }

}
