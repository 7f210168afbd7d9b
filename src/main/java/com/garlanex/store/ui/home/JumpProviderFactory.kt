/*
 * A callable singleton that fetches the jump provider through RouterManager on every call and
 * casts the result, which throws if the type differs.
 */
package com.garlanex.store.ui.home

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

/**
 * UI层跳转服务
 */
object JumpProviderFactory : ()-> JumpProvider {

    override fun invoke(): JumpProvider {
        return RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
}
