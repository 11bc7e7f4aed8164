/*
 * Prepares the pages of a three-tab screen. initview refills a list held in the companion object,
 * shared by every instance, with three new VideoFragment instances, and onDestroy empties that
 * list again.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.dy.njyp.mvp.contract.ProgressContract
import com.dy.njyp.mvp.ui.fragment.mine.VideoFragment
import com.google.android.material.tabs.TabLayout
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class ProgressPresenter @Inject constructor(model: ProgressContract.Model, rootView: ProgressContract.View)
    : BasePresenter<ProgressContract.Model, ProgressContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader



    /**
     * Companion members are shared by every ProgressPresenter, so mFragments outlives a single
     * screen; onDestroy clears it so it no longer holds that screen's fragments.
     */
    companion object {
        /**
         * Three entries, the same count as the fragments initview adds.
         */
        private val mTitles = arrayOf("审核中","已发布","审核失败")
        private val mFragments = ArrayList<Fragment>()

    }


    /**
     * The list is cleared first, so a second call, even one from another instance sharing the
     * list, replaces its contents instead of appending. It always ends with exactly three
     * fragments, each a separate VideoFragment.newInstance() result.
     */
    fun initview(context: FragmentActivity, tl6: TabLayout, homeLlVp: ViewPager){
        mFragments.clear()
        mFragments.add(VideoFragment.newInstance())
        mFragments.add(VideoFragment.newInstance())
        mFragments.add(VideoFragment.newInstance())

    }

    override fun onDestroy() {
        mFragments.clear()
        super.onDestroy()
    }

}
