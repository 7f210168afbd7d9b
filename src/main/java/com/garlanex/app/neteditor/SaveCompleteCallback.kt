package com.garlanex.app.neteditor

import kotlin.jvm.internal.Ref

/**
 * Keeps the album path of the saved image in path; it stays "" when the save failed.
 */
class SaveCompleteCallback(val path: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(savedPath: String?) {
        if (!savedPath.isNullOrEmpty()) {
            path.element = savedPath
        }
    }
}
