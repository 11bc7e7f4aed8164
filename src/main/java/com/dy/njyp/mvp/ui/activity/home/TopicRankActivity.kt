/*
 * Shows a tabbed screen of rankings. show() puts a RankingBean into the launch intent, and the
 * activity reads its list lazily. It builds one TopicRankFragment and one tab title for each
 * entry, then joins them to the ViewPager through MyPagerAdapter and TabLayout. A selection
 * listener restyles each tab's custom title, and selecting tab 0 at the end gives the first tab
 * the selected style. Dagger supplies the CommonPresenter, and the View callbacks hand messages
 * and navigation to ArmsUtils or finish().
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.MyPagerAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.entity.RankingBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.home.TopicRankFragment
import com.dy.njyp.util.IntentUtil
import com.google.android.material.tabs.TabLayout
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_topic_rank.*

class TopicRankActivity:  BaseActivity<CommonPresenter>(), CommonContract.View {

    // Each instance of this screen holds its own list of pages. initView clears it before filling it.
    private val mFragments = arrayListOf<Fragment>()

    companion object {
        // The bean is stored under the key "rankingBean", which is the same key mRankingList reads
        // back.
        fun show(context: Context?, rankingBean: RankingBean) {
            val bundle = Bundle()
            bundle.putSerializable("rankingBean", rankingBean)
            IntentUtil.redirect(context, TopicRankActivity::class.java, false, bundle)
        }
    }

    // This is first read inside initView. The cast throws if the activity was started without a
    // "rankingBean" extra, so it must be opened through show().
    private val mRankingList by lazy {
        (intent.getSerializableExtra("rankingBean") as RankingBean).list
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Passes this activity to CommonModule as the contract view, then injects this activity's
        // fields.
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The status bar and title are set before initView builds the pages.
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("硬声榜单")
        initView()
    }

    private fun initView() {
        mFragments.clear()
        // titles and mFragments grow in step, so tab i labels page i; for example, three ranking
        // entries give three pages and three titles.
        val titles = arrayListOf<String>()
        mRankingList.forEach {
            titles.add(it.name)
            mFragments.add(TopicRankFragment.newInstance(it.content))
        }
        val bestSoundAdapter = MyPagerAdapter(supportFragmentManager, this)
        bestSoundAdapter.mFragments = mFragments
        bestSoundAdapter.mTabsList = titles
        // Keeps up to two pages on each side of the current one, so with three rankings every page
        // stays loaded while switching.
        vp_mine.setOffscreenPageLimit(2)
        vp_mine.adapter = bestSoundAdapter
        // This creates the tabs from the adapter, so their custom views can only be set after this
        // call.
        mine_tabs.setupWithViewPager(vp_mine)
        // Replace each tab's default view with the adapter's custom tab view
        for (i in 0..mine_tabs.tabCount) {
            mine_tabs.getTabAt(i)?.customView = bestSoundAdapter.addTabCustomView(i)
        }
        // The listener is added after the custom views exist, because theSelected looks up the
        // title inside customView.
        mine_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                theSelected(tab,true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                theSelected(tab,false)
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                theSelected(tab,true)
            }
        })
        // Does nothing when the ranking list is empty, since there is then no
        // tab 0.
        mine_tabs.getTabAt(0)?.select()
    }
    // Both branches use 16sp, so selection changes only colour and weight, and the unselected
    // branch also clears compound drawables. A tab with no custom view or no tv_tab_title is left
    // unchanged.
    private fun theSelected(tab: TabLayout.Tab , isSelect: Boolean) {
        if (isSelect){
            val tabView = tab.customView?.findViewById(R.id.tv_tab_title) as TextView?
            tabView?.let {
                it.setTextColor(ContextCompat.getColor(this,  R.color.c_ff2200))
                it.typeface = Typeface.DEFAULT_BOLD
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
            }
        }else{
            val tabView = tab.customView?.findViewById(R.id.tv_tab_title) as TextView?
            tabView?.let {
                it.setTextColor(ContextCompat.getColor(this,  R.color.c_c7a7a7a))
                it.typeface = Typeface.DEFAULT
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
                it.setCompoundDrawables(null,null,null,null)
            }
        }
    }
    // These callbacks let the presenter show text, start screens or close this one.
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.activity_topic_rank
    }
}
