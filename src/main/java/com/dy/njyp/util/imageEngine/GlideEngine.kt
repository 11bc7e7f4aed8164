/*
 * Adapts the EasyPhotos image engine to Glide. Each load call binds a Glide request to the given
 * context and targets the given view. One shared instance comes from getInstance, because the
 * constructor is private.
 */
package com.dy.njyp.util.imageEngine

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos draws the album and previews through this engine, which loads with Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        // asBitmap decodes only the first frame, so the GIF shows as a still image.
        Glide.with(context).asBitmap().load(gifUri).into(imageView)
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    /** Blocking: call off the main thread. */
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get()
    }

    companion object {
        @Volatile
        private var instance: GlideEngine? = null

        /**
         * Double-checked locking: the volatile field lets later calls skip the lock, and the
         * second null check inside synchronized stops two threads from each creating an instance.
         */
        @JvmStatic
        fun getInstance(): GlideEngine =
            instance ?: synchronized(this) { instance ?: GlideEngine().also { instance = it } }
    }
}
