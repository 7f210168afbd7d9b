/*
 * Fetches the JumpProvider registered at /provider/jumpProvider on every call; the cast throws if
 * nothing, or another type, comes back.
 */
package com.garlanex.app.materialstore.purchase

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

internal object JumpProviderLookup : () -> JumpProvider {
    override fun invoke(): JumpProvider {
        return RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    }
