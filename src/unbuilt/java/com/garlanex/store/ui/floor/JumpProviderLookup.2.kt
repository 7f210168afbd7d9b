package com.garlanex.store.ui.floor

import com.common.base.router.manager.RouterManager
import com.common.base.router.services.webview.JumpProvider

/** 通过路由查找 JumpProvider 服务 */
val JumpProviderLookup: () -> JumpProvider by lazy {
    {
        (RouterManager.getInstance().build("/provider/jumpProvider")).navigation() as JumpProvider
    }
}
