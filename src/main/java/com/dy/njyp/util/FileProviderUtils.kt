/*
 * Resolves a picked Uri to a readable file path in stages. file Uris give their own path. Document
 * Uris from the external storage, media and downloads providers, and plain content Uris, are
 * looked up for a path. A found path is returned only if File.canRead() passes; otherwise the
 * content is copied into cacheDir, which DataCleanManager clears, and the copy's path is returned,
 * or "" if that fails too. Lookup exceptions are caught, so a failed lookup falls through to the
 * copy.
 */
package com.dy.njyp.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a picked image/file Uri into a file path that File() can open.
 */
object FileProviderUtils {

    /**
     * file:// gives its path; media and document Uris give the MediaStore "_data" path; when no path is
     * known (or it cannot be read) the content is copied into the app cache and that copy's path is
     * returned. "" when the Uri cannot be read at all.
     */
    @JvmStatic
    fun getRealPathFromUriAboveApiAndroidK(context: Context?, uri: Uri?): String {
        // Null input gives "" at once, without trying a copy.
        if (context == null || uri == null) return ""
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path.orEmpty()
        var path: String? = null
        try {
            // Document Uris are checked before the generic content case, because they use the
            // content scheme as well.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                when (uri.authority) {
                    "com.android.externalstorage.documents" -> {
                        // docId has the form type:rest, e.g. primary:DCIM/a.jpg gives the storage
                        // root plus /DCIM/a.jpg. Other volumes leave path null.
                        val parts = docId.split(":")
                        if (parts.size > 1 && "primary".equals(parts[0], ignoreCase = true)) {
                            @Suppress("DEPRECATION")
                            path = Environment.getExternalStorageDirectory().toString() + "/" + parts[1]
                        }
                    }
                    "com.android.providers.media.documents" -> {
                        val parts = docId.split(":")
                        // Any prefix other than video or audio is looked up among images.
                        val contentUri = when (parts[0]) {
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        // A docId without a colon queries _id with an empty value.
                        path = dataColumn(context, contentUri, "_id=?", arrayOf(parts.getOrElse(1) { "" }))
                    }
                    "com.android.providers.downloads.documents" -> {
                        // Only numeric download ids are looked up; any other id goes straight to
                        // the copy.
                        docId.toLongOrNull()?.let {
                            val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it)
                            path = dataColumn(context, contentUri, null, null)
                        }
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                path = dataColumn(context, uri, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // path is assigned inside a lambda, so it is read into a val before the null check.
        val known = path
        if (known != null && File(known).canRead()) return known
        return copyToCache(context, uri).orEmpty()
    }

    private fun dataColumn(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        return try {
            @Suppress("DEPRECATION")
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
                // Reads only the first row's DATA column; an empty cursor gives null.
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            // Keeps the last segment after '/' and turns ':' into '_', e.g. image:123 becomes
            // image_123.
            val name = (uri.lastPathSegment ?: "file").substringAfterLast('/').replace(':', '_')
            // The millisecond timestamp keeps each copy's name apart from earlier copies of the
            // same Uri.
            val out = File(context.cacheDir, "picked_${System.currentTimeMillis()}_$name")
            // use closes both streams even when copyTo throws; a partly written file then stays in
            // the cache and null is returned.
            input.use { i -> FileOutputStream(out).use { o -> i.copyTo(o) } }
            out.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
