/*
 * Shows the phone's contacts as two lists: contacts who have accounts and can be followed, and
 * contacts who can be invited by SMS. On start the activity asks for READ_CONTACTS. Once it is
 * granted, check() either prompts for the permission again or calls getMyAddressbookList, which
 * hands the work to ComExt.updateAddressbook and fills both adapters from the response.
 * Pull-to-refresh also runs check(), so every reload passes through the same permission gate. A
 * follow tap sends a request, posts a MessageEvent on the default EventBus and updates the tapped
 * row in place.
 */
package com.dy.njyp.mvp.ui.activity.msg

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.adapter.CommonAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.AlertDialogUtils
import com.dy.njyp.widget.loadsirbase.EmptyCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.blankj.utilcode.util.PhoneUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus

class AddressBookFriendActivity : BaseActivity<CommonPresenter>(), CommonContract.View {


    /**
     * canFriendAdapter feeds rv_book_friend with followable contacts, and bookAdapter feeds
     * rv_address_book with invitable ones. Both start empty, and each successful load replaces
     * their rows through setList.
     */
    var canFriendAdapter: CommonAdapter? = null
    var bookAdapter: CommonAdapter? = null
    /**
     * The logged-in user, read in initData. Its user_id is compared with each contact's uid so the
     * user's own entry is left out of the followable list.
     */
    var userBean:UserBean?=null

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, AddressBookFriendActivity::class.java, false, null)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger graph with this activity as the CommonModule view, which supplies the
        // CommonPresenter type parameter of BaseActivity.
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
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

    override fun getContentView(): Int {
        return R.layout.activity_address_book_friend

    }

    override fun needStatus(): Boolean {
        return true
    }

    /**
     * Both adapters are created and attached before their listeners are set, and permisson() runs
     * after that, so a quick grant that triggers a load finds the adapters ready.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("通讯录好友")
       userBean= SPULoginUtil.getUserInfo()
        canFriendAdapter = CommonAdapter(ArrayList())
        canFriendAdapter?.apply {
            val view = findViewById<RecyclerView>(R.id.rv_book_friend)
            // Inside apply, this is the adapter, so the activity must be named explicitly for the
            // layout manager.
            ComExt.init(view, LinearLayoutManager(this@AddressBookFriendActivity), this)
        }
        bookAdapter = CommonAdapter(ArrayList())
        val view = findViewById<RecyclerView>(R.id.rv_address_book)
        ComExt.init(view, LinearLayoutManager(this), bookAdapter!!)
        // item type 2451: registered contacts that can be followed, 2450: contacts not yet registered
        canFriendAdapter?.setOnItemChildClickListener { adapter, view, i ->

            when (adapter.getItemViewType(i)) {
                CommonAdapter.VH_ADDRESS_BOOK_FOLLOW -> {
                    //可加好友
                    when (view.id) {
                        R.id.tv_address_book_attention -> {
                            // This local value shadows the field: it is the tapped row, and its
                            // uid is what the follow request sends.
                            val userBean = adapter.data[i] as UserBean
                            RetrofitRequest.follow(userBean.uid).subscribe(object:Callbackbserver<BaseResponse<FollowReturnBean>>(this@AddressBookFriendActivity,BaseResponse::class.java){
                                override fun success(response: BaseResponse<FollowReturnBean>) {
                                    LogUtils.debugInfo("--follow-="+response)

                                 // The event carries "1", the contact's uid and the follow_type
                                 // returned by the server.
                                 EventBus.getDefault().post(MessageEvent("refresh_page_follow_event",FollowEvent("1",userBean.uid,response.data!!.follow_type)))

                                    (adapter.data[i]as UserBean).follow_type = response.data?.follow_type?:0
                                    adapter.notifyItemChanged(i)
                                }

                            })
                        }

                        else -> {}
                    }
                }
            }
        }
        canFriendAdapter?.setOnItemClickListener { adapter, view, i ->
            when (adapter.getItemViewType(i)) {
                // The profile is opened by user_id, which getMyAddressbookList copied from uid
                // when it built the row.
                CommonAdapter.VH_ADDRESS_BOOK_FOLLOW -> UserHomeActivity.show(this, (adapter.data[i] as UserBean).user_id)

                    else -> {}
            }

        }
        bookAdapter?.setOnItemChildClickListener { adapter, view, i ->
            when (adapter.getItemViewType(i)) {
                CommonAdapter.VH_ADDRESS_BOOK_INVITE -> {
                    when (view.id) {
                        R.id.tv_address_book_invite -> {
                            // Opens an SMS to the row's phone number with a fixed invitation text;
                            // nothing is sent to the server.
                            PhoneUtils.sendSms((adapter.data[i] as UserBean ).phone,"我发现\uf9ba一个电子\ufa08业的“抖音”，上面有很多厉害的电子工程师通过视频分享他们的经验，我已经入驻并发\uf9ba一个视频，快来帮我点赞！https://share.example/app")
                        }
                            else -> {}
                    }
                 }
            }
        }
        permisson(this)
        // A pull-to-refresh runs the whole permission check again rather than calling the loader
        // directly.
        var refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        //刷新
        refreshLayout?.setOnRefreshListener {
            check()
        }
    }

    /**
     * Without READ_CONTACTS, a warning dialog is shown. Confirming requests the permission with
     * code 201 and stops the refresh spinner straight away, because the load then starts from
     * onRequestPermissionsResult; cancelling only stops the spinner. With the permission already
     * granted, the list loads at once.
     */
    fun check(){
        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            AlertDialogUtils.getInstance().permissionWarnDialog(this, "获取通讯录好友信息需要获取本地通讯录权限，是否同意?", object : Interface.sureInterface {
                override fun onSure() {
                    ActivityCompat.requestPermissions(this@AddressBookFriendActivity, arrayOf(Manifest.permission.READ_CONTACTS), 201)
                    var refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    refreshLayout?.finishRefresh()
                }

                override fun cancel() {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }


            })
        else        getMyAddressbookList(this)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes other than 201 are ignored.
        when (requestCode) {
            201//通讯录权限
            -> {
               // The load starts only when the contacts permission was granted.
               if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
               getMyAddressbookList(this)

            }
        }
    }
    //权限
    private fun permisson(context: Activity) {
        // Requests READ_CONTACTS at startup. Each permission reported as GRANT calls check(), and
        // since only one permission is added, this gives at most one load. onCancel is empty, so
        // after a denial the lists stay empty until the user pulls to refresh.
        EasyPermission.with(context)
                .addPermissions(Manifest.permission.READ_CONTACTS)
                .request(object : PermissionRequestListener {
                    override fun onGrant(result: Map<String, GrantResult>) {

                         for ((key, value) in result ) {

                          when (value) {
                              GrantResult.GRANT -> {
                                  LogUtils.debugInfo("--getAddressBookList.currentThread().name-="+Thread.currentThread().name);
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
    * Every path that loads data ends here, and the spinner is stopped first in the callback
    * whatever the response holds.
    */
   fun getMyAddressbookList(context: Activity){
        ComExt.updateAddressbook(context, object : com.dy.njyp.util.listeners.AddressbookListener {
            override fun onComplete(response: BaseResponse<AddressBookFriendBean>) {
                var refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                refreshLayout?.finishRefresh()

                LogUtils.debugInfo("--getAddressBookList-="+response)
                LogUtils.debugInfo("--getAddressBookList-="+response)
                when {
                    // A null data field switches the page to the empty state, and the adapters
                    // keep whatever rows they showed before.
                    response.data==null->{
                        showEmpty()

                    }
                    else->{
                        // Moves the load service to its success state after 200 ms.
                        PostUtil.postSuccessDelayed(mBaseLoadService,200L);

                        ArrayList<UserBean>().apply {
                            // Each followable contact is tagged with the follow view type and
                            // given user_id = uid, and the logged-in user is skipped. For example,
                            // with uids 5 and 7 and a logged-in user_id of 7, only contact 5 is
                            // added, with user_id 5.
                            response.data!!.canFocusOnUser?.list!!.forEach {
                                it.itemType = CommonAdapter.VH_ADDRESS_BOOK_FOLLOW
                                if(it.uid!=userBean?.user_id) {
                                    it.user_id=it.uid
                                    this.add(it)
                                }

                            }
                            // An empty result hides the title, the list and the divider without
                            // calling setList, so the adapter keeps its old rows while hidden.
                            when (this.isEmpty()) {
                                true -> {
                                    findViewById<TextView>(R.id.tv_title_top)?.visibility=View.GONE
                                    findViewById<RecyclerView>(R.id.rv_book_friend)?.visibility=View.GONE
                                    findViewById<LinearLayout>(R.id.line)?.visibility=View.GONE
                                }

                                else -> {

                                    findViewById<TextView>(R.id.tv_title_top)?.visibility=View.VISIBLE
                                    findViewById<RecyclerView>(R.id.rv_book_friend)?.visibility=View.VISIBLE
                                    findViewById<LinearLayout>(R.id.line)?.visibility=View.VISIBLE
                                    canFriendAdapter?.setList(this)
                                }
                            }
                        }
                        // The header count comes from the server's num field, not from the size of
                        // the list built below.
                        findViewById<TextView>(R.id.tv_rec_num)?.text = "可邀请好友（${response.data?.unRegisteredUser?.num}位）"
                        var bookList = ArrayList<UserBean>()
                        // Unregistered contacts get the invite view type and are all kept, with no
                        // self-filter.
                        response.data!!.unRegisteredUser?.list!!.forEach {
                            it.itemType = CommonAdapter.VH_ADDRESS_BOOK_INVITE
                            bookList.add(it)
                        }
                        bookAdapter?.setList(bookList)
                    }

                }


            }

        })
    }

    /**
     * 功能 ：没有数据
     */
        fun showEmpty() {

        // Switches the load service to EmptyCallback after a delay, covering the whole content
        // area.
        PostUtil.postCallbackDelayed(mBaseLoadService, EmptyCallback().javaClass);
    }



}
