package im.maka.record

import kotlin.math.log10
import kotlin.math.roundToInt

/**
 * Sample arithmetic of the recorder on 16-bit mono PCM.
 */
object PcmUtils {

    /** Removes the DC offset of the chunk: its mean is subtracted from every sample. */
    @JvmStatic
    fun preprocess(buffer: ShortArray, offset: Int, size: Int) {
        if (size <= 0) return
        var sum = 0L
        for (i in offset until offset + size) sum += buffer[i]
        val mean = (sum / size).toInt()
        if (mean == 0) return
        for (i in offset until offset + size) {
            buffer[i] = (buffer[i] - mean).coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
    }

    /** The loudness of the first size samples in decibels (0 for silence, about 90 at full scale). */
    @JvmStatic
    fun calculateVolume(buffer: ShortArray, size: Int): Int {
        if (size <= 0) return 0
        var sum = 0.0
        for (i in 0 until size) sum += buffer[i].toDouble() * buffer[i]
        val mean = sum / size
        return if (mean < 1.0) 0 else (10 * log10(mean)).roundToInt()
    }
}
