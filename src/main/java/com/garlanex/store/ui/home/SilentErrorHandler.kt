/*
 * RxJava error consumer with an empty accept, so all errors are dropped.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

internal object SilentErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        // 不做任何处理
    }
}
