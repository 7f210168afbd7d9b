package com.garlanex.app.team.member.add

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/** QR codes of links (team invitations, share pages), black on white, size pixels square. */
class QrCodeHelper {
    companion object {
        /** The QR code of the text; null for empty text or one too long to encode. */
        @JvmStatic
        fun createQrCode(content: String?, size: Int): Bitmap? {
            if (content.isNullOrEmpty() || size <= 0) {
                return null
            }
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to 1,
                // High correction, so a logo over the middle still leaves the code readable.
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H
            )
            return try {
                val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
                val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
                Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
            } catch (e: WriterException) {
                null
            }
        }

        /** The QR code of the text with the logo drawn in its middle, a fifth of its width. */
        @JvmStatic
        fun createQrCodeWithLogo(content: String?, size: Int, logo: Bitmap): Bitmap? {
            val qr = createQrCode(content, size) ?: return null
            val result = qr.copy(Bitmap.Config.ARGB_8888, true)
            val side = size / 5
            val left = (size - side) / 2
            Canvas(result).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
            return result
        }
    }
}
