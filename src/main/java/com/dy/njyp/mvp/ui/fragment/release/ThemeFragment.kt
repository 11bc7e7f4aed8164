/*
 * Shows one topic or ad card built from a ReleaseBean passed in the arguments. initData fills in
 * the cover, name, ad tag and camera button, then initListener wires up the clicks. A bean with
 * type 0 is handled as an ad: its camera button is hidden. Tapping its cover runs PushJumpUtils on
 * its extras as JSON and reports the click through advertLog. For any other type, the cover opens
 * TopicDetailActivity instead.
 */
package com.dy.njyp.mvp.ui.fragment.release

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.RoundAngleImageView
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * 选择话题
 */

class ThemeFragment : BaseFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Set once in initData from the "bean" argument and read by both click handlers.
     */
    private var mReleaseBean: ReleaseBean? = null

    companion object {
        /**
         * putSerializable stores the bean in the bundle, and initData reads it back under the same
         * "bean" key.
         */
        fun newInstance(bean: ReleaseBean) = ThemeFragment().apply {
            arguments = Bundle().apply {
                putSerializable("bean", bean)
            }
        }
    }

    override fun onCreateFragmentView() = R.layout.fragment_theme

    override fun onCommon() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder().appComponent(appComponent).commonModule(CommonModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The rest of this method and the camera click use the bean with !!, so the fragment
        // expects to be built through newInstance.
        mReleaseBean = arguments?.getSerializable("bean") as ReleaseBean?
        GlideUtils.getInstance().loadImageWithPlace(mContext, requireView().findViewById(R.id.iv_cover), mReleaseBean!!.talk_cover)
        requireView().findViewById<TextView>(R.id.tv_name).text = mReleaseBean?.name
        // The ad tag shows only when advert_logo is 1; the camera button is hidden only when type
        // is 0.
        requireView().findViewById<ImageView>(R.id.iv_ad_tag).visibility = if (mReleaseBean?.advert_logo == 1) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_camera).visibility = if (mReleaseBean?.type == 0) View.GONE else View.VISIBLE
        initListener()
    }

    private fun initListener() {
        // After the tracking event, tourist users stop here; others open the preview with "1" plus
        // the topic name and its id as a string.
        requireView().findViewById<TextView>(R.id.tv_camera).setOnClickListener {
            SensorDataManager.postVideo("拍摄页-话题-拍这个")
            if (LoginUtils.checkIsTourist(mContext))
                return@setOnClickListener
            PreviewPageManager.openPreviewCheck(requireActivity(), "1", mReleaseBean!!.name, mReleaseBean!!.id.toString())
        }
        requireView().findViewById<RoundAngleImageView>(R.id.iv_cover).setOnClickListener {
            mReleaseBean?.let {
                if (it.type == 0) {
                    // The extras are turned into JSON for PushJumpUtils, then the click is logged
                    // with button "1".
                    PushJumpUtils.doNext(mContext, GsonUtils.toJson(it.extras))
                    advertLog(it.id.toString(), "1")
                } else {
                    TopicDetailActivity.show(
                            requireContext(),
                            it.id,
                            it.name,
                            "1"
                    )
                }
            }

        }
    }

    /**
     * Sends the ad click log; the success callback is empty, so the response is not used.
     */
    private fun advertLog(advert_id: String, button: String) {
        RetrofitRequest.advertLog(advert_id, button)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<Any>) {
                    }
                })
    }

}
