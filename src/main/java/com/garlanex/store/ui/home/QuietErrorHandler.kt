/*
 * RxJava error consumer that ignores every throwable passed to it.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

// 忽略错误的处理器
internal object QuietErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        // 不做任何处理
    }
}
