package com.garlanex.app.neteditor

import kotlin.jvm.internal.Ref

// Marks success when a non-empty local file URL comes back
class LocalFileUrlSuccessSetter(private val success: Ref.BooleanRef) : (String?) -> Unit {
    /**
     * A null or empty URL gives false. Each call overwrites the earlier result.
     */
    override fun invoke(localFileUrl: String?) {
        success.element = !localFileUrl.isNullOrEmpty()
    }
}
