/*
 * Shows a detail screen for the fid and is_forum values passed to show. It loads the detail with
 * RetrofitRequest.getForumDetail, fills the header (picture, title, counts or description,
 * clickable user names) and then builds a tabbed ViewPager with one PostListFragment per tab.
 * Calls run in this order: initData, then setListener, then getPostDetail, then in success first
 * updateUi and then setTab. mPageReferenceMap maps pager positions to live fragments, so
 * pull-to-refresh can reach the visible page. The refresh spinner stops only when an EventBus
 * MessageEvent of type "refresh_current_page_data_finish" arrives.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.PostDetailBean
import com.dy.njyp.mvp.model.entity.PostTab
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.post.PostListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.vebase.model.RefreshEvent
import com.dalrivio.vebase.span.FixSpannableStringBuilder
import com.dalrivio.vebase.text.ClickableMovementMethod
import kotlinx.android.synthetic.main.activity_plate_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostDetailActivity  : BaseActivity<CommonPresenter>(), CommonContract.View {


    companion object {
        /**
         * Both arguments are stored under the keys "fid" and "is_forum", and the lazy fid and type
         * properties read them back from the intent.
         */
        fun show(context: Context?, fid:String, is_forum:String) {
            val bundle = Bundle()
            bundle.putString("fid", fid)
            bundle.putString("is_forum", is_forum)
            IntentUtil.redirect(context, PostDetailActivity::class.java, false, bundle)

        }
    }
    override fun onCommon() {
        super .onCommon()
    }

    /**
     * Builds the Dagger component with this activity passed to CommonModule, then injects into
     * this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }
    /**
     * Reads the intent on first use. A missing extra becomes "", and that empty value is still
     * sent to getForumDetail.
     */
    private val fid by lazy {
        intent.getStringExtra("fid")?:""
    }

    /**
     * A null or empty extra falls back to "2". updateUi only checks for "1", so every other value,
     * such as "2", gets the 102dp picture, the desc text and the "组长：" prefix.
     */
    private val type by lazy {
        intent.getStringExtra("is_forum").takeIf { !it.isNullOrEmpty() }?:"2"
    }

    var mTabPageAdapter: FragmentStatePagerAdapter? = null
    /**
     * Backs getCount, getPageTitle and getItem. Each successful response clears it and refills it
     * before setTab runs.
     */
    val mPostTab: ArrayList<PostTab> = ArrayList()

    /*
    按位置记录已创建的页面
     */
    private val mPageReferenceMap = HashMap<Int, PostListFragment>()

    private var mIsNotify = false

    /**
     * setTab runs only after a network success, so until then vp_article has no adapter and
     * pull-to-refresh finds nothing in mPageReferenceMap.
     */
    override fun initData(savedInstanceState: Bundle?) {
      super.initData(savedInstanceState)
      setStatusBar(R.color.c_ffffff)
      setListener()
        getPostDetail()
    }


    override fun getContentView(): Int = R.layout.activity_plate_detail

    /*
   重新设置Tab
     */
    private fun setTab() {
        // A new adapter is created on each call and replaces the pager's adapter.
        mTabPageAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Each page is built from fid, type and its tab's special value. It is recorded by
                // position so setListener can find it.
                val fragment = PostListFragment(fid,type,mPostTab[position].special)
                mPageReferenceMap[position] = fragment
                return fragment
            }

            // Pages restored by the pager after recreation skip getItem, so they are recorded here.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = super.instantiateItem(container, position)
                (item as? PostListFragment)?.let { mPageReferenceMap[position] = it }
                return item
            }

            override fun getCount(): Int {
                return mPostTab.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mPostTab[position].tab
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
                // position失效
                mPageReferenceMap.remove(position)
            }

            // While mIsNotify is false, every page reports POSITION_UNCHANGED.
            // notifyDataSetChanged then updates the count and titles but keeps the fragments that
            // already exist. POSITION_NONE would make the pager drop them and create them again.
            override fun getItemPosition(`object`: Any): Int {
                return if (mIsNotify) {
                    PagerAdapter.POSITION_NONE
                } else {
                    PagerAdapter.POSITION_UNCHANGED
                }
            }
        }

        vp_article.adapter = mTabPageAdapter
        plate_tabs.setupWithViewPager(vp_article)
        // With the current item at 0 and a limit of 5, pages 0 to 5 are created. So with six tabs
        // or fewer, each page is in the map after setup.
        vp_article.offscreenPageLimit = 5
        vp_article.currentItem = 0
        plate_tabs.getTabAt(0)?.select() //选中第一个
        mTabPageAdapter!!.notifyDataSetChanged()
    }

    private fun getPostDetail(){
        RetrofitRequest.getForumDetail(fid,type).subscribe(object :
            Callbackbserver<BaseResponse<PostDetailBean>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<PostDetailBean>) {
                // Clearing first stops a repeated response from adding duplicate tabs. If tab_list
                // is null, the list stays empty, the pager gets zero pages and the tab strip's
                // visibility is left as it was.
                mPostTab.clear()
                response.data?.tab_list?.let {
                    // With a single tab, for example, there is nothing to switch between, so both
                    // the tab strip and the divider are hidden.
                    if (it.size <= 1){
                        plate_tabs.visibility = View.GONE
                        v_line.visibility = View.GONE
                    }else{
                        plate_tabs.visibility = View.VISIBLE
                        v_line.visibility = View.VISIBLE
                    }
                    mPostTab.addAll(it)
                }
                updateUi(response.data)
                setTab()
            }
        })
    }

    /*
    更新UI
     */
    private fun updateUi(postDetailBean: PostDetailBean?){
        postDetailBean?.let {
            setBaseTopTitle("")

            GlideUtils.getInstance()
                .loadImageWithFade(this, iv_pic, it.pic_url)

            tv_title.text = it.title

            // Type "1" always shows the daily and total post counts. Otherwise desc is shown only
            // when it is non-empty, and if it is empty tv_num keeps its layout visibility.
            if (type == "1"){
                tv_num.visibility = View.VISIBLE
                tv_num.text = "今日更新：${it.today_posts}   总贴：${it.total_posts}"
            }else{
                if (it.desc.isNotEmpty()){
                    tv_num.visibility = View.VISIBLE
                    tv_num.text = it.desc
                }
            }

            // The cast assumes iv_pic sits in a LinearLayout. Width and height get the same pixel
            // value, so the picture is square: 80dp for type "1", otherwise 102dp.
            val params = iv_pic.layoutParams as LinearLayout.LayoutParams
            val width = MvpUtils.dip2px( if (type == "1") 80F else 102f)
            params.width = width
            params.height = width
            iv_pic.layoutParams = params


            // The lambda is inline, so the early return on an empty list leaves updateUi, and
            // tv_name keeps its layout visibility.
            it.forum_users?.let {bean->
                if (bean.isEmpty()) return
                tv_name.visibility = View.VISIBLE
                var builder: FixSpannableStringBuilder
                if (type == "1"){
                    builder = FixSpannableStringBuilder("版主：")
                }else{
                    builder = FixSpannableStringBuilder("组长：")
                }
                bean.forEach {user->
                    val span = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Opens WebViewActivity with this user's nick_name and url. The same
                            // ClickableSpan also reports the click to the Sensors auto-track
                            // helper.
                            WebViewActivity.show(this@PostDetailActivity, user.nick_name, user.url, false, true)
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#1585FF")
                            ds.isUnderlineText = false //不加下划线
                            ds.setFakeBoldText(false) //不加粗
                        }

                    }
                    // Each name is added as nick_name plus two spaces. For example, after "版主："
                    // (length 3) the name "Ann" gives start 3 and length 8, so the span covers 3
                    // to 7, which is "Ann" and one space.
                    val start = builder.length
                    builder.append(user.nick_name+"  ")
                    // 点击范围不含末尾空格
                    builder.setSpan(span, start, builder.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                tv_name.text = builder
                // The text view needs this movement method, otherwise the ClickableSpans never get
                // taps.
                tv_name.movementMethod = ClickableMovementMethod.getInstance()
            }

        }
    }

    /*
   下拉刷新当前页
    */
    private fun setListener() {
        mSmartRefreshLayout.setOnRefreshListener {
            // Only pages that the adapter has instantiated are in the map, so refresh does nothing for a page
            // that isn't there. The refresh indicator only stops when the finish event arrives.
            mPageReferenceMap[vp_article.currentItem]?.refresh()
        }
    }


    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Messages from the presenter are shown as a snackbar. The loading and killMyself callbacks do
     * nothing here.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }


    /**
     * Delivered on the main thread. Only the "refresh_current_page_data_finish" type stops the
     * spinner; every other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFinish(event: MessageEvent<RefreshEvent>){
        when(event.type){
            "refresh_current_page_data_finish"-> {
               mSmartRefreshLayout?.finishRefresh()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the default EventBus after super.onDestroy, so refreshFinish gets no
        // more events.
        EventBus.getDefault().unregister(this)
    }





}
