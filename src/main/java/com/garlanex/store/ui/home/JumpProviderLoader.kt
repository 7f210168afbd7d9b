/*
 * Looks up the /provider/jumpProvider route and returns its result; the cast throws if navigation
 * returns null or another type.
 */
package com.garlanex.store.ui.home

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

internal object JumpProviderLoader : () -> JumpProvider {
override fun invoke(): JumpProvider {
    return RouterManager.getInstance()
        .build("/provider/jumpProvider")
        .navigation() as JumpProvider
}

}
