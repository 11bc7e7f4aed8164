/*
 * Prepares the bundled effects and filters for video editing. The resource zip is unpacked from
 * assets into filesDir/LocalResource on the io scheduler. A marker file is written only after
 * every entry has been extracted. resourceReady checks that marker, or reports ready when the zip
 * is absent. startTask runs the unzip, and mUnzipping stops a second run from starting while one
 * is in progress.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.MainContract
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import javax.inject.Inject

/**
 * 主页：负责把 assets 里打包的特效/滤镜资源包解压到私有目录（视频编辑要用），解压完成后写标记文件，
 * 下次启动直接跳过。
 */
@ActivityScope
class MainPresenter @Inject constructor(model: MainContract.Model, rootView: MainContract.View) :
    BasePresenter<MainContract.Model, MainContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    @Inject
    lateinit var mAppManager: AppManager

    companion object {
        /** assets 中的资源包 */
        const val RESOURCE_ZIP = "LocalResource.zip"
        /** 解压目录 */
        const val RESOURCE_DIR = "LocalResource"
        /** 解压完成的标记 */
        private const val READY_MARK = ".unzip_ok"
    }

    /**
     * This flag is set when startTask launches a run and cleared on the main thread when the run
     * succeeds or fails. So after a failure a later startTask call can retry.
     */
    private var mUnzipping = false

    private fun resourceDir(): File = File(mApplication.filesDir, RESOURCE_DIR)

    private fun hasResourceZip(): Boolean {
        // If listing the assets throws or returns null, the answer is false. resourceReady then
        // treats the zip as absent and reports ready.
        return kotlin.runCatching { mApplication.assets.list("")?.contains(RESOURCE_ZIP) ?: false }.getOrDefault(false)
    }

    /**
     * 资源是否可用：已解压过，或者安装包里没有资源包（无需解压）
     */
    fun resourceReady(): Boolean {
        // A marker from an earlier full unzip wins. No zip check is made, so a ready install costs
        // one file lookup.
        if (File(resourceDir(), READY_MARK).exists()) {
            return true
        }
        return !hasResourceZip()
    }

    /**
     * 在 IO 线程解压资源包，重复调用时只会跑一次
     */
    fun startTask() {
        if (mUnzipping) return
        mUnzipping = true
        // fromCallable defers the work until subscription, so the unzip runs on the io thread and
        // never on the caller's thread.
        Observable.fromCallable { unzipResource() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                override fun onNext(t: Boolean) {
                    mUnzipping = false
                    LogUtils.debugInfo("MainPresenter", "资源解压完成=$t")
                }

                override fun onError(t: Throwable) {
                    mUnzipping = false
                    super.onError(t)
                }
            })
    }

    private fun unzipResource(): Boolean {
        val dir = resourceDir()
        // Output from an earlier run, including one that was cut off, is wiped first. The
        // extracted files therefore always match the current zip exactly.
        if (dir.exists()) {
            dir.deleteRecursively()
        }
        dir.mkdirs()
        // The trailing separator matters for the prefix check. Without it, a path like
        // .../LocalResourceX/a would pass a startsWith test against .../LocalResource.
        val root = dir.canonicalPath + File.separator
        mApplication.assets.open(RESOURCE_ZIP).use { input ->
            ZipInputStream(input).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val out = File(dir, entry.name)
                    // 防止压缩包里的 ../ 写到目录外
                    if (!out.canonicalPath.startsWith(root)) {
                        // Throwing aborts the rest of the unzip. The marker is never written, so
                        // resourceReady stays false, and onError clears mUnzipping so a later
                        // startTask can retry.
                        throw SecurityException("非法的资源路径: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        // Zip files may list a file before its folder, so parent folders are
                        // created for every file entry.
                        out.parentFile?.mkdirs()
                        FileOutputStream(out).use { zip.copyTo(it) }
                    }
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }
        }
        // The marker is created last, so it exists only if every entry was written. createNewFile
        // returns true here because the directory was freshly emptied.
        return File(dir, READY_MARK).createNewFile()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
