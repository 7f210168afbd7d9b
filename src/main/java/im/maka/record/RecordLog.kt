package im.maka.record

import android.util.Log

/**
 * The recorder's log: get() gives the logger its messages go to.
 */
object RecordLog {
    private const val TAG = "Recorder"

    interface Logger {
        fun d(message: String)
        fun e(message: String, error: Throwable? = null)
    }

    private val logcat = object : Logger {
        override fun d(message: String) {
            Log.d(TAG, message)
        }

        override fun e(message: String, error: Throwable?) {
            Log.e(TAG, message, error)
        }
    }

    @JvmStatic
    fun get(): Logger = logcat
}
