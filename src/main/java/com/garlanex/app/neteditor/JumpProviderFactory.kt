/*
 * Returns a JumpProvider on each call by navigating the router path "/provider/jumpProvider" and
 * casting the result, which throws if it is not one.
 */
package com.garlanex.app.neteditor

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

object JumpProviderFactory : () -> JumpProvider {
    override fun invoke(): JumpProvider {
        return RouterManager.instance.build("/provider/jumpProvider").navigation() as JumpProvider
    }
}
