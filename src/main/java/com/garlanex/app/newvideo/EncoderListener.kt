package com.garlanex.app.newvideo

/**
 * Told by [VideoEncoder] once the muxer it shares has been started (the audio track is then
 * written into the same file).
 */
interface EncoderListener {
    fun onMuxerStarted(started: Boolean)
}
