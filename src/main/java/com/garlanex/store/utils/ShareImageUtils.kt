package com.garlanex.store.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

/** Share SDKs take images as files: a drawable of the app is written once to the cache folder. */
object ShareImageUtils {
    /** The path of a PNG of the drawable, or "" when the drawable cannot be drawn or written. */
    @JvmStatic
    fun getDrawablePath(context: Context, drawableId: Int): String {
        val file = File(context.cacheDir, "share_image_$drawableId.png")
        if (file.exists() && file.length() > 0) return file.absolutePath
        val drawable = ContextCompat.getDrawable(context, drawableId) ?: return ""
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 100
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 100
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }
}
