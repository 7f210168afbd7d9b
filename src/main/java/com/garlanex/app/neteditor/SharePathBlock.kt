/*
 * Passes a saved file to ShareUrlToWxBlockHelper.share together with the originating
 * SaveFileCallback.
 */
package com.garlanex.app.neteditor

import java.io.File

class SharePathBlock(val runnable: SaveFileCallback) : (File) -> Unit {
    override fun invoke(path: File) {
        ShareUrlToWxBlockHelper.share(runnable, path)
    }
}
