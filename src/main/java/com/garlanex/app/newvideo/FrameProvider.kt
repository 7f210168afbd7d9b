package com.garlanex.app.newvideo

/**
 * Hands frames to [VideoEncoder]: [next] gives the next frame or null while none is ready, [size]
 * the number of frames of the whole video; the encoder reports its [progress] (0..1, -1 on a
 * failure) and calls [finish] once it has released its codec.
 */
interface FrameProvider<T> {
    fun next(): T?
    fun size(): Int
    fun progress(progress: Float)
    fun finish()
}
