package im.maka.record

import de.sciss.jump3r.lowlevel.LameEncoder
import java.io.FileOutputStream
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem

/**
 * Encodes 16-bit mono PCM into the MP3 file at outputPath with LAME (the jump3r Java port).
 * Quality runs from 0 (best) to 9 (fastest); the sample rates must be set before start().
 */
class Mp3Encoder(private val outputPath: String, private val bufferSize: Int) : PcmEncoder() {
    private var inSampleRate = 8000
    private var outSampleRate = 8000
    private var quality = LameEncoder.QUALITY_MIDDLE
    private var encoder: LameEncoder? = null
    private var output: FileOutputStream? = null
    private var mp3Buffer = ByteArray(0)

    fun setInSampleRate(sampleRate: Int) {
        inSampleRate = sampleRate
    }

    fun setOutSampleRate(sampleRate: Int) {
        outSampleRate = sampleRate
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    override fun onStart() {
        val source = AudioFormat(inSampleRate.toFloat(), 16, 1, true, false)
        val lame = LameEncoder(source, LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO, quality, false)
        if (outSampleRate != inSampleRate) {
            lame.setTargetFormat(AudioFormat(LameEncoder.MPEG1L3, outSampleRate.toFloat(),
                AudioSystem.NOT_SPECIFIED, 1, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED.toFloat(), false))
        }
        encoder = lame
        // LAME's rule for the worst case: 1.25 x samples + 7200 bytes
        mp3Buffer = ByteArray(maxOf(lame.getMP3BufferSize(), (bufferSize * 5) / 4 + 7200))
        output = FileOutputStream(outputPath)
    }

    override fun encode(data: PcmData) {
        val lame = encoder ?: return
        val pcm = ByteArray(data.size * 2)
        for (i in 0 until data.size) {
            val sample = data.buffer[i].toInt()
            pcm[2 * i] = sample.toByte()
            pcm[2 * i + 1] = (sample shr 8).toByte()
        }
        var offset = 0
        while (offset < pcm.size) {
            val length = minOf(lame.getPCMBufferSize(), pcm.size - offset)
            val encoded = lame.encodeBuffer(pcm, offset, length, mp3Buffer)
            if (encoded > 0) output?.write(mp3Buffer, 0, encoded)
            offset += length
        }
    }

    override fun onStop() {
        val lame = encoder ?: return
        val encoded = lame.encodeFinish(mp3Buffer)
        if (encoded > 0) output?.write(mp3Buffer, 0, encoded)
        lame.close()
        output?.close()
        encoder = null
        output = null
    }
}
