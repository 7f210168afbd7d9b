package im.maka.apkupdate

import android.os.Handler
import android.os.Looper
import com.common.net.ServerSetting
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads an APK into a file on a thread of its own, reporting progress in percent. Each
 * download is tied to a tag; cancel(tag) stops it and no callback follows.
 */
class ApkDownloader {
    private val main = Handler(Looper.getMainLooper())
    private val running = ConcurrentHashMap<Any, Thread>()

    fun download(url: String, target: File, listener: DownloadListener, tag: Any) {
        cancel(tag)
        val worker = Thread {
            val self = Thread.currentThread()
            try {
                val connection = URL(ServerSetting.rewrite(url)).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode !in 200..299) {
                        throw IOException("HTTP ${connection.responseCode}")
                    }
                    val total = connection.contentLengthLong
                    target.parentFile?.mkdirs()
                    connection.inputStream.use { input ->
                        target.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            var lastPercent = -1
                            while (true) {
                                if (self.isInterrupted) return@Thread
                                val count = input.read(buffer)
                                if (count < 0) break
                                output.write(buffer, 0, count)
                                done += count
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    post(tag, self) { listener.onProgress(percent) }
                                }
                            }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
                post(tag, self) { listener.onComplete(target) }
            } catch (e: Exception) {
                post(tag, self) { listener.onError(e) }
            } finally {
                running.remove(tag, self)
            }
        }
        running[tag] = worker
        worker.start()
    }

    fun cancel(tag: Any) {
        running.remove(tag)?.interrupt()
    }

    /** Runs the callback on the main thread unless the download was cancelled meanwhile. */
    private fun post(tag: Any, worker: Thread, callback: () -> Unit) {
        main.post {
            if (!worker.isInterrupted) callback()
        }
    }
}
