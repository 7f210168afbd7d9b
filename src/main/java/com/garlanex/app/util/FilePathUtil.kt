package com.garlanex.app.util

import java.io.File

/** File path helpers of the downloads: the name at the end of a path, and a name joined onto a folder. */
object FilePathUtil {

    /** "/a/b/c-d.mp4" gives "c-d.mp4"; a path without '/' is its own name. */
    @JvmStatic
    fun getFileName(path: String): String = path.substringAfterLast('/')

    @JvmStatic
    fun joinPath(dir: String, name: String): String = File(dir, name).path
}
