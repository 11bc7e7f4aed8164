package com.dy.njyp.util

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * File or folder sizes in a chosen unit.
 */
object FileSizeUtil {
    const val SIZETYPE_B = 1
    const val SIZETYPE_KB = 2
    const val SIZETYPE_MB = 3
    const val SIZETYPE_GB = 4

    /**
     * Size of the file (or everything in the folder) at [filePath] in [sizeType] (1 B, 2 KB, 3 MB, 4 GB),
     * two decimals; 0.0 when the path is empty or missing.
     */
    @JvmStatic
    fun getFileOrFilesSize(filePath: String?, sizeType: Int): Double {
        if (filePath.isNullOrEmpty()) return 0.0
        val file = File(filePath)
        val bytes = if (file.isDirectory) file.walkTopDown().filter { it.isFile }.sumOf { it.length() } else file.length()
        val divisor = when (sizeType) {
            SIZETYPE_KB -> 1024.0
            SIZETYPE_MB -> 1024.0 * 1024
            SIZETYPE_GB -> 1024.0 * 1024 * 1024
            else -> 1.0
        }
        return BigDecimal(bytes / divisor).setScale(2, RoundingMode.HALF_UP).toDouble()
    }
}
