package com.garlanex.app.common.webview

/**
 * No-op action; the single shared instance can serve wherever an empty callback is needed.
 */
internal object PosterShareAction : () -> Unit {
    override fun invoke() {
    }

}
