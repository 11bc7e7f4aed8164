/*
 * Shows the user's phone contacts in two lists: contacts already registered, who can be followed,
 * and unregistered contacts, who can be invited by SMS. initData sets up the search bar and both
 * lists, then asks for the contacts permission through EasyPermission, and check asks again with
 * the platform API. Once initViews runs, the contacts are read off the main thread, joined into
 * one text and sent to the server. The server's reply fills the two adapters, and a tap on follow
 * posts a follow event on EventBus. The search bar only logs its text, and its cancel button
 * closes the screen.
 */
package com.dy.njyp.mvp.ui.activity.friend

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.PhoneUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CommonAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.PhoneDto
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.PhoneUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt.init
import com.dy.njyp.widget.LayoutSearchView
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search_friend.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * 查找朋友
 */
class SearchFriendActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Holds the registered contacts who are not the current user, each tagged
     * VH_ADDRESS_BOOK_FOLLOW; it is bound to rv_book_friend.
     */
    var canFriendAdapter: CommonAdapter? = null
    /**
     * Holds the unregistered contacts, each tagged VH_ADDRESS_BOOK_INVITE; it is bound to
     * rv_address_book.
     */
    var bookAdapter: CommonAdapter? = null

    /**
     * Read once in initData, so a later login change is not seen by this screen; its user_id is
     * used to drop the current user from the follow list.
     */
    var userBean: UserBean? = null
    /**
     * Built on an IO thread inside initViews and read by getPhone, so it stays null until
     * initViews has run.
     */
    var p: PhoneUtil? = null

    /**
     * Injects the presenter for this view through the common Dagger component, with this activity
     * as the CommonModule's view.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        hideTitleBar()

        layout_search_view.initQueryHint("搜索好友")

        layout_search_view.searchViewCancelListener = (object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Returning false leaves SearchView's own close handling in place.
        layout_search_view.searchViewOnCloseListener = (object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                return false
            }
        })

        // Both callbacks only log the text and return false, so typing does not filter either list
        // and submit keeps the default SearchView behaviour.
        layout_search_view.searchViewOnQueryTextListener = (object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                LogUtils.debugInfo("query=${query}")
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                LogUtils.debugInfo("newText=${newText}")
                return false
            }

        })

        userBean = SPULoginUtil.getUserInfo()

        canFriendAdapter = CommonAdapter(ArrayList())
        if (canFriendAdapter != null) {
            rv_book_friend.init(LinearLayoutManager(this), canFriendAdapter!!)
        }

        bookAdapter = CommonAdapter(ArrayList())
        rv_address_book.init(LinearLayoutManager(this), bookAdapter!!)


        // Only rows of type VH_ADDRESS_BOOK_FOLLOW react, and only to the attention button; the
        // uid of the tapped row is sent to the follow API.
        canFriendAdapter?.setOnItemChildClickListener { adapter, view, position ->

            if (adapter.getItemViewType(position) == CommonAdapter.VH_ADDRESS_BOOK_FOLLOW) {
                when (view.id) {
                    R.id.tv_address_book_attention -> {
                        val bean = adapter.data[position] as UserBean
                        RetrofitRequest.follow(bean.uid)
                            .subscribe(object :
                                Callbackbserver<BaseResponse<FollowReturnBean>>(this@SearchFriendActivity,BaseResponse::class.javaObjectType) {
                                override fun success(response: BaseResponse<FollowReturnBean>) {
                                    LogUtils.debugInfo("--follow-=" + response)
                                    // Posts the new state under "refresh_page_follow_event", with
                                    // follow_type falling back to 0 when the response carries no
                                    // data.
                                    EventBus.getDefault().post(
                                        MessageEvent(
                                            "refresh_page_follow_event",
                                            FollowEvent(
                                                "1",
                                                bean.uid,
                                                response.data?.follow_type?:0
                                            )

                                        )
                                    )

                                    // Reads the row again by position and changes its follow_type
                                    // in place, so the list item reflects the server's follow
                                    // state.
                                    val beanNew = adapter.data[position] as UserBean
                                    beanNew.follow_type = response.data?.follow_type?:0
                                }

                            }

                            )
                    }
                }
            }
        }
        // For invite rows, the tap on tv_address_book_invite passes the contact's phone and a
        // message with their nick_name to PhoneUtils.sendSms.
        bookAdapter?.setOnItemChildClickListener { adapter, view, position ->

            if (adapter.getItemViewType(position) == CommonAdapter.VH_ADDRESS_BOOK_INVITE) {
                val bean = adapter.data[position] as UserBean
                when (view.id) {
                    R.id.tv_address_book_invite -> {
                        PhoneUtils.sendSms(
                            bean.phone,
                            "您的朋友#" + bean.nick_name + "#正在硬声里跟大牛互动，邀请您一起参与，更有海量干货内容，点击下载硬声参与互动吧！#URL#"
                        )
                    }
                }
            }
        }

        // Starts the permission chain that ends in initViews; nothing is loaded before
        // READ_CONTACTS is granted.
        permisson(this@SearchFriendActivity)
    }

    /**
     * Checks the permission a second time with the platform API. If it is missing, the system
     * dialog is shown with request code 201; if it is held, the contacts are loaded at once.
     */
    fun check() {
        if (ContextCompat.checkSelfPermission( this@SearchFriendActivity, Manifest.permission.READ_CONTACTS) !== PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions( this@SearchFriendActivity, arrayOf(Manifest.permission.READ_CONTACTS), 201)
        } else {
            initViews(this@SearchFriendActivity)
        }
    }

    /**
     * Any result for request code 201 goes on to initViews, whatever grantResults holds.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 201) {
            initViews(this@SearchFriendActivity)
        }
    }

    /**
     * Asks for READ_CONTACTS through EasyPermission. check runs once for each entry that came back
     * GRANT, and a cancel does nothing, so the lists stay empty.
     */
    private fun  permisson(context: Activity){
        EasyPermission.with(context)
            .addPermissions(Manifest.permission.READ_CONTACTS)
            .request(object :PermissionRequestListener{
                override fun onGrant(result: Map<String, GrantResult>) {
                    for ((k, v) in result) {
                        when {
                            v === GrantResult.GRANT -> {
                                LogUtils.debugInfo("--getAddressBookList.currentThread().name-=${Thread.currentThread().name}")
                                check()
                            }
                        }
                    }
                }

                override fun onCancel(stopPermission: String) {
                }
            })
    }

    /**
     * Sends the joined phone text to the server and splits the reply: canFocusOnUser feeds the
     * follow list and unRegisteredUser feeds the invite list.
     */
    private fun getAddressBookList(addressBookStr: String) {
        RetrofitRequest.getAddressBookList(addressBookStr)
            .subscribe(object :
                Callbackbserver<BaseResponse<AddressBookFriendBean>>(this@SearchFriendActivity,BaseResponse::class.javaObjectType) {
                override fun success(response: BaseResponse<AddressBookFriendBean>) {
                    LogUtils.debugInfo("--getAddressBookList-=" + response)

                    // When data is present, both canFocusOnUser.list and unRegisteredUser.list
                    // must also be present, since each is forced with !!.
                    if(null != response.data){
                        val beans = ArrayList<UserBean>()
                        response.data?.canFocusOnUser?.list!!.forEach {
                            it.itemType=CommonAdapter.VH_ADDRESS_BOOK_FOLLOW
                            // Leaves out the entry whose uid equals the logged-in user's user_id,
                            // so a user never sees themselves as someone to follow.
                            if(it.uid!=userBean?.user_id){
                                beans.add(it)
                            }
                        }

                        // If no one can be followed, the header and the list are hidden instead of
                        // showing an empty list.
                        if(beans.isEmpty()){
                            tv_title_top.visibility=View.GONE
                            rv_book_friend.visibility=View.GONE
                        }else{
                            canFriendAdapter?.setList(beans)
                        }

                        // The invite count comes from the server's num field, not from the size of
                        // the list shown below it.
                        tv_rec_num.text="可邀请好友（${response.data?.unRegisteredUser?.num}位）"
                        val books = ArrayList<UserBean>()
                        response.data?.unRegisteredUser?.list!!.forEach {
                            it.itemType=CommonAdapter.VH_ADDRESS_BOOK_INVITE
                            books.add(it)
                        }

                        bookAdapter?.setList(books)
                    }

                }

            })
    }

    /**
     * Builds PhoneUtil on an IO thread and then, on the main thread, reads the phone list in a
     * coroutine. Nothing is sent when the list is empty.
     */
    fun initViews(context: Activity) {
        Observable.create<String> {
            p = PhoneUtil(context)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<String> {
                override fun onComplete() {

                    CoroutineScope(Dispatchers.Main).launch {
                        val phones = getPhone()
                        if (phones.size != 0) {
                            LogUtils.debugInfo("p?.phone?.size=${phones.size}")
                            LogUtils.debugInfo("p?.phone.toString()=${phones.toString()}")
                            // Removes spaces, "+86", dashes and parentheses from the list's text,
                            // so an entry written as "+86 (10) 123-4" becomes "101234". The list's
                            // brackets and commas stay and separate the numbers.
                            val addressBookStr = phones.toString().replace(" ", "").replace("  ", "")
                                .replace("+86", "").replace("-", "").replace("(", "")
                                .replace(")", "")
                            getAddressBookList(addressBookStr)
                        }
                    }
                }

                // The source only completes and never emits, so onComplete is the only callback
                // that does work.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(text: String) {
                }

                // An error while building PhoneUtil is dropped silently, and no request is made.
                override fun onError(e: Throwable) {
                }

            })
    }

    /**
     * Reads p.phone on the IO dispatcher. It needs p to be set first, which initViews does before
     * it launches this.
     */
    private suspend fun getPhone(): List<PhoneDto> =
        withContext(Dispatchers.IO) {
            p?.phone!!
        }


    /**
     * Loading state is not shown on this screen.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Presenter messages are shown as a snackbar.
     */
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
        return R.layout.activity_search_friend
    }

    companion object {
        /**
         * Opens this screen from any Context through IntentUtil.redirect.
         */
        fun show(context: Context) {
            IntentUtil.redirect(
                context,
                SearchFriendActivity::class.java, false, null
            )
        }
    }
}
