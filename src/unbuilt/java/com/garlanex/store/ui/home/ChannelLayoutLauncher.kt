/*
 * Returns a Job that runs ChannelLayoutAdjustment on the fragment's lifecycle scope once the
 * fragment is resumed.
 */
package com.garlanex.store.ui.home

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job

internal class ChannelLayoutLauncher(
    private val fragment: HomeNewChannelFragment,
) : () -> Job {
    override fun invoke(): Job {
        return fragment.lifecycleScope.launchWhenResumed {
            ChannelLayoutAdjustment(fragment).adjust()
        }
    }
}
