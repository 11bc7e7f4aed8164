/*
 * Copies a bundled asset to a file path and deletes a file by path, as standalone helpers.
 */
package com.dalrivio.vebase.old.util

import android.content.Context
import java.io.File
import java.io.FileOutputStream

object FileUtilKt {

    /**
     * 复制单个文件
     */
    fun copyAssetFile(context: Context, src: String, dst: String): Boolean {
        var blRet = true
        try {
            // Both streams are closed by use, even when copying throws.
            context.assets.open(src).use{
                FileOutputStream(dst).use { out ->
                    it.copyTo(out)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a missing asset or an unwritable dst, returns false.
            blRet = false
        }
        return blRet
    }

    /**
     * 删除原视频文件
     */
    fun deleteOriginal(videoPath: String) {
        // Empty paths and missing files are skipped, and the result of delete is ignored.
        if (videoPath.isNotEmpty()) {
            val newPath = File(videoPath)
            if (newPath.exists()) {
                newPath.delete()
            }
        }
    }
}
