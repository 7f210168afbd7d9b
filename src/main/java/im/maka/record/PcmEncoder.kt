package im.maka.record

import java.util.concurrent.LinkedBlockingQueue

/**
 * Encodes recorded PCM chunks on its own thread, in the order they were put. stop() lets the
 * queued chunks finish, then calls onStop and returns.
 */
abstract class PcmEncoder {

    class PcmData(val buffer: ShortArray, val size: Int)

    private val queue = LinkedBlockingQueue<PcmData>()
    private var thread: Thread? = null

    fun start() {
        if (thread != null) return
        onStart()
        thread = Thread({
            while (true) {
                val data = queue.take()
                if (data === END) break
                encode(data)
            }
            onStop()
        }, "PcmEncoder").also { it.start() }
    }

    fun putData(data: PcmData) {
        queue.put(data)
    }

    fun stop() {
        val worker = thread ?: return
        queue.put(END)
        worker.join()
        thread = null
    }

    protected abstract fun onStart()

    protected abstract fun encode(data: PcmData)

    protected abstract fun onStop()

    private companion object {
        val END = PcmData(ShortArray(0), 0)
    }
}
