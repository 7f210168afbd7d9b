package com.garlanex.template.template

import com.common.base.AppConfig

/**
 * 重置 App 的 loading 状态
 */
object ResetLoadingTask : Runnable {
    override fun run() {
        // Posted with a 3000 ms delay, so a loading flag that is never cleared still unblocks
        // clicks.
        AppConfig.instance.loading = false
    }
}
