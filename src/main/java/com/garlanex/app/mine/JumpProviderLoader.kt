/*
 * Looks up a JumpProvider through the router path on each call and casts the result, so any other
 * returned type makes the cast throw.
 */
package com.garlanex.app.mine

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

/**
 * 通过路由获取 JumpProvider。
 */
internal class JumpProviderLoader : () -> JumpProvider {
    override fun invoke(): JumpProvider {
        return RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
}
