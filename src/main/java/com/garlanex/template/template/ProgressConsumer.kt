/*
 * RxJava consumer that stores the opposite of each event's isLoading in the shared BooleanRef, so
 * the ref reads true once loading stops.
 */
package com.garlanex.template.template

import com.common.base.data.TemplatesFragmentProgressEvent
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class ProgressConsumer<T> constructor(private val hideProgress: Ref.BooleanRef) : Consumer<TemplatesFragmentProgressEvent> {
    override fun accept(t: TemplatesFragmentProgressEvent) {
        hideProgress.element = !t.isLoading
    }
}
