/*
 * When run, restarts loader 0 on the activity's support LoaderManager, so any existing loader with
 * that id is replaced.
 */
package com.garlanex.app.neteditor

import androidx.loader.app.LoaderManager

class RestartLoaderRunnable(
    private val jsCallback: NetEditorActivity.JsCallback,
    private val loaderCallback: LoaderManager.LoaderCallbacks<*>
) : Runnable {
    override fun run() {
        // The cast adapts the star-projected callbacks to restartLoader's type parameter; the args
        // bundle is null.
        jsCallback.activity.supportLoaderManager
            .restartLoader<Any>(
                0,
                null,
                loaderCallback as LoaderManager.LoaderCallbacks<Any?>
            )
    }
}
