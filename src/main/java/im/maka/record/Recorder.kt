/*
 * Captures mono microphone audio on a background thread and feeds it in chunks to a PcmEncoder,
 * reporting start, progress, finish, stop and errors to an optional listener. A Builder fixes the
 * output path, sample rate, sample format and listener. start() creates a handler and an encoder,
 * then launches a RecordThread; stop() only clears the flag that thread polls. The volatile
 * recording flag and activeThread reference are shared across threads, and a thread keeps running
 * only while it is still the active one.
 */
package im.maka.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import java.io.File

class Recorder private constructor(builder: Recorder.Builder) {

    private val outputPath: String
    private val sampleRate: Int
    private val encoding: Int
    /**
     * Android AudioFormat encoding constant taken from the chosen PCMFormat.
     */
    private val bufferSize: Int
    private val listener: Recorder.RecordListener?

    private var audioRecord: AudioRecord? = null
    /**
     * Replaced on every start(). Each RecordThread copies the current value when it is built, so a
     * later start() does not change the encoder an earlier thread finishes with.
     */
    private lateinit var pcmEncoder: PcmEncoder

    /**
     * Created only when a listener is set. Handler() binds to the Looper of the thread calling
     * start(), so callbacks run on that thread, and it must have a Looper.
     */
    private var handler: RecordHandler? = null

    @Volatile
    private var recording: Boolean = false

    /**
     * Marks the one thread allowed to keep reading and writing. An older thread sees a mismatch
     * and leaves its loop.
     */
    @Volatile
    private var activeThread: RecordThread? = null

    /**
     * Set only when a recording loop ends without an exception.
     */
    var elapsedMillis: Long = 0
        private set
    /**
     * Volume of the most recently written chunk, as computed by PcmUtils.
     */
    var volume: Int = 0
        private set

    init {
        this.outputPath = builder.outputFile
        this.sampleRate = builder.sampleRate
        this.encoding = builder.format.format
        var minBufferSize = AudioRecord.getMinBufferSize(builder.sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding)
        // round the buffer up to a whole number of 160-sample chunks
        val samples = minBufferSize / builder.format.frame
        // Sizes are in bytes. Example, 16-bit (frame 2): 1000 bytes is 500 samples, remainder 20,
        // so 140 are added, giving 640 samples or 1280 bytes. An input of 1280 bytes stays 1280.
        val remainder = samples % 160
        if (remainder != 0) {
            val compensationSamples = 160 - remainder
            minBufferSize = (samples + compensationSamples) * builder.format.frame
        }
        // The same value sizes the AudioRecord buffer, the encoder and each read array.
        this.bufferSize = minBufferSize
        this.listener = builder.listener
    }

    private fun createAudioRecord(): AudioRecord {
        return AudioRecord(MediaRecorder.AudioSource.MIC,
            sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding, bufferSize)
    }

    private fun notifyStart() {
        handler?.sendStart()
    }

    private fun notifyStop() {
        handler?.sendStop()
    }

    fun start() {
        // A second call while recording is ignored.
        if (recording) return

        recording = true

        if (listener != null) {
            handler = RecordHandler(listener)
        }

        // A fresh encoder is built for each start, with equal input and output rates and quality
        // 9.
        val encoder = Mp3Encoder(outputPath, bufferSize)
        encoder.setInSampleRate(sampleRate)
        encoder.setOutSampleRate(sampleRate)
        encoder.setQuality(9)
        pcmEncoder = encoder
        val recordThread = RecordThread()
        // Publishing activeThread under the Recorder lock pairs with the thread's own locked check
        // in its finally block.
        synchronized(this) {
            activeThread = recordThread
            recording = true
        }

        recordThread.start()
    }

    /**
     * The recording thread notices on its next loop check, after the current read returns. It then
     * releases resources and reports to the listener.
     */
    fun stop() {
        this.recording = false
    }

    private fun reportError(e: Throwable) {
        handler?.sendError(e)
    }

    private fun dispatchProgress(elapsedMillis: Long, elapsedSamples: Long) {
        handler?.sendProgress(elapsedMillis, elapsedSamples)

        RecordLog.get()
        val message = "performOnRecording($elapsedMillis, $elapsedSamples)"
    }

    private fun writePcm(buffer: ShortArray, size: Int) {
        PcmUtils.preprocess(buffer, 0, size)
        pcmEncoder.putData(PcmEncoder.PcmData(buffer, size))
        volume = PcmUtils.calculateVolume(buffer, size)
        RecordLog.get()
        val message = "putPCMData,realVolume=$volume"
    }

    enum class PCMFormat private constructor(val frame: Int, val format: Int) {
        PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
        PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT)
    }

    /**
     * Listener events arrive in this order: start, progress, finished (if the file exists), stop.
     * An error, if any, comes before finished.
     */
    inner class RecordThread : Thread() {

        private val encoder: PcmEncoder = pcmEncoder

        private fun recordLoop() {
            encoder.start()
            var audioRecord: AudioRecord? = null
            try {
                var samplesWrittenTotal: Long = 0
                var readSize = 0

                audioRecord = createAudioRecord()
                audioRecord.startRecording()

                var startedTime = SystemClock.elapsedRealtime()
                var elapsedMillis = 0L

                // Exits when stop() clears the flag or another start() has replaced this thread.
                while (recording && activeThread === this) {
                    // A new array is made for each read, because each one is handed to the encoder
                    // inside PcmData.
                    val buffer = ShortArray(bufferSize)
                    readSize = audioRecord.read(buffer, 0, buffer.size)
                    when (readSize) {
                        // Negative error codes and empty reads skip this chunk and read again.
                        // None of them ends the loop.
                        AudioRecord.ERROR_INVALID_OPERATION -> {
                            RecordLog.get()
                            continue
                        }
                        AudioRecord.ERROR_BAD_VALUE -> {
                            RecordLog.get()
                            continue
                        }
                        AudioRecord.ERROR_DEAD_OBJECT -> {
                            RecordLog.get()
                            continue
                        }
                        AudioRecord.ERROR -> {
                            RecordLog.get()
                            continue
                        }
                        else -> {
                            if (readSize <= 0) {
                                RecordLog.get()
                                val message = "record:read : size is $readSize"
                                continue
                            }

                            elapsedMillis = SystemClock.elapsedRealtime() - startedTime
                            // Counts samples read, not bytes. Progress is sent even when a
                            // replaced thread skips the write below.
                            samplesWrittenTotal += readSize

                            dispatchProgress(elapsedMillis, samplesWrittenTotal)

                            if (activeThread === this) writePcm(buffer, readSize)
                        }
                    }
                }

                // Not reached on an exception, so the previous value remains.
                this@Recorder.elapsedMillis = elapsedMillis
            } catch (e: Exception) {
                reportError(e)
            } finally {
                try {
                    // Release errors are swallowed so that the encoder is still stopped and the
                    // listener is still told.
                    audioRecord?.stop()
                    audioRecord?.release()
                    audioRecord = null
                } catch (e: Exception) {
                    // failures while releasing the recorder are ignored
                }
                encoder.stop()
                val recordFile = File(outputPath)
                // Finished is reported only when the output file exists, including after an error.
                if (recordFile.exists()) {
                    handler?.sendFinished(recordFile)
                }
                synchronized(this@Recorder) {
                    // Clears the flag only if no newer start() has taken over, so a fresh
                    // recording is not cancelled.
                    if (activeThread === this) recording = false
                }
            }
        }

        override fun run() {
            notifyStart()
            recordLoop()
            notifyStop()
        }
    }

    /**
     * Carries events from the recording thread to the listener on this handler's Looper thread.
     * The message's what selects the callback, and obj carries the payload.
     */
    class RecordHandler(private val listener: RecordListener) : Handler() {
        companion object {
            private const val ERROR = -1
            private const val START = 1
            private const val PROGRESS = 2
            private const val FINISHED = 3
            private const val STOP = 4
        }

        fun sendStart() {
            sendEmptyMessage(START)
        }

        fun sendStop() {
            sendEmptyMessage(STOP)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ERROR -> listener.onError(msg.obj as Throwable)
                START -> listener.onStart()
                PROGRESS -> {
                    // The progress payload is [elapsedMillis, samplesTotal], packed by
                    // sendProgress.
                    val args = msg.obj as LongArray
                    listener.onProgress(args[0], args[1])
                }
                FINISHED -> listener.onFinished(msg.obj as File)
                STOP -> listener.onStop()
            }
        }

        fun sendError(e: Throwable) {
            val message = obtainMessage()
            message.obj = e
            message.what = ERROR
            sendMessage(message)
        }

        fun sendFinished(file: File) {
            val message = obtainMessage()
            message.obj = file
            message.what = FINISHED
            sendMessage(message)
        }

        fun sendProgress(elapsedMillis: Long, samplesTotal: Long) {
            val message = obtainMessage()
            message.what = PROGRESS
            message.obj = longArrayOf(elapsedMillis, samplesTotal)
            sendMessage(message)
        }
    }

    /**
     * Defaults are 8000 Hz and 16-bit. sampleRate has no fluent setter but is a public var.
     */
    class Builder constructor(val outputFile: String) {
        var sampleRate: Int = 8000
        var format: PCMFormat = PCMFormat.PCM_16BIT

        var listener: RecordListener? = null

        fun withFormat(format: PCMFormat): Builder {
            this.format = format
            return this
        }

        fun withListener(listener: RecordListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): Recorder {
            return Recorder(this)
        }
    }

    interface RecordListener {
        fun onStart()

        fun onStop()

        fun onProgress(elapsedMillis: Long, samplesTotal: Long)

        fun onFinished(dest: File)

        fun onError(e: Throwable)
    }
}
