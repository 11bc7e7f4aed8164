/*
 * Holds one process-wide upload flag in a singleton that is created lazily under synchronization.
 */
package com.dalrivio.vebase.util

class UploadVideoState {

    var isUpload: Boolean = false

    companion object {
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UploadVideoState() }
    }
}
