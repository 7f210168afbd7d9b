/*
 * RxJava error consumer whose accept is empty, so any error is dropped.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

// 空的错误处理器，忽略错误
internal object NullErrorHandler : Consumer<Throwable>{
    override fun accept(t: Throwable?) {
        // 不做任何事情
    }

}
