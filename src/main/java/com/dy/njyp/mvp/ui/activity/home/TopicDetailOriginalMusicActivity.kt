/*
 * Shows a music topic's detail screen: it loads the topic by the id passed in the intent, fills
 * the header views, switches between two list pages hosted in fl_music_content, and plays the
 * topic's track through a started and bound music service. initData wires the click listeners,
 * drops restored pages, selects tab 1 and then connects to the service. The topic response arrives
 * asynchronously and fills mTopicDetailBean, which the record button and the cover's play listener
 * depend on. The service binder is shared by the cover click, the connection callbacks and
 * onDestroy, and it stays unset until the connection is made.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder

import androidx.fragment.app.FragmentTransaction

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnObjectBean
import com.dy.njyp.mvp.model.entity.TopicDetailBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.ss.ugc.android.editor.base.music.data.MusicType
import com.ss.ugc.android.editor.base.music.data.SelectedMusicInfo
import com.dalrivio.vebase.LogUtils as VeLogUtils
import com.dalrivio.vebase.service.MusicService

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_topic_detail_original_music.*

class TopicDetailOriginalMusicActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    // Assigned only in onServiceConnected, so the cover click and onDestroy check that it is set
    // before using it.
    private lateinit var serviceBinder: MusicService.MusicServiceBinder

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    companion object {
        /**
         * Packs talkId and talkName into the bundle read back by initData; a caller that passes
         * neither opens topic 12.
         */
        fun show(context: Context?, talkId: Int = 12, talkName: String = "") {
            val bundle = Bundle()
            bundle.putInt("talkId", talkId)
            bundle.putString("talkName", talkName)
            IntentUtil.redirect(context, TopicDetailOriginalMusicActivity::class.java, false, bundle)
        }
    }


    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun killMyself() {
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.activity_topic_detail_original_music
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("")
        // A missing extra gives 0. It must be read before tab 1 is clicked below and before
        // getTopicDetail, because both pass talkId on.
        talkId = intent.getIntExtra("talkId", 0)
        // Tab 0 only restyles the labels and starts no fragment transaction.
        tv_tab_0.setOnClickListener {
            tabType = 0
            initTabData()
        }
        tv_tab_1.setOnClickListener {
            tabType = 1
            initTabData()
            // hide() runs first and returns an uncommitted transaction that already hides both
            // pages; showMoreLike then adds or shows its own page and commits everything in one
            // step.
            showMoreLike(hide())
        }
        tv_tab_2.setOnClickListener {
            tabType = 2
            initTabData()
            showNewRelease(hide())
        }
        ll_photography.setOnClickListener {
            // The preview opens only when showFreezeDialog returns false and the topic detail has
            // already loaded; before the response arrives, a tap does nothing.
            if (!DialogUtils.showFreezeDialog(this, "您的账号已被冻结\n无法发布视频") && mTopicDetailBean != null) {
                SensorDataManager.postVideo("音乐详情页-拍一个")
                PreviewPageManager.openPreviewCheck(this@TopicDetailOriginalMusicActivity, "", "", "", mTopicDetailBean!!.play_url, mTopicDetailBean!!.id.toString(), mTopicDetailBean!!.name)
            }
        }
        //初始化显示数据
        initTabData()
        //获取当前话题信息
        getTopicDetail()
        // Pages that the system restored are dropped, as tab 1 below adds its page again.
        supportFragmentManager.fragments.filterIsInstance<TopicDetailMusicFragment>()
            .forEach { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        //默认选中第二个标签
        tv_tab_1.performClick()
        // Runs last, and serviceBinder stays unset until onServiceConnected is called later.
        this.initMusicService()
    }

    var tabType = 0
    // The selected label gets c_ff2200 and bold, and the other two get c_9c9c9c and normal weight;
    // a tabType outside 0..2 changes nothing.
    private fun initTabData() {
        if (tabType == 0) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_0.typeface = Typeface.DEFAULT_BOLD
            tv_tab_1.typeface = Typeface.DEFAULT
            tv_tab_2.typeface = Typeface.DEFAULT
        } else if (tabType == 1) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.typeface = Typeface.DEFAULT_BOLD
            tv_tab_0.typeface = Typeface.DEFAULT
            tv_tab_2.typeface = Typeface.DEFAULT
        } else if (tabType == 2) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_2.typeface = Typeface.DEFAULT_BOLD
            tv_tab_1.typeface = Typeface.DEFAULT
            tv_tab_0.typeface = Typeface.DEFAULT
        }
    }

    //话题传递参数
    var talkId = 0

    private fun getTopicDetail() {
        // Only success is handled here. The response is unwrapped through two nullable data
        // layers, and if either is null the screen stays unfilled.
        RetrofitRequest.getMusicTalkDetail(talkId.toString())
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>>(this, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnObjectBean<TopicDetailBean>>) {
                        response.data?.let { v ->
                            v.data?.let {
                                initTopicData(it)
                            }
                        }
                    }
                })
    }

    private var mTopicDetailBean: TopicDetailBean? = null
    var mAdapter = VideoAdapter(ArrayList())
    // Storing the bean is what enables the record button. The listeners set below capture this
    // bean, so a later call replaces them with ones that use the new data.
    fun initTopicData(topicDetailBean: TopicDetailBean) {
        mTopicDetailBean = topicDetailBean
        //标题
        tv_topic_title.text = topicDetailBean.name
        tv_topic_name.text = topicDetailBean.name
        tv_topic_video_num.text = "${topicDetailBean.video_count}个视频"
        //封面图
        GlideUtils.getInstance().loadImageWithPlace(this, iv_activity_cover, topicDetailBean.pic_url)
        rl_activity_cover.setOnClickListener {
            if (!::serviceBinder.isInitialized) return@setOnClickListener
            // The icon is chosen from the state before the toggle: if the track is playing, the
            // tap pauses it and ic_music_item is shown; otherwise ic_music_item_play is shown.
            if (serviceBinder.isPlaying) {
                iv_state.setImageResource(R.drawable.ic_music_item)
            } else {
                iv_state.setImageResource(R.drawable.ic_music_item_play)
            }
            // On the first tap the playlist is empty, so the topic's track is added instead of
            // toggled; later taps go to playOrPause.
            if (serviceBinder.playingList.isNotEmpty()) {
                serviceBinder.playOrPause()
            } else {//初始化音乐播放
                serviceBinder.addPlayList(SelectedMusicInfo(topicDetailBean.name
                        , topicDetailBean.play_url
                        , MusicType.SONG
                        , topicDetailBean.id.toString()))
            }
        }
        tv_topic_title.setOnClickListener {
            SetVoiceTitleActivity.show(this@TopicDetailOriginalMusicActivity,topicDetailBean.name)
        }
        tv_topic_name.setOnClickListener {
            UserHomeActivity.show(this, "")
        }
    }

    private var mFragmentMoreLike: TopicDetailMusicFragment? = null

    // The first call creates the page with "2" and talkId and adds it; later calls only show the
    // same instance. commitAllowingStateLoss keeps a commit made after the state is saved from
    // throwing.
    fun showMoreLike(transaction: FragmentTransaction) {
        if (mFragmentMoreLike == null) {
            mFragmentMoreLike = TopicDetailMusicFragment("2", talkId.toString())
            transaction.add(R.id.fl_music_content, mFragmentMoreLike!!)
        } else {
            transaction.show(mFragmentMoreLike!!)
        }
        transaction.commitAllowingStateLoss()
    }

    private var mFragmentNewRelease: TopicDetailMusicFragment? = null

    // Works the same way as showMoreLike, but builds its page with "1" for tab 2.
    fun showNewRelease(transaction: FragmentTransaction) {
        if (mFragmentNewRelease == null) {
            mFragmentNewRelease = TopicDetailMusicFragment("1", talkId.toString())
            transaction.add(R.id.fl_music_content, mFragmentNewRelease!!)
        } else {
            transaction.show(mFragmentNewRelease!!)
        }
        transaction.commitAllowingStateLoss()
    }

    private var transaction: FragmentTransaction? = null

    // Starts a new transaction that hides whichever pages exist, so the caller must commit it, or
    // the hides never take effect.
    fun hide(): FragmentTransaction {
        val transaction = supportFragmentManager.beginTransaction()
        if (mFragmentMoreLike != null) {
            transaction.hide(mFragmentMoreLike!!)
        }
        if (mFragmentNewRelease != null) {
            transaction.hide(mFragmentNewRelease!!)
        }
        return transaction
    }

    // Pausing and unregistering happen only if the connection was made, because serviceBinder may
    // never have been assigned. stopService and unbindService run in every case.
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debugInfo("AudioFragment onDestroy...")
        if (::serviceBinder.isInitialized) {
            if (serviceBinder.isPlaying) serviceBinder.playOrPause()
            serviceBinder.unregisterOnStateChangeListener(listener)
        }
        stopService(musicIntent)
        unbindService(serviceConnection)
    }

    /**
     * 监听播放器service
     */
    private fun initMusicService() {
        LogUtils.debugInfo("initMusicService.....")
        // Kept in a field so that onDestroy stops the same service it started.
        musicIntent = Intent(this, MusicService::class.java)
        this.startService(musicIntent)
        // Starting the service before binding keeps it alive independently of the binding, which
        // is why onDestroy both stops and unbinds it. BIND_AUTO_CREATE creates the service if it
        // is not already running.
        this.bindService(musicIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private var musicIntent: Intent? = null


    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtils.debugInfo("MusicService onServiceConnected.....")
            // This assignment is what makes the isInitialized checks in the cover click and
            // onDestroy pass.
            serviceBinder = service as MusicService.MusicServiceBinder
            serviceBinder.registerOnStateChangeListener(listener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtils.debugInfo("MusicService onServiceDisconnected.....")
            // The listener is removed, but serviceBinder stays assigned, so later cover taps still
            // reach the old binder.
            serviceBinder.unregisterOnStateChangeListener(listener)
        }
    }
    // Every callback only logs, so iv_state is updated only by the cover click and never by
    // playback events.
    private val listener: MusicService.OnStateChangeListenr = object : MusicService.OnStateChangeListenr {
        override fun onPlayProgressChange(played: Long, duration: Long) {
            VeLogUtils.d("onPlayProgressChange:$played $duration")
        }

        override fun onPlay(item: SelectedMusicInfo) {
            VeLogUtils.d("播放音乐onPlay:$item")
        }

        override fun onPause() {
            VeLogUtils.d("播放音乐onPause.....")
        }
    }
}
