/*
 * Shows a music topic's detail page. It reads a topic id from the launch extras, fetches the
 * topic's name, cover, video count and audio, and switches between two video lists hosted as
 * fragments in one container. A tab click recolours the tab labels through initTabData, then hide
 * builds a transaction that hides both lists, and the show method either shows or creates the
 * chosen list. A started and bound MusicService plays the topic's audio when the cover is tapped;
 * its binder exists only after onServiceConnected, so its users check it first. onDestroy sets a
 * flag that makes late detail responses be ignored, pauses playback, and stops and unbinds the
 * service.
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
import com.dy.njyp.mvp.model.entity.AudioListBean
import com.dy.njyp.mvp.model.entity.TopicDetailBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.AudioDownLoadHelper
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.ss.ugc.android.editor.base.music.data.MusicType
import com.ss.ugc.android.editor.base.music.data.SelectedMusicInfo
import com.dalrivio.vebase.service.MusicService
import kotlinx.android.synthetic.main.activity_topic_detail_music.*

import java.util.ArrayList

//音乐话题详情页面
class TopicDetailMusicActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Read from the "talkId" extra, or 0 when it is missing, and sent as a string to the detail
     * request and to both list fragments.
     */
    var talkId: Int = 0
    /**
     * Selects the highlighted label: tab 1 also shows the more-like list and tab 2 the new-release
     * list, while tab 0 changes only the highlight.
     */
    var tabType: Int = 0//标题类型 0，1，2
    /**
     * Set in onDestroy so that a detail response arriving after destruction leaves the views
     * alone.
     */
    private var mShouldIntercept = false
    /**
     * Stays null until the detail request succeeds, and while it is null the shoot button does
     * nothing.
     */
    var mTopicDetailBean: TopicDetailBean? = null
    /**
     * Each list fragment is created the first time its tab is chosen and afterwards only shown or
     * hidden, so it keeps its state across tab switches.
     */
    private var mFragmentMoreLike: TopicDetailMusicFragment? = null
    private var mFragmentNewRelease: TopicDetailMusicFragment? = null
    private var transaction: FragmentTransaction? = null
    var mAdapter: VideoAdapter = VideoAdapter(ArrayList())

    /**
     * Assigned in onServiceConnected, so code that runs before the connection must check
     * isInitialized.
     */
    private lateinit var serviceBinder: MusicService.MusicServiceBinder
    /**
     * Kept so that onDestroy stops the same service this activity started.
     */
    private var musicIntent: Intent? = null


    /**
     * Builds the Dagger component with this activity as the view and injects the presenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    companion object {
        /***
         * 跳转话题详情
         */
        fun show(context: Context?, talkId: Int = 12, talkName: String = "") {
            // The bundle carries talkName too, but initData reads back only talkId.
            val bundle = Bundle()
            bundle.putInt("talkId", talkId)
            bundle.putString("talkName", talkName)
            IntentUtil.redirect(context, TopicDetailMusicActivity::class.java, false, bundle)
        }
    }

    /**
     * Order matters: the listeners are wired first, then the stale restored fragments are removed,
     * and only then does the simulated tab 1 click add a fresh list, before the music service is
     * started.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("")
        talkId = intent.getIntExtra("talkId", 0)
        tv_tab_0.setOnClickListener {
            tabType = 0
            initTabData()
        }
        tv_tab_1.setOnClickListener {
            tabType = 1
            initTabData()
            // hide() returns an uncommitted transaction that already hides both lists, so the show
            // method commits the hide and the show together.
            showMoreLike(hide())
        }
        tv_tab_2.setOnClickListener {
            tabType = 2
            initTabData()
            showNewRelease(hide())
        }
        ll_photography.setOnClickListener {
            //神策:拍一个
            SensorDataManager.postVideo("音乐详情页-拍一个")
            // If either helper returns true, the click ends with no download.
            if (LoginUtils.checkIsTourist(this)) return@setOnClickListener
            if (DialogUtils.showFreezeDialog(this@TopicDetailMusicActivity, "您的账号已被冻结\n无法发布视频")) return@setOnClickListener
            mTopicDetailBean?.let {
                // Copies the topic's id, play url and name into an AudioListBean for the
                // downloader, whose callback string is passed to the preview page together with
                // the topic id and name.
                val musicBean = AudioListBean()
                musicBean.id = it.id
                musicBean.play_url = it.play_url
                musicBean.name = it.name
                AudioDownLoadHelper.INSTANCE.downLoadMusic(this, musicBean) { music: String ->
                    PreviewPageManager.openPreviewCheck(this, "", "", "", music, mTopicDetailBean!!.id.toString(), mTopicDetailBean!!.name)
                }
            }
        }
        initTabData()
        getTopicDetail()
        // Pages that the system restored are dropped, as tab 1 below adds its page again.
        supportFragmentManager.fragments.filterIsInstance<TopicDetailMusicFragment>()
            .forEach { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        // Runs tab 1's listener: it sets tabType to 1, highlights that label and creates the
        // more-like list.
        tv_tab_1.performClick()
        initMusicService()
    }

    /**
     * 初始化Tab数据
     */
    private fun initTabData() {
        // Each branch makes the chosen label red and bold and the other two grey and regular; a
        // tabType outside 0 to 2 changes nothing.
        if (tabType == 0) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_0.setTypeface(Typeface.DEFAULT_BOLD)
            tv_tab_1.setTypeface(Typeface.DEFAULT)
            tv_tab_2.setTypeface(Typeface.DEFAULT)
            return
        }
        if (tabType == 1) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.setTypeface(Typeface.DEFAULT_BOLD)
            tv_tab_0.setTypeface(Typeface.DEFAULT)
            tv_tab_2.setTypeface(Typeface.DEFAULT)
            return
        }
        if (tabType == 2) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_2.setTypeface(Typeface.DEFAULT_BOLD)
            tv_tab_1.setTypeface(Typeface.DEFAULT)
            tv_tab_0.setTypeface(Typeface.DEFAULT)
            return
        }
    }

    /**
     * 话题详情
     */
    private fun getTopicDetail() {
        // Only success is handled; the topic sits two data levels deep, and a null at either level
        // leaves the header unfilled.
        RetrofitRequest.getMusicTalkDetail(talkId.toString()).subscribe(object : Callbackbserver<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>>(this@TopicDetailMusicActivity, BaseResponse::class.java) {
            override fun success(response: BaseResponse<ApiReturnObjectBean<TopicDetailBean>>) {
                if (mShouldIntercept) return
                response.data?.let {
                    it.data?.let {
                        initTopicData(it)
                    }
                }
            }
        })
    }

    /**
     * 展示话题详情数据
     */
    fun initTopicData(topicDetailBean: TopicDetailBean) {
        // For example, a video_count of 35 shows "35个视频"; the cover listener is set here so that
        // it captures this bean.
        mTopicDetailBean = topicDetailBean
        tv_topic_title.text = topicDetailBean.name
        tv_topic_video_num.text = topicDetailBean.video_count.toString() + "个视频"
        GlideUtils.instance.loadImageWithPlace(this@TopicDetailMusicActivity, iv_activity_cover, topicDetailBean.pic_url)
        rl_activity_cover.setOnClickListener {
            // Taps made before the service connects are ignored.
            if (!::serviceBinder.isInitialized) return@setOnClickListener
            // The icon is chosen from the playing state read before this tap toggles or adds
            // anything.
            if (serviceBinder.isPlaying) {
                iv_state.setImageResource(R.drawable.ic_music_item)
            } else {
                iv_state.setImageResource(R.drawable.ic_music_item_play)
            }

            // A non-empty playlist means the track was already added, so the tap only toggles; the
            // first tap adds the topic's audio as a SONG keyed by the topic id.
            if (serviceBinder.playingList.size != 0) {
                serviceBinder.playOrPause()
                return@setOnClickListener
            }
            serviceBinder.addPlayList(SelectedMusicInfo(topicDetailBean.name, topicDetailBean.play_url, MusicType.SONG, topicDetailBean.id.toString()))
        }
    }

    /**
     * 展示更多喜欢
     */
    fun showMoreLike(transaction: FragmentTransaction) {
        // The first call builds the list with type "2" and the topic id and adds it to
        // fl_music_content; later calls only show it.
        mFragmentMoreLike?.let {
            transaction.show(it)
        } ?: let {
            mFragmentMoreLike = TopicDetailMusicFragment("2", talkId.toString())
            mFragmentMoreLike?.let {
                transaction.add(R.id.fl_music_content, it)
            }
        }
        // commitAllowingStateLoss does not throw after the state has been saved, but then the
        // change may not survive a restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 展示最新发布
     */
    fun showNewRelease(transaction: FragmentTransaction) {
        // The same as showMoreLike, except that the list is built with type "1".
        mFragmentNewRelease?.let {
            transaction.show(it)
        } ?: let {
            mFragmentNewRelease = TopicDetailMusicFragment("1", talkId.toString())
            mFragmentNewRelease?.let {
                transaction.add(R.id.fl_music_content, it)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Starts a new transaction and hides whichever list fragments exist yet; the caller must
     * commit it.
     */
    fun hide(): FragmentTransaction {
        val transaction = supportFragmentManager.beginTransaction()
        mFragmentMoreLike?.let {
            transaction.hide(it)
        }
        mFragmentNewRelease?.let {
            transaction.hide(it)
        }
        return transaction
    }

    /**
     * No loading indicator is shown for this view.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getContentView(): Int = R.layout.activity_topic_detail_music

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    private fun initMusicService() {
        LogUtils.debugInfo("initMusicService.....")
        // Starting the service before binding keeps it alive apart from the binding until
        // onDestroy calls stopService.
        musicIntent = Intent(this, MusicService::class.java)
        startService(musicIntent)
        bindService(musicIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(p0: ComponentName?) {
            LogUtils.debugInfo("MusicService onServiceDisconnected.....")
            // serviceBinder is set by then, because this callback only follows a connection.
            serviceBinder.unregisterOnStateChangeListener(listener)
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtils.debugInfo("MusicService onServiceConnected.....")
            // The cast holds only for a binder returned by MusicService.
            serviceBinder = service as MusicService.MusicServiceBinder
            serviceBinder.registerOnStateChangeListener(listener)
        }
    }

    /**
     * These callbacks only log, so the play icon is updated only by the cover click.
     */
    private val listener = object : MusicService.OnStateChangeListenr {
        override fun onPause() {
            com.dalrivio.vebase.LogUtils.d("播放音乐onPause.....")
        }

        override fun onPlay(item: SelectedMusicInfo) {
            com.dalrivio.vebase.LogUtils.d("播放音乐onPlay:$item")
        }

        override fun onPlayProgressChange(played: Long, duration: Long) {
            com.dalrivio.vebase.LogUtils.d("onPlayProgressChange:$played $duration")
        }
    }

    override fun onDestroy() {
        // Set before the rest of the teardown so that a detail response still in flight is
        // dropped.
        mShouldIntercept = true
        super.onDestroy()
        LogUtils.debugInfo("AudioFragment onDestroy...")
        // playOrPause toggles playback, so it is called only while playing. The listener is removed
        // before the service is stopped and unbound.
        if (::serviceBinder.isInitialized) {
            if (serviceBinder.isPlaying) serviceBinder.playOrPause()
            serviceBinder.unregisterOnStateChangeListener(listener)
        }
        // Stopping and then unbinding lets the service end once this activity no longer uses it.
        stopService(musicIntent)
        unbindService(serviceConnection)
    }

}
