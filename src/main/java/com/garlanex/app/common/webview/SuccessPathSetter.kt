/*
 * Stores a non-null path into the shared Ref; a null path keeps the previous value.
 */
package com.garlanex.app.common.webview

import kotlin.jvm.internal.Ref

class SuccessPathSetter(private val ref: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(mPath: String?) {
            if(mPath != null) {
                ref.element = mPath
            }
    }
}
