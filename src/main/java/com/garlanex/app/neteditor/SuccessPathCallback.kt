/*
 * Stores each non-null path in the shared holder; a null path leaves the previous value.
 */
package com.garlanex.app.neteditor

import kotlin.jvm.internal.Ref

class SuccessPathCallback(val successPath: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(path: String?) {
        path?.apply {
            successPath.element = path
        }
    }
}
