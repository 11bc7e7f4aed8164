/*
 * Lets the user choose a background track: a two-tab pager of recommendation fragments, a search
 * box that overlays a search-result fragment, and a started and bound MusicService that previews
 * tracks. Fragments talk to it through LiveDataBus: a bean posted on "key_audio_listen" is added
 * to the service play list, while one on "key_add_audio_fragment" is downloaded and its local copy
 * is posted on "key_add_audio" before the activity finishes. initData must run the service setup,
 * views, listeners, observers and search fragment in that order. onPause and onResume pause and
 * resume playback, and onDestroy pauses it and releases the service.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.MyPagerAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.entity.AudioListBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.release.SearchMusicRealFragment
import com.dy.njyp.mvp.ui.fragment.release.SearchMusicRecommendFragment
import com.dy.njyp.util.AudioDownLoadHelper
import com.dy.njyp.util.IntentUtil
import com.google.android.material.tabs.TabLayout
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.ss.ugc.android.editor.base.music.data.MusicType
import com.ss.ugc.android.editor.base.music.data.SelectedMusicInfo
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.service.MusicService
import kotlinx.android.synthetic.main.activity_music_search.*

class MusicSearchActivity : BaseActivity<CommonPresenter>(),CommonContract.View{

    // Set only when onPause stopped playing music, so onResume restarts playback only if it was
    // the one that paused it.
    private var isPauseStop: Boolean = false
    private var musicIntent: Intent?=null
    // Assigned only in onServiceConnected; any use before the binding completes throws because the
    // property is lateinit.
    private lateinit var serviceBinder:MusicService.MusicServiceBinder
    private var mSearchMusicRealFragment: SearchMusicRealFragment? = null

    companion object  {
        /**
         * Tab titles, in the same order as the two fragments added in initView.
         */
        private val mTitles = arrayListOf("推荐","用过")
        /**
         * Lives in the companion, so every instance shares it; initView clears it before adding,
         * or each opening of the screen would add two more fragments.
         */
        private val mFragments = ArrayList<Fragment>()

        fun show(context: Context) {
            IntentUtil.redirect(context, MusicSearchActivity::class.java, false, null)
        }

    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger graph with this activity as the contract view so the presenter can be
        // injected.
        DaggerCommonComponent.builder().appComponent(appComponent)
            .commonModule(CommonModule(this)).build().inject(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun onCommon() {
        super.onCommon()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        // The service is started and bound before the observers are registered, because the
        // "key_audio_listen" observer calls the binder.
        initMusicService()
        setBaseTopTitle("选择音乐")

        // Swaps the back arrow for a close icon, wrap-content wide and as tall as the top bar.
        iv_base_top_back.setImageResource(R.drawable.ic_close_black)
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        iv_base_top_back.layoutParams = params


        initView()
        initListener()
        observe()
        initSearchFragment()
    }


    private fun observe() {
        LiveDataBus.getInstance().with("key_audio_listen", AudioListBean::class.java)
            .observe(this, Observer {
                // Preview path: the track is queued on the service by its remote play_url, with
                // its numeric id turned into a string.
                serviceBinder.addPlayList(SelectedMusicInfo(it.name, it.play_url, MusicType.SONG, it.id.toString()))
            })

        LiveDataBus.getInstance().with("key_add_audio_fragment", AudioListBean::class.java)
            .observe(this, Observer {
                // Selection path: the track is downloaded first, and only the local file path is
                // passed on, which then closes this screen.
                AudioDownLoadHelper.INSTANCE.downLoadMusic(this, it) { localPath ->
                    postMusicData(SelectedMusicInfo(it.name, localPath, MusicType.SONG, it.id.toString()))
                }
            })
    }


    /**
     * 选择背景音乐
     * @param selectedMusicInfo 选中的音乐
     */
    internal fun postMusicData( selectedMusicInfo: SelectedMusicInfo?) {
        // postValue delivers the value on the main thread later, so observers can still get it
        // after finish() runs.
        LiveDataBus.getInstance().with("key_add_audio", SelectedMusicInfo::class.java).postValue(selectedMusicInfo)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posts null after the default back handling, so the listener on "key_add_audio" learns
        // that no track was chosen.
        LiveDataBus.getInstance().with("key_add_audio", SelectedMusicInfo::class.java).postValue(null)
    }


    private fun initListener() {
        layout_search_view.searchViewOnQueryTextListener = (object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                LogUtils.debugInfo("query=$query")
                // Returning false lets SearchView run its default submit behaviour; the query
                // itself is only logged.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                LogUtils.debugInfo("newText=$newText")
                // Empty or cleared text hides the result container; any other text shows it and
                // starts a search on every keystroke.
                if (newText.isNullOrEmpty()) {
                    fl_content.visibility = View.GONE
                } else {
                    fl_content.visibility = View.VISIBLE
                    // The fragment is created in initSearchFragment, which runs after this
                    // listener is set, hence the null check.
                    if (mSearchMusicRealFragment != null)
                        mSearchMusicRealFragment!!.searchData(newText!!)
                }
                return false
            }
        })
    }

    private fun initView() {
        mFragments.clear()
        mFragments.add(SearchMusicRecommendFragment.newInstance("1"))
        mFragments.add(SearchMusicRecommendFragment.newInstance("2"))
        val myPagerAdapter = MyPagerAdapter(supportFragmentManager, this)
        myPagerAdapter.mFragments = mFragments
        myPagerAdapter.mTabsList = mTitles
        // With two pages, a limit of 2 keeps both fragments alive when switching tabs.
        vp_mine.offscreenPageLimit = 2
        vp_mine.adapter = myPagerAdapter
        mine_tabs.setupWithViewPager(vp_mine)
        for (i in 0..mine_tabs.tabCount) {
            // Each tab gets the adapter's custom view, whose tv_tab_title is what theSelected
            // restyles.
            mine_tabs.getTabAt(i)?.customView = myPagerAdapter.addTabCustomView(i)
        }
        mine_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                theSelected(tab, true)
                // Reports the tab selection to the Sensors Data analytics helper.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                theSelected(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                theSelected(tab, true)
            }
        })
    }


    private fun initSearchFragment() {
        mSearchMusicRealFragment = SearchMusicRealFragment.newInstance()
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        supportFragmentManager.beginTransaction().add(com.hq.hardvoice.R.id.fl_content, mSearchMusicRealFragment!!).commitAllowingStateLoss()
    }

    // Selected tabs get the c_ff2200 colour and bold type. Unselected tabs get the c_c7a7a7a
    // colour and normal type, and their compound drawables are removed. Both use 16sp.
    private fun theSelected(tab: TabLayout.Tab, isSelect: Boolean) {
        if (isSelect) {
            tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(ContextCompat.getColor(this, R.color.c_ff2200))
            tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.typeface = Typeface.DEFAULT_BOLD
            tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(ContextCompat.getColor(this, R.color.c_c7a7a7a))
            tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.typeface = Typeface.DEFAULT
            tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setCompoundDrawables(null, null, null, null)
        }
    }


    private val serviceConnection = object:ServiceConnection{
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtils.debugInfo("MusicService onServiceConnected.....")
            // The cast works only when the service returns its own MusicServiceBinder, meaning it
            // runs in this process.
            serviceBinder = service as MusicService.MusicServiceBinder
            serviceBinder.registerOnStateChangeListener(listener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtils.debugInfo("MusicService onServiceDisconnected.....")
            // Undoes the registration from onServiceConnected so the listener is not kept after
            // the connection is lost.
            serviceBinder.unregisterOnStateChangeListener(listener)
        }

    }


    // Receives playback callbacks from the service and only logs them.
    private val listener = object :MusicService.OnStateChangeListenr{
        override fun onPlayProgressChange(played: Long, duration: Long) {
            com.dalrivio.vebase.LogUtils.d("onPlayProgressChange:$played $duration")
        }
        override fun onPlay(item: SelectedMusicInfo) {
            com.dalrivio.vebase.LogUtils.d("播放音乐onPlay:$item")
        }

        override fun onPause() {
            com.dalrivio.vebase.LogUtils.d("播放音乐onPause.....")
        }
    }


    private fun initMusicService() {
        LogUtils.debugInfo("initMusicService.....")
        musicIntent = Intent(this, MusicService::class.java)
        // Starting as well as binding keeps the service alive apart from this binding;
        // BIND_AUTO_CREATE creates it if it is not running yet.
        startService(musicIntent)
        bindService(musicIntent,serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debugInfo("AudioFragment onDestroy...")
        // Guarded because the connection may never have completed before the activity is
        // destroyed.
        if (::serviceBinder.isInitialized) {
            serviceBinder.pause()
            serviceBinder.unregisterOnStateChangeListener(listener)
        }
        // Stops and unbinds the service that initMusicService started and bound.
        stopService(musicIntent)
        unbindService(serviceConnection)
    }

    // Toggles playback on the service; the service must already be connected.
    fun playOrPause() {
        serviceBinder.playOrPause()
    }

    fun pause() {
        serviceBinder.pause()
    }

    override fun onPause() {
        super.onPause()
        // Toggles only when music is playing, so the toggle acts as a pause. The flag records that
        // for onResume.
        if (::serviceBinder.isInitialized && serviceBinder.isPlaying) {
            playOrPause()
            isPauseStop = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Removes focus from the search box so it is not active when the user returns.
        searchView.clearFocus()
        if (isPauseStop) {
            // Safe to call on the binder here because isPauseStop is set only after it was
            // initialized.
            serviceBinder.playOrPause()
            isPauseStop = false
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_music_search
    }
}
