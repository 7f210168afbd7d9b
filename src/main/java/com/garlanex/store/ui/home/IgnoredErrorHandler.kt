/*
 * RxJava error consumer that drops every throwable it receives, doing nothing.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

// 自定义错误处理器以忽略错误
internal object IgnoredErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        // 不做任何处理，即忽略错误
    }

}
