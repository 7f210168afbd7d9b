package com.garlanex.store.ui.floor

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

internal object JumpProviderLookup : () -> JumpProvider {
    /**
     * The cast throws if navigation returns null or something other than a JumpProvider.
     */
    override fun invoke(): JumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
}
