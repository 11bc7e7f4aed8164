/*
 * Lets the user pick a cover frame for a video whose path arrives in the "videoPath" extra.
 * getBitmap samples 20 frames on an IO thread and delivers them to the main thread, which shows
 * the first frame as the large preview and all frames in a horizontal list. mCoverBitmap is shared
 * state: it is set on delivery and on each list tap, and the confirm button writes it to a file
 * and posts it through EventBus. onDestroy cancels pending extraction and then recycles every
 * frame bitmap held by the adapter.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.model.entity.CoverBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.VideoUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.CustomDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sel_cover.*

import org.greenrobot.eventbus.EventBus

/*
* 选择封面
* */
class SelectCoverActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * The URL is stored under "videoPath", the same key that videoUrl and times read back from
         * the extras.
         */
        fun show(context: Context?, video_url: String) {
            Bundle().also {
                it.putString("videoPath", video_url)
                IntentUtil.redirect(context, SelectCoverActivity::class.java, false, it)
            }
        }
    }

    // 视频播放地址
    private val videoUrl by lazy {
        intent.extras?.getString("videoPath")
    }

    // 所选取的时间--单位 微秒（百万分之一s）
    private val times by lazy {
        // The duration value is multiplied by 1,000,000, so a duration of 10 becomes 10,000,000.
        VideoUtils.getLocalVideoDuration(intent.extras?.getString("videoPath")).toLong() * 1000 * 1000
    }

    private var customDialog: CustomDialog? = null

    private var mCoverAdapter: BaseQuickAdapter<*, *>? = null
    private var mCoverBitmap: Bitmap? = null// 封面
    private var mCoverPosition = 0
    private var mIsSelect = false
    /**
     * This is captured in onSubscribe so that onDestroy can cancel frame extraction that is still
     * running.
     */
    private var mDisposable: Disposable? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        StatusBarUtil.setImmersive(this, tv_cover)
        tv_cancel.setOnClickListener {
            finish()
        }
        // 选择封面返回上一页
        tv_sure.setOnClickListener {
            // The cover file is written here, before the frame bitmaps are recycled at destroy.
            EventBus.getDefault().post(
                MessageEvent(
                    "sel_cover_event",
                    GlideUtils.saveBitmap2file(mCoverBitmap, this)
                )
            )
            mIsSelect = true
            // Leaving through onBackPressed instead of finish.
            onBackPressed()
        }
        // Extraction starts only after the listeners are attached, so tv_sure can already be
        // tapped while mCoverBitmap is still null.
        getBitmap()
    }

    private fun getBitmap() {
        // The dialog stays up until onNext or onError dismisses it.
        customDialog = CustomDialog(this, "生成中", R.drawable.ic_loading)
        customDialog?.show()

        Observable.create(object : ObservableOnSubscribe<ArrayList<CoverBean>> {
            override fun subscribe(emitter: ObservableEmitter<ArrayList<CoverBean>>) {
                val coverBeans: ArrayList<CoverBean> = ArrayList()
                // Frames are evenly spaced at (times / 20) * i. For times = 10,000,000 the step is
                // 500,000, so frames are taken at 0, 500,000 … 9,500,000; the last frame sits at
                // 19/20 of the duration, not at the end.
                for (i in 0..19) {
                    val bitmap = GlideUtils.getInstance().getLocalVideoBitmap(videoUrl!!, (times / 20) * i)
                    // Only the first frame starts selected, which matches the preview that onNext
                    // sets from it[0].
                    val coverBean = CoverBean(bitmap, i == 0)
                    coverBeans.add(coverBean)
                }
                // Only onNext is emitted, so onComplete never runs. An exception thrown in
                // subscribe, including from videoUrl!! when the extra is absent, is routed to
                // onError.
                emitter.onNext(coverBeans)

            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<CoverBean>> {
                override fun onComplete() {

                }

                // On failure no adapter is built, so the list stays empty and recycle later does
                // nothing.
                override fun onError(e: Throwable) {
                    customDialog?.dismiss()
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(it: ArrayList<CoverBean>) {
                    // it[0] is always present because the loop always adds 20 entries.
                    mCoverBitmap = it[0].bitmap
                    GlideUtils.getInstance().loadImage(this@SelectCoverActivity, iv_cover, mCoverBitmap)

                    initCoverRecyclerView(it)
                    customDialog?.dismiss()
                }

            })


    }

    /**
     * 初始化封面列表
     * */
    private fun initCoverRecyclerView(list: ArrayList<CoverBean>) {
        rv_cover.layoutManager = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        mCoverAdapter = object : BaseQuickAdapter<CoverBean, BaseViewHolder>
            (R.layout.item_cover, list) {
            override fun convert(helper: BaseViewHolder, item: CoverBean) {
                GlideUtils.getInstance().loadImage(
                    this@SelectCoverActivity,
                    helper.getView(R.id.iv_cover_item), item.bitmap
                )
                // Both branches are needed because view holders are reused, and
                // setBackgroundResource(0) clears a highlight left over from another item.
                if (item.isSel) {
                    helper.getView<RelativeLayout>(R.id.rl_bg).setBackgroundResource(R.drawable.bg_item_cover)
                } else {
                    helper.getView<RelativeLayout>(R.id.rl_bg).setBackgroundResource(0)
                }
            }

        }
        rv_cover.adapter = mCoverAdapter
        // The tap enforces a single selection by clearing every isSel except the tapped one, then
        // redraws the whole list.
        mCoverAdapter?.setOnItemClickListener { _, _, position ->
            val items = mCoverAdapter!!.data as ArrayList<CoverBean>
            val s = items[position]
            val size = items.size
            for (i in 0 until size) {
                if (i == position) {
                    // 选择
                    items[i].isSel = true
                } else {
                    items[i].isSel = false
                }
            }
            mCoverAdapter?.notifyDataSetChanged()

            // Updating mCoverBitmap here is what makes tv_sure save the tapped frame rather than
            // the first one.
            mCoverBitmap = items[position].bitmap
            mCoverPosition = position

            GlideUtils.getInstance().loadImage(this, iv_cover, mCoverBitmap)
        }

    }

    override fun getContentView(): Int {
        return R.layout.activity_sel_cover
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * This leaves the screen the same way the confirm button does.
     */
    override fun killMyself() {
        onBackPressed()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun needStatus(): Boolean {
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Disposing first stops a late onNext from building an adapter or touching views after
        // destroy.
        mDisposable?.dispose()
        super.onDestroy()
        recycle()
    }

    /**
     * Runs from onDestroy. It does nothing when the adapter was never built
     * or its list is empty. Null frames are skipped.
     */
    private fun recycle() {
        if (mCoverAdapter != null) {
            val items = mCoverAdapter!!.data as ArrayList<CoverBean>?
            if (items!!.size == 0) return
            items.size.let {
                for (i in 0..it - 1) {
                    if (items[i].bitmap != null) {
                        // After this call the frame, including the one held by mCoverBitmap, can
                        // no longer be drawn.
                        items[i].bitmap!!.recycle()
                    }
                }
            }
        }

    }
}
