/*
 * Hosts the screen for one live item: it reads a LiveBean from its arguments and, once it is both
 * initialized and visible to the user, fetches the item's detail and swaps a child fragment into
 * the container. The child depends on live_status: "1" gets a reserve page, "2" gets a live page,
 * and any other value gets a replay page. The isInit and mIsVisibleToUser flags together gate the
 * fetch. The fetch runs whichever arrives second, initData or setUserVisibleHint(true), because
 * visibility can be reported before the view exists. When the page becomes invisible, the child
 * fragments it holds are stopped and removed. mIsDestroy keeps late network results from touching
 * a destroyed view.
 */
package com.dy.njyp.mvp.ui.fragment.live

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.palette.graphics.Palette

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.PicassoUtils
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.fragment_live_container.*

class LiveContainerFragment : BaseFragment<CommonPresenter>(), CommonContract.View {

    // Read lazily on first access from the key that newInstance writes. It throws if the fragment
    // was created without arguments.
    val liveBean:LiveBean by lazy {
        requireArguments().getSerializable("liveBean") as LiveBean
    }

    // These references are kept so destroyFragment can call destroyThis on the child and remove it
    // when the page scrolls out of view.
    private var mReserveFragment:ReserveFragment?=null
    private var mLiveFragment:LiveFragment? =null
    private var mReplayFragment:ReplayFragment? = null

    override fun onCreateFragmentView()= R.layout.fragment_live_container

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {
    }

    //沉浸式处理toolbar
    override fun initData(savedInstanceState: Bundle?) {
        StatusBarUtil.setImmersiveWhite(this, fl_container,1f, R.color.transparent)
        // Set only after the immersive setup, so lazyLoad can't start a fetch before the view is
        // ready.
        isInit = true



        loadContainerBg(liveBean.live_img)
        lazyLoad()

    }

    private fun loadContainerBg(url:String){
    }

    // Palette works asynchronously and picks the first swatch family that exists.
    // Color.TRANSPARENT is the default that marks a swatch as missing. For example, with no
    // dark-vibrant swatch but a dark-muted one, the gradient runs from dark muted to muted. The
    // last branch uses the light muted and light vibrant pair.
    private fun getColorFromBitmap(resource:Bitmap) {

        Palette.from(resource)
            .generate(object : Palette.PaletteAsyncListener {
                override fun onGenerated(palette: Palette?) {


                    if(palette == null) {

                        return
                    }
                    //1.首选DarkVibrantColor即深亮色
                    //Vibrant 主要
                    when {
                        palette.getDarkVibrantColor(Color.TRANSPARENT) != Color.TRANSPARENT -> {
                            createLinearGradientBitmap(palette.getDarkVibrantColor(Color.TRANSPARENT),
                                palette.getVibrantColor(Color.TRANSPARENT))
                        }
                        palette.getDarkMutedColor(Color.TRANSPARENT) != Color.TRANSPARENT -> {
                            createLinearGradientBitmap(palette.getDarkMutedColor(Color.TRANSPARENT),
                                palette.getMutedColor(Color.TRANSPARENT))
                        }
                        else -> {
                            createLinearGradientBitmap(palette.getLightMutedColor(Color.TRANSPARENT),
                                palette.getLightVibrantColor(Color.TRANSPARENT))
                        }
                    }

                }

            })
    }

    // Draws a vertical gradient from darkColor at the top to color at the bottom into a bitmap the
    // size of iv_bg. iv_bg must already be laid out, because Bitmap.createBitmap throws on a zero
    // width or height. CLAMP holds the end colors past the gradient's edges.
    private fun createLinearGradientBitmap(darkColor:Int, color:Int) {
        //过渡色
        val colors = intArrayOf(darkColor,color)
        //渐变层
        val linearGradientBitmap = Bitmap.createBitmap(iv_bg.width,iv_bg.height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas()
        val paint = Paint()
        canvas.setBitmap(linearGradientBitmap)
        //设置背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        //设置渐变方向
        paint.shader = LinearGradient(0f, 0f, 0f,
            linearGradientBitmap.height.toFloat(), colors[0], colors[1], Shader.TileMode.CLAMP)
        canvas.drawRect(RectF(0f, 0f, linearGradientBitmap.width.toFloat(), linearGradientBitmap.height.toFloat()), paint)
        iv_bg.setImageBitmap(linearGradientBitmap)
    }


    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun hideLoading() {
    }

    fun getFrameLayout(): FrameLayout = fl_container


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
    override fun onDetach() {
        super.onDetach()
    }

    // Both of these must be true for lazyLoad to request data.
    private var isInit = false
    var mIsVisibleToUser = false

    companion object {

        /**
         * Stores the bean under the same key that liveBean reads.
         */
        fun newInstance(bean: LiveBean): LiveContainerFragment {
            val fragment = LiveContainerFragment()
            val bundle = Bundle()
            bundle.putSerializable("liveBean", bean)
            fragment.arguments = bundle
            return fragment
        }
    }


//销毁时当前fragment时会调用onDestroyView -- onDetach
    private var mIsDestroy = false

    override fun onDestroyView() {
        // Once this is set, getLiveDetail's success callback drops its response. Nothing here
        // resets it.
        mIsDestroy = true
        super.onDestroyView()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The flag is updated first so that destroyFragment and lazyLoad both see the new value.
        // When the page is hidden, its children are torn down. When it is shown, the detail is
        // fetched again and a new child is installed.
        this.mIsVisibleToUser = isVisibleToUser
        //懒加载fragment 在fragment可见时加载数据。
        destroyFragment()
        lazyLoad()
    }

    private fun lazyLoad() {
        if (!isInit || !mIsVisibleToUser) {
            return
        }

        getLiveDetail(liveBean)


    }

    fun visiblePoster() {

    }

    // This does nothing while the page is visible. Each child is stopped, removed in its own
    // transaction and then nulled, so a repeated call skips it.
    fun destroyFragment() {
        //滑动的时候销毁其他的
        if(!mIsVisibleToUser) {
            visiblePoster()
            //停止加载
            mReserveFragment?.let {
                it.destroyThis()
                childFragmentManager.beginTransaction().remove(it).commit()
                mReserveFragment = null
            }

            mLiveFragment?.let {
                it.destroyThis()
                childFragmentManager.beginTransaction().remove(it).commit()
                mLiveFragment = null
            }

            mReplayFragment?.let {
                it.destroyThis()
                childFragmentManager.beginTransaction().remove(it).commit()
                mReplayFragment = null
            }
        }
    }


    fun getLiveDetail(bean:LiveBean) {
        visiblePoster()
        RetrofitRequest.getLiveDetail(bean.live_id)
            .subscribe(object :Callbackbserver<BaseResponse<LiveBean>>(mContext,
            BaseResponse::class.java){
            override fun success(response: BaseResponse<LiveBean>) {
                if(mIsDestroy){
                    return
                }

                // needReLoadUrl is copied from the bean passed in onto the fetched bean before it
                // is handed to updateFragment.
                response?.data?.apply {
                    //传递bean
                    needReLoadUrl = bean.needReLoadUrl
                    updateFragment(this)
                }
            }
        })

    }

    // replace swaps out whatever child currently sits in the container. commitAllowingStateLoss
    // lets the commit go through even after state has been saved. For example, live_status "2"
    // installs LiveFragment, while "3" or an unknown value falls through to ReplayFragment.
    fun updateFragment(bean:LiveBean) {
        //回调直播在线状态
        when(bean.live_status){
            //预约
            "1" -> {
                mReserveFragment = ReserveFragment.newInstance(bean)
                childFragmentManager.beginTransaction()?.
                    replace(com.hq.hardvoice.R.id.fl_container, mReserveFragment!!)
                    ?.commitAllowingStateLoss()
                return
            }
            "2" -> {
                mLiveFragment = LiveFragment.newInstance(bean)
                childFragmentManager.beginTransaction()?.
                    replace(com.hq.hardvoice.R.id.fl_container, mLiveFragment!!)
                    ?.commitAllowingStateLoss()
                return
            }

        }
        //回放
        mReplayFragment = ReplayFragment.newInstance(bean)
        childFragmentManager.beginTransaction()?.
            replace(com.hq.hardvoice.R.id.fl_container, mReplayFragment!!)
            ?.commitAllowingStateLoss()
    }

    fun updatePoster(bean:LiveBean) {
        // Shows the poster and loads live_img into it with Glide.
        iv_poster.visibility = View.VISIBLE
        GlideUtils.instance.loadImage(mContext,
            iv_poster, bean.live_img)
    }

    fun updatePosterOffLine(bean:LiveBean) {
        // Hides the poster while a blurred live_img is still loaded into it through Picasso.
        iv_poster.visibility = View.GONE
        PicassoUtils.loadImageBlur(mContext,iv_poster,bean.live_img)
    }
}
