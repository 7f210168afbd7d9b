/*
 * Supplies a JumpProvider by navigating to the /provider/jumpProvider route and casting the
 * result. Any other result, including null, makes the cast throw.
 */
package com.garlanex.app.common.webview

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

internal object NewCommonWebViewActivityMJumpProvider:()->JumpProvider{
    override fun invoke(): JumpProvider {
        return RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
}
