package com.garlanex.app.neteditor

import kotlin.jvm.internal.Ref

class SuccessPathCallback(val successPath: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        // A null result keeps the previously stored path instead of clearing it.
        p1?.apply {
            successPath.element = p1
        }
    }
}
