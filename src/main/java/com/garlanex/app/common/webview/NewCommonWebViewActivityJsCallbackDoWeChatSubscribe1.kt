/*
 * Accepts the Disposable on subscribe and does nothing with it, so nothing here cancels the
 * request.
 */
package com.garlanex.app.common.webview

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class NewCommonWebViewActivityJsCallbackDoWeChatSubscribe1:Consumer<Disposable>{
    
    override fun accept(disposable: Disposable) {

    }
}
