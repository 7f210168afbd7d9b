package com.garlanex.app.postereditor.editor.base

import com.garlanex.app.postereditor.api.EditorDbHelper
import com.garlanex.app.postereditor.resource.FontLoader

/**
 * Readies what the poster editor reads when it opens: the folder of downloaded fonts and the
 * editor's local project database.
 */
object EditorBaseInitializer {

    @JvmStatic
    fun init() {
        FontLoader.getFontsDir().mkdirs()
        EditorDbHelper.getInstance()
    }
}
