package im.maka.apkupdate

import java.io.File

/** Hears an APK download, on the main thread. */
interface DownloadListener {
    fun onProgress(progress: Int)

    fun onComplete(apkFile: File)

    fun onError(e: Throwable)
}
