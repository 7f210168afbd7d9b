/*
 * Each invoke builds a new router lookup for "/provider/jumpProvider" and casts the result to
 * JumpProvider.
 */
package com.garlanex.app.main

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider

internal object JumpProviderFactory : kotlin.jvm.functions.Function0<JumpProvider> {
    override fun invoke(): JumpProvider {
        return RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
}
