/*
 * Picks which float minip data to hand to setVerifyCode for the job's fragment, choosing it by
 * whether the fragment has scrolled. Any Throwable from the lookup or the call is swallowed.
 */
package com.garlanex.store.ui.home

internal class FloatMinipUpdateTask(private val job: ChannelResourceJob) : Runnable {
    override fun run() {
        try {
            // Scrolled selects channel_app_home_float_minip; otherwise app_home_float_minip is
            // used.
            val floatMinip = if (HomeNewChannelFragment.hasScrolled(job.fragment)) {
                job.resourceData.channel_app_home_float_minip
            } else {
                job.resourceData.app_home_float_minip
            }
            HomeNewChannelFragment.setVerifyCode(job.fragment, floatMinip)
        } catch (e: Throwable) {
            return
        }
    }
}
