package com.garlanex.app.newvideo

/**
 * ARGB pixels to the YUV 4:2:0 layouts a video encoder takes (BT.601, studio range): a full Y
 * plane, then chroma for each 2x2 block, either as two planes U then V (planar) or interleaved
 * U,V (semi-planar). The packed variants have the same byte order.
 */
object YuvConverter {

    fun toYuv420Planar(out: ByteArray, argb: IntArray, width: Int, height: Int) =
        convert(out, argb, width, height, false)

    fun toYuv420PackedPlanar(out: ByteArray, argb: IntArray, width: Int, height: Int) =
        convert(out, argb, width, height, false)

    fun toYuv420SemiPlanar(out: ByteArray, argb: IntArray, width: Int, height: Int) =
        convert(out, argb, width, height, true)

    fun toYuv420PackedSemiPlanar(out: ByteArray, argb: IntArray, width: Int, height: Int) =
        convert(out, argb, width, height, true)

    private fun convert(out: ByteArray, argb: IntArray, width: Int, height: Int, interleaved: Boolean) {
        val frameSize = width * height
        val chromaSize = frameSize / 4
        var index = 0
        for (j in 0 until height) {
            for (i in 0 until width) {
                val pixel = argb[index]
                val r = pixel shr 16 and 0xff
                val g = pixel shr 8 and 0xff
                val b = pixel and 0xff
                val y = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
                out[index] = y.coerceIn(0, 255).toByte()
                if (j % 2 == 0 && i % 2 == 0) {
                    val u = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).coerceIn(0, 255).toByte()
                    val v = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).coerceIn(0, 255).toByte()
                    val block = (j / 2) * (width / 2) + i / 2
                    if (interleaved) {
                        out[frameSize + block * 2] = u
                        out[frameSize + block * 2 + 1] = v
                    } else {
                        out[frameSize + block] = u
                        out[frameSize + chromaSize + block] = v
                    }
                }
                index++
            }
        }
    }
}
