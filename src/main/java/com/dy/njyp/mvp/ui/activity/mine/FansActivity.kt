/*
 * Shows a two-tab screen of a user's following and fans lists, with the counts passed by show() in
 * the tab labels. initTabs reads the extras and fills mTabsList and mFragments in matching order,
 * and startTab opens the tab named by tabType. On the logged-in user's own lists, a right-side
 * icon leads to the address book friend screen. getMyUserInfo can refresh the counts from the
 * server.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.common.KeyStatus
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseTabActivity
import com.dy.njyp.mvp.ui.fragment.mine.FansListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class FansActivity : BaseTabActivity<CommonPresenter>(), CommonContract.View, ChangeTabTitleTxtListener {
    /**
     * Filled from the intent in initTabs. userId is also passed to both fragments and is the id
     * getMyUserInfo fetches.
     */
    var userId : String = ""
    var nickname = ""
    var fans : Int = 0
    var followers : Int = 0
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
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

    override fun changeText(type: String, total : String) {
    }

    override fun isTabCustomView(): Boolean {
        return true
    }

    override fun initTabs() {
        setStatusBar(R.color.c_ffffff)

        userId = intent.getStringExtra("uid") ?: ""
        nickname = intent.getStringExtra("nickname") ?: ""
        fans = intent.getIntExtra("fans", 0)
        followers = intent.getIntExtra("followers", 0)
        setBaseTopTitle(nickname)
        // The add-friend icon appears only when userId equals the stored user's user_id;
        // onClickRight repeats the same check before acting.
        if (SPULoginUtil.getUserInfo() != null && userId == SPULoginUtil.getUserInfo().user_id){
            setBaseTopRightIcon(R.drawable.ic_add_friend_b)
        }
        // Index 0 is the following tab and index 1 the fans tab. The fragments below use type "0"
        // and "1" in the same order, and getMyUserInfo overwrites the labels by these indexes.
        mTabsList.add("关注 $followers")
        mTabsList.add("粉丝 $fans")


        mFragments.add(FansListFragment("0",userId))
        mFragments.add(FansListFragment("1",userId))
    }

    override fun onClickRight() {
        if (SPULoginUtil.getUserInfo() != null && userId == SPULoginUtil.getUserInfo().user_id)
        YSExt.toAddressbookFriends(this)
    }

    override fun startTab() {
        //2.为ViewPage设置默认显示的fragments
        if (tabType == "0")
            getTabAt(0)
        else
            getTabAt(1)
    }

    /**
     * 获取本人的数量
     */
    fun getMyUserInfo(){
        // The response is saved as the stored user info, then both labels are rewritten and the
        // adapter notified. A null data field throws at the !! after it has been saved, and
        // mTabPageAdapter must already exist.
        RetrofitRequest.getUserInfo(userId)
            .subscribe(object :  Callbackbserver<BaseResponse<UserBean>>(this,
                    BaseResponse::class.java){
                override fun success(response: BaseResponse<UserBean>) {
                    SPULoginUtil.setUserInfo(response.data)
                    mTabsList.set(0, "关注 ${response.data!!.followers}")
                    mTabsList.set(1, "粉丝 ${response.data!!.fans}")
                    mTabPageAdapter!!.notifyDataSetChanged()
                }
            })
    }



    companion object {
        /**
         * A null nickname, fans or followers value becomes an empty string or 0 before going into
         * the bundle.
         */
        fun show(context: Context, tabType: String = "0", uid: String = "", nickname: String? = "", fans : Int? = 0, followers : Int? = 0 ){
            val bundle = Bundle()
            bundle.putString(KeyStatus.TAB_TYPE.name, tabType)
            bundle.putString("uid", uid)
            bundle.putString("nickname", nickname ?: "")
            bundle.putInt("fans", fans ?: 0)
            bundle.putInt("followers", followers ?: 0)
            IntentUtil.redirect(context, FansActivity::class.java, false, bundle)
        }
    }
}
