/*
 * Measures and empties the app's cache dirs. Both operations walk the internal cache dir and add
 * the external one only while external storage is mounted.
 */
package com.dy.njyp.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The app's cache: the internal cache dir and, when mounted, the external one.
 */
object DataCleanManager {

    /** Cache size as text in MB, e.g. "12.35M"; "0M" when empty. */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        var size = folderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += folderSize(context.externalCacheDir)
        }
        return formatSize(size)
    }

    @JvmStatic
    fun clearAllCache(context: Context) {
        // Deletes what is inside each cache dir but keeps the dir itself.
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    private fun deleteDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun folderSize(file: File?): Long {
        // A null or missing file counts as 0; folders are summed recursively, and a null listing
        // adds 0.
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    private fun formatSize(bytes: Long): String {
        if (bytes <= 0) return "0M"
        // Divides by 1024 * 1024 to two decimals, rounding half up, then drops trailing zeros:
        // 1572864 bytes gives "1.5M" and 1048576 gives "1M". Under about 5 KB the value rounds to
        // "0M".
        val mb = BigDecimal(bytes).divide(BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP)
        return mb.stripTrailingZeros().toPlainString() + "M"
    }
}
