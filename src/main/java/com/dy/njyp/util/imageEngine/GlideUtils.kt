/*
 * Loads images into Android views through Glide, with shared defaults for placeholders, circle or
 * rounded crops, GIF detection and URL rewriting, and also saves bitmaps and pulls frames from
 * local video files. Every view-loading helper ends up in the full loadImage overload, which first
 * passes string URLs through dealUrl and then builds one RequestOptions before starting the
 * request. The class is reached through a lazily created singleton; the file-saving and
 * album-refresh helpers sit on the companion and need no instance. Video cover, bitmap download
 * and drawable fetches use custom targets, so the caller or the callback decides what happens to
 * the result.
 */
package com.dy.njyp.util.imageEngine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.widget.AdaptiveImageView
import com.jess.arms.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class GlideUtils private constructor() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var sInstance: GlideUtils? = null
        /**
         * Lets callers read GlideUtils.instance as a property; the getter has the JVM name
         * instance and goes through getInstance.
         */
        @get:JvmName("instance") val instance: GlideUtils get() = getInstance()

        /**
         * Creates the single instance on first call and returns that same object on every later
         * call.
         */
        fun getInstance(): GlideUtils {
            if (sInstance == null) {
                sInstance = GlideUtils()
            }
            return sInstance!!
        }

        fun clear(imageView: ImageView?) {

            // Uses the application context rather than the view's activity, and cancels or clears
            // whatever request the view currently holds.
            Glide.with(BaseApplication.getMcontext()).clear(imageView!!)
        }

        /**
         * Writes the bitmap as a JPEG at quality 100 into the app's files directory, named by the
         * current time in milliseconds, for example 1700000000000.jpg. Returns the file path, or
         * an empty string if an IOException occurs.
         */
        fun saveBitmap2file(bmp: Bitmap?, context: Context?, isRefreshAlbum: Boolean = true): String {
            val filename = System.currentTimeMillis().toString() + ".jpg"
            val file = File(context?.filesDir, filename)
            try {
                if (!file.exists()) {
                    file.parentFile?.mkdirs()
                    file.createNewFile()
                }
                val fos = FileOutputStream(file)
                bmp?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                if (isRefreshAlbum) {
                    // Only this branch needs a non-null context; with isRefreshAlbum false a null
                    // context is never dereferenced here.
                    refreshAlbum(context!!, file.absolutePath)
                }
                return file.path
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Sends a media-scanner broadcast for the file URI so that gallery apps can pick up the
         * new file.
         */
        fun refreshAlbum(context: Context, fileAbsolutePath: String) {
            val file = File(fileAbsolutePath)
            val uri = Uri.fromFile(file)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            context.sendBroadcast(intent)
        }
    }

    /**
     * Takes the retriever's default frame, saves it with saveBitmap2file without an album refresh,
     * and returns the saved path.
     */
    fun getLocalVideoBitmap(localPath: String, context: Context): String {
        var bitmap: Bitmap? = null
        var retriever = MediaMetadataRetriever()

        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(localPath)
            //获得第一帧图片
            bitmap = retriever.frameAtTime

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            // Runs whether or not setDataSource threw, so the retriever is released on every path.
            retriever.release()
        }

        return saveBitmap2file(bitmap, context,false)
    }

    /**
     * Returns the frame nearest timeUs, given in microseconds; OPTION_CLOSEST can pick a frame
     * between key frames. If no frame was read, the non-null assertion on return throws.
     */
    @Throws(IOException::class)
    fun getLocalVideoBitmap(localPath: String, timeUs: Long): Bitmap {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try { //根据文件路径获取缩略图
            retriever.setDataSource(localPath)
            //获取最接近指定时间的帧图片
            bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap!!
    }

    /**
     * Same as loadUserImage but also passes isSmall, which makes loadImage decode the avatar at
     * 100 by 100.
     */
    fun loadSmallUserImage(mContext: Context, view: ImageView, url: Any?, defualtImg: Int = 0, errorImg: Int = 0, isCircle: Boolean = true, round: Int = 0) {
        if (url is String && url.isEmpty()) {
            loadImage(mContext, view, R.drawable.default_avatar, R.drawable.default_avatar, R.drawable.default_avatar, isCircle, round, true, true)
        } else {
            loadImage(mContext, view, url, R.drawable.default_avatar, R.drawable.default_avatar, isCircle, round, true, true)
        }
    }

    fun loadUserImage(mContext: Context, view: ImageView, url: Any?, defualtImg: Int = 0, errorImg: Int = 0, isCircle: Boolean = true, round: Int = 0) {
        // An empty string loads the default avatar resource itself; any other value loads with the
        // default avatar as both placeholder and error image, cropped to a circle by default.
        if (url is String && url.isEmpty()) {
            loadImage(mContext, view, R.drawable.default_avatar, R.drawable.default_avatar, R.drawable.default_avatar, isCircle, round, true)
        } else {
            loadImage(mContext, view, url, R.drawable.default_avatar, R.drawable.default_avatar, isCircle, round, true)
        }
    }

    fun loadImage(mContext: Context, view: ImageView, url: Any?) {
        loadImage(mContext, view, url, 0, 0, false, 0)
    }

    fun loadImageNoAnimate(mContext: Context, view: ImageView, url: Any?) {
        loadImage(mContext, view, url, 0, 0, false, 0, false)
    }

    fun loadImageWithPlace(mContext: Context, view: ImageView, url: Any?) {
        loadImage(mContext, view, url, R.drawable.bg_image_holder, R.drawable.bg_image_holder, false, 0)
    }

    /**
     * Has no placeholder but uses bg_image_holder on error, and turns on the bitmap cross-fade.
     */
    fun loadImageWithFade(mContext: Context, view: ImageView, url: Any?) {
        loadImage(mContext, view, url, 0, R.drawable.bg_image_holder, false, 0, true, false, true)
    }

    /**
     * Works like loadUserImage's empty-string check, but uses the holder background and rounded
     * corners of 20 pixels by default.
     */
    fun loadImageWithPlaceRound(mContext: Context, view: ImageView, url: Any?, round: Int = 20) {
        if (url is String && url.isEmpty()) {
            loadImage(mContext, view, R.drawable.bg_image_holder, R.drawable.bg_image_holder, R.drawable.bg_image_holder, false, round)
        } else {
            loadImage(mContext, view, url, R.drawable.bg_image_holder, R.drawable.bg_image_holder, false, round)
        }
    }

    /**
     * Strings with the protocol-relative file-host prefix get https: prepended. Keys starting with
     * tos-cn become full image URLs whose domain suffix depends on whether Api.APP_DOMAIN matches
     * the API host. All other strings pass through unchanged.
     */
    fun dealUrl(url: String): Any {
        return when {
            url.startsWith("//file.imagehost.example") -> {
                "https:${url}"
            }
            url.startsWith("tos-cn") -> {
                "http://videopic.imagehost-${if (Api.APP_DOMAIN == "https://api.imagehost.example") "com" else "net"}.example/$url~tplv-vod-noop.image"
            }
            else -> url
        }

    }

    fun loadImage(mContext: Context, view: ImageView, urlAny: Any?, placeholderId: Int = 0, errorId: Int = 0, isCircle: Boolean = false, round: Int = 0, animate: Boolean = true, isSmall: Boolean = false, isFade: Boolean = false) {
        // Only strings are rewritten; resource ids, Uris and files reach Glide as given.
        val url: Any? = if (urlAny is String) {
            dealUrl(urlAny)
        } else {
            urlAny
        }
        var options = RequestOptions()
        // The crop modes are exclusive: a circle wins over round, and only the rounded and plain
        // branches size the request to the view's current width and height.
        if (isCircle) {
            options = RequestOptions.bitmapTransform(CircleCrop())
        } else if (round > 0) {
            options = RequestOptions.bitmapTransform(RoundedCorners(round))
                    .override(view.width, view.height)
                    .transform()
            options.transform(CenterCrop(), RoundedCorners(round))
        } else {
            options = options.override(view.width, view.height)
        }
        if (errorId > 0) {
            options = options.error(errorId)
        }
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

        // A string ending in gif loads as a drawable so it can animate. Everything else is forced
        // to a bitmap, which is the only branch where isFade adds a cross-fade.
        var glideUrl = if (url is String && url.endsWith("gif")) {
            Glide.with(mContext)
                    .load(url)
        } else {
            Glide.with(mContext)
                    .asBitmap()
                    .run {
                        if (isFade)
                            transition(BitmapTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                        else
                            this
                    }
        }
        var glide = glideUrl
                .load(url)
                .apply(options)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(placeholderId)
                .error(errorId)
        // Applied after apply(options), so this 100 by 100 size replaces the view-sized override
        // set above.
        if (isSmall) {
            glide = glide.override(100, 100)
        }
        if (!animate) {
            glide = glide.dontAnimate()
        }
        glide.into(view)
    }

    /**
     * Loads the cover as a bitmap and then sets the view's size and image by hand, instead of
     * letting Glide bind the view.
     */
    fun loadVideoCover(context: Activity, imageView: AdaptiveImageView, url: String) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        // A callback that arrives after the activity has started finishing is
                        // dropped.
                        if (context.isFinishing) {
                            return
                        }
                        // The view's iv_thumb tag marks the URL it currently expects; if it was
                        // tagged for another URL, for example after the view was reused, this
                        // stale result is ignored.
                        if ((imageView.getTag(R.id.iv_thumb) != null) && (imageView.getTag(R.id.iv_thumb) != url)) {
                            LogUtils.debugInfo("cover_pic_info_cancel")
                            return
                        }

                        val width = resource.width
                        val height = resource.height
                        imageView.setPicSize(context, width, height)
                        LogUtils.debugInfo("cover_pic_info===========url=$url----width=$width------height=$height")
                        // Chooses the scaled size by aspect ratio. A 720 by 1280 frame gives 1280
                        // > 1080, so it is scaled toward 480 by 854; a 1280 by 720 frame is scaled
                        // toward 854 by 480.
                        if (height > width * 1.5) {
                            imageView.setImageBitmap(BitmapUtils.zoomImg(resource, 480, 854))
                        } else {
                            imageView.setImageBitmap(BitmapUtils.zoomImg(resource, 854, 480))
                        }
                    }

                })
    }


    interface DownloadBitmapCallback {
        fun onSuccess(bitmap: Bitmap)
    }

    /**
     * Applies the same URL rewriting as loadImage and hands the decoded bitmap to the callback;
     * the callback is only called on success.
     */
    fun downloadImage(mContext: Context, urlAny: Any, downloadBitmapCallback: DownloadBitmapCallback) {
        val url: Any? = if (urlAny is String) {
            dealUrl(urlAny)
        } else {
            urlAny
        }
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        Log.d("downloadImage", "adInfo=" + resource)
                        downloadBitmapCallback.onSuccess(resource)
                    }

                    // Nothing was drawn by this target, so there is nothing to release when Glide
                    // clears the load.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
    }


    //获取网络图片 Drawable资源
    fun getDrawable(context: Context, url: String, drawableCallback: ((Drawable) -> Unit)) {
        // Unlike loadImage, the URL here does not go through dealUrl, and the callback runs only
        // when the load succeeds.
        Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                drawableCallback(resource)
            }

        })
    }

}
