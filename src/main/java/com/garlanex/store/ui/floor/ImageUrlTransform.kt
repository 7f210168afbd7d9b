package com.garlanex.store.ui.floor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Fits a template cover to its cell: scaled to the cell's width and cut from the top, so a long page
 * shows its head. The cover's URL is part of the cache key, so each cover keeps its own cut.
 */
class ImageUrlTransform(private val imageUrl: String?) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth && toTransform.height == outHeight) {
            return toTransform
        }
        val scale = outWidth.toFloat() / toTransform.width
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply { setScale(scale, scale) }
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + imageUrl).toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is ImageUrlTransform && other.imageUrl == imageUrl

    override fun hashCode(): Int = (ID + imageUrl).hashCode()

    private companion object {
        const val ID = "com.garlanex.store.ui.floor.ImageUrlTransform:"
    }
}
