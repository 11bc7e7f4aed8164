/*
 * Command-line JVM helpers for release APK files, started from main with a fixed folder and
 * version. copyApks walks two levels of subfolders under a root and copies every .apk found in a
 * folder named release into one destination folder. renameApk strips a version-and-jiagu_sign
 * suffix from the .apk names in a single folder. Both report a missing path or a non-folder on
 * stdout instead of throwing, and both print how many files they handled. main only calls
 * renameApk.
 */
package com.dy.njyp.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

fun main() {
    val path = "C:\\Users\\WIN\\Desktop\\apk"

    // This version string is used only to build the suffix that renameApk removes.
    val name = "2.7.4"
    renameApk(path, name)
}

/**
 * 复制Apk
 */
fun copyApks(sourcePath: String, destPath: String) {
    val file = File(sourcePath)
    if (!file.exists()) {
        println("路径不存在")
    } else {
        if (file.isDirectory) {
            var count = 0
            // Only direct subfolders of the root are scanned, and then their own subfolders, so a
            // release folder deeper down is not found.
            val folders = file.listFiles() { it: File -> it.isDirectory }
            folders?.forEach {
                val list = it.listFiles() { fl: File ->
                    fl.isDirectory
                }
                list?.forEach { fl ->
                    if (fl.name == "release") {
                        val apks = fl.listFiles { it: File ->
                            it.name.endsWith(".apk")
                        }

                        apks?.forEach {
                            var outputStream: FileOutputStream? = null
                            var inputStream: FileInputStream? = null
                            try {
                                // destPath must already exist. A failure to open either stream is
                                // an IOException that gets printed, and the loop moves on to the
                                // next APK. A file with the same name at the destination is
                                // overwritten.
                                outputStream = FileOutputStream(destPath + File.separator + it.name)
                                inputStream = FileInputStream(it)

                                val buffer = ByteArray(1024 * 4)
                                while (true) {
                                    // read returns -1 at end of file, and that ends the loop.
                                    val len = inputStream.read(buffer)
                                    if (len > 0) {
                                        outputStream.write(buffer, 0, len)
                                    } else {
                                        break
                                    }
                                }
                                // count grows only after an APK has been fully copied.
                                count++
                                outputStream.close()
                                inputStream.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            } finally {
                                // Closing again after the close above has no effect under the
                                // Closeable contract. These calls matter on the exception path.
                                outputStream?.close()
                                inputStream?.close()
                            }
                        }
                    }
                }
            }
            println("复制文件成功 $count 个。目标地址：$destPath")
        } else {
            println("该路径不是文件夹")
        }
    }
}

/**
 * 重命名
 */
fun renameApk(apkPaths: String, versionName: String) {
    val file = File(apkPaths)
    if (!file.exists()) {
        println("路径不存在")
    } else {
        if (file.isDirectory) {
            var count = 0
            val folders = file.listFiles()
            folders?.forEach {
                if (it.name.endsWith(".apk") && it.name.contains("jiagu_sign")) {
                    // For example, with "2.7.4" the code is "274", so "app_274_jiagu_sign.apk"
                    // becomes "app.apk".
                    val code = versionName.replace(".", "")
                    val s = it.name.replace("_${code}_jiagu_sign", "")
                    // renameTo returns false rather than throwing, so only successful renames are
                    // counted.
                    if (it.renameTo(File(apkPaths + File.separator + s))) {
                        count++
                    }
                }
            }
            println("重命名文件 $count 个")
        } else {
            println("该路径不是文件夹")
        }
    }
}
