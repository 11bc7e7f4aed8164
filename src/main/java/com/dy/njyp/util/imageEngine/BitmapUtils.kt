package com.dy.njyp.util.imageEngine

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Bitmap scaling for covers.
 */
object BitmapUtils {

    /** [bm] scaled to exactly [newWidth] x [newHeight] (filtered). */
    @JvmStatic
    fun zoomImg(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        if (width <= 0 || height <= 0 || (width == newWidth && height == newHeight)) return bm
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height)
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }
}
