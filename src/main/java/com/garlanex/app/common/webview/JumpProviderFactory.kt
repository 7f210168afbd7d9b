/*
 * Callable singleton that asks the router on each invocation for the provider at path
 * /provider/jumpProvider and casts the result to JumpProvider.
 */
package com.garlanex.app.common.webview

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

object JumpProviderFactory : () -> JumpProvider {
    override fun invoke(): JumpProvider {
       return RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
}
