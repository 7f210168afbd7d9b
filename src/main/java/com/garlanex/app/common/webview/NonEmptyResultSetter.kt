/*
 * Sets the shared flag true only for a non-null, non-empty result.
 */
package com.garlanex.app.common.webview

import kotlin.jvm.internal.Ref

class NonEmptyResultSetter(var success: Ref.BooleanRef) : (String?) -> Unit {
    override fun invoke(result: String?) {
        success.element = !(result.isNullOrEmpty())
    }
}
