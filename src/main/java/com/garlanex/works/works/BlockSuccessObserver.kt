/*
 * Adapts a no-argument callback to a ResponseObserver of String: each emitted string runs the
 * callback once, while subscription and failure are ignored.
 */
package com.garlanex.works.works

import com.common.base.net.ResponseObserver
import io.reactivex.disposables.Disposable

class BlockSuccessObserver(private val blockSuccess: () -> Unit) : ResponseObserver<String> (){

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: String) {
        val result = "\u0020$t"
        blockSuccess()
    }

    override fun onFailure(e: Throwable?) {
    }

}
