/*
 * Each invoke builds a fresh RouterManager lookup for the jump provider path and casts the result
 * to JumpProvider.
 */
package com.garlanex.store.ui.floor

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

/** 通过路由查找 JumpProvider 服务 */
internal object JumpProviderLookup : () -> JumpProvider {
    override fun invoke(): JumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
}
