/*
 * Loads one user's application and technical tags by user id and shows them in two wrapping tag
 * grids, which the owner can reorder, remove from and save. getUserInfo fetches the user; on
 * success fixData refills the two shared lists that back both TagAdapters, and initUi then sets
 * the title and buttons from canEdit, canDrag and user_type and refreshes both grids. Both
 * adapters must exist before any response arrives, because the callback dereferences them with !!.
 * A long press enters edit mode when dragging is allowed, and the top-right button saves both
 * lists as comma-joined ids.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.TagAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3OPTActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.ItemDragCallback
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import kotlinx.android.synthetic.main.activity_user_field.*

class UserFieldActivity : BaseActivity<CommonPresenter>(),
    CommonContract.View {
    companion object {
        /**
         * Passes no bundle, so no extras are set: canEdit and canDrag read false and userId falls
         * back to "".
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, UserFieldActivity::class.java, false, null)
        }

        /**
         * The default user_id is read from the stored login info at call time. The bundle keys
         * must match the ones the lazy properties below read.
         */
        fun show(
            context: Context,
            canEdit: Boolean = false,
            canDrag: Boolean = false,
            user_id: String = SPULoginUtil.getUserInfo().user_id
        ) {
            val bundle = Bundle().apply {
                putBoolean("canEdit", canEdit)
                putBoolean("canDrag", canDrag)
                putString("user_id", user_id)
            }
            IntentUtil.redirect(context, UserFieldActivity::class.java, false, bundle)
        }
    }

    override fun onCommon() {
        super.onCommon()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    // Nullable but assigned in initData; later code uses !! on the assumption that initData has
    // already run.
    private var mApplicationTagAdapter: TagAdapter? = null
    private var mTechnicalTagAdapter: TagAdapter? = null
    // Replaced on every successful fetch and null until the first one, so
    // showNewUserStep3OPTActivity does nothing before data arrives.
    private var mUserInfo: UserBean? = null
    // Lazy, so the intent is read on first use; a missing extra yields false.
    private val canEdit by lazy { intent.getBooleanExtra("canEdit", false) }
    private val canDrag by lazy { intent.getBooleanExtra("canDrag", false) }
    private val userId by lazy { intent.getStringExtra("user_id") ?: "" }


    // Returns the layout id for the base class to inflate. The slide-in animation here pairs with
    // the slide-out in finish.
    override fun initView(savedInstanceState: Bundle?): Int {
        overridePendingTransition(R.anim.in_bottom_to_top, R.anim.anim_no)
        return R.layout.activity_user_field

    }

    // The adapters are built before getUserInfo is called because its success callback ends in
    // initUi, which notifies both adapters.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        //沉浸式状态栏
        StatusBarUtil.setImmersive(this, top_layout)

        //初始化监听
        initListener()
        //初始化
        initApplicationTagAdapter()
        initTechnicalTagAdapter()

        //获取用户数据
        getUserInfo()

    }

    // The same list instances are handed to the adapters and are only mutated in place, so the
    // grids see every change without being reassigned.
    val application = mutableListOf<TagBean>()
    val technical = mutableListOf<TagBean>()

    // fixData must run before initUi, because initUi appends placeholders to the lists that
    // fixData has just refilled.
    private fun getUserInfo() {
        RetrofitRequest.getUserInfo(userId)
            .subscribe(object :
                Callbackbserver<BaseResponse<UserBean>>(
                    this,
                    BaseResponse::class.java
                ) {
                override fun success(t: BaseResponse<UserBean>) {
                    mUserInfo = t.data
                    fixData()
                    initUi()
                }
            })
    }

    private fun initUi() {
        // Three modes: another user's view with no editing, the owner with dragging (edit icon
        // shown unless user_type is 3, 4 or 5), and the owner without dragging.
        if (!canEdit) {
            tv_base_top_title.text = "Ta的领域"
            tv_base_top_title_remind.visibility = View.GONE
            iv_edit.visibility = View.GONE
            tv_base_top_right.visibility = View.GONE
        } else {
            if (canDrag) {
                tv_base_top_title.text = "我的领域"
                tv_base_top_title_remind.visibility = View.VISIBLE
                iv_edit.visibility =
                    if (mUserInfo!!.user_type == 5 || mUserInfo!!.user_type == 4 || mUserInfo!!.user_type == 3)
                        View.GONE
                    else View.VISIBLE
                tv_base_top_right.visibility = View.GONE

            } else {
                tv_base_top_title.text = "我的领域"
                tv_base_top_title_remind.visibility = View.GONE
                iv_edit.visibility = View.GONE
                tv_base_top_right.visibility = View.GONE
                // Because fixData clears the lists on each fetch, placeholders never pile up
                // across resumes. For example, 3 tags become 4 items, while 5 tags get no
                // placeholder.
                if (!(mUserInfo!!.user_type == 5 ||
                            mUserInfo!!.user_type == 4 ||
                            mUserInfo!!.user_type == 3)
                ) {
                    // one empty placeholder tag per list while below five entries
                    if (application.size < 5) {
                        val emptyBean = TagBean()
                        application.add(emptyBean)
                    }
                    if (technical.size < 5) {
                        val emptyBean = TagBean()
                        technical.add(emptyBean)
                    }
                }
            }
        }
        // Runs in every mode so the grids reflect the refilled lists.
        mApplicationTagAdapter!!.notifyDataSetChanged()
        mTechnicalTagAdapter!!.notifyDataSetChanged()
    }

    private fun initApplicationTagAdapter() {
        // The adapter holds the activity's application list, not a copy of it.
        mApplicationTagAdapter = TagAdapter(this, application)
        mApplicationTagAdapter!!.isTran = true
        mApplicationTagAdapter?.apply {
            rv_application.layoutManager =
                FlexboxLayoutManager(this@UserFieldActivity, FlexDirection.ROW, FlexWrap.WRAP)
            rv_application.addItemDecoration(
                GridItemDecor().apply {
                    setMargin(ComExt.dp2px(8))
                }
            )
            rv_application.adapter = this
            val callback = ItemDragCallback(this@UserFieldActivity, this).apply {
                setTran(true)
            }
            // Enables drag gestures on this grid. The save handler reads the list order only when
            // it is clicked.
            ItemTouchHelper(callback).attachToRecyclerView(rv_application)
            addChildClickViewIds(R.id.iv_selected)
            // The bean is captured by index before the list is mutated; it is then removed by
            // object and the adapter is told the position.
            setOnItemChildClickListener { adapter, view, i ->
                val bean = application[i]
                when (view.id) {
                    R.id.iv_selected -> {
                        application.remove(bean)
                        removeFromSelected(i)
                    }
                }
            }

            // An item whose id is 0 acts as the add entry and opens the tag selection screen.
            setOnItemClickListener { adapter, view, position ->
                if (application[position].id == 0)
                    showNewUserStep3OPTActivity()
            }
            // Edit mode starts only once and only when dragging is allowed; it swaps the edit icon
            // for the save button. Returning true consumes the long press so it does not also fire
            // a click.
            setOnItemLongClickListener { adapter, view, position ->
                if (!isEdit && canDrag) {
                    isEdit = true
                    notifyDataSetChanged()
                    iv_edit.visibility = View.GONE
                    tv_base_top_right.visibility = View.VISIBLE
                }
                true
            }
        }
    }

    // Mirrors the application setup for the technical list. Edits here touch only the technical
    // list and adapter.
    private fun initTechnicalTagAdapter() {
        mTechnicalTagAdapter = TagAdapter(this, technical)
        mTechnicalTagAdapter!!.isTran = true
        mTechnicalTagAdapter?.apply {
            rv_technical.layoutManager =
                FlexboxLayoutManager(this@UserFieldActivity, FlexDirection.ROW, FlexWrap.WRAP)
            rv_technical.addItemDecoration(
                GridItemDecor().apply {
                    setMargin(ComExt.dp2px(8))
                }
            )
            rv_technical.adapter = this
            val callback = ItemDragCallback(this@UserFieldActivity, this).apply {
                setTran(true)
            }
            ItemTouchHelper(callback).attachToRecyclerView(rv_technical)
            addChildClickViewIds(R.id.iv_selected)
            setOnItemChildClickListener { adapter, view, i ->
                val bean = technical[i]
                when (view.id) {
                    R.id.iv_selected -> {
                        technical.remove(bean)
                        removeFromSelected(i)
                    }
                }
            }

            setOnItemClickListener { adapter, view, position ->
                if (technical[position].id == 0)
                    showNewUserStep3OPTActivity()
            }
            setOnItemLongClickListener { adapter, view, position ->
                if (!isEdit && canDrag) {
                    isEdit = true
                    notifyDataSetChanged()
                    iv_edit.visibility = View.GONE
                    tv_base_top_right.visibility = View.VISIBLE
                }
                true
            }
        }
    }

    private fun initListener() {
        iv_base_top_back.setOnClickListener {
            onBackPressed()
        }
        iv_edit.setOnClickListener {
            showNewUserStep3OPTActivity()
        }
        // The local names shadow the fields, hence the this@UserFieldActivity qualifiers. Ids are
        // stringified and comma-joined, so ids 12 and 7 give "12,7" and an empty list gives "".
        tv_base_top_right.setOnClickListener {
            val application = arrayListOf<String>().apply {
                for (bean in this@UserFieldActivity.application) {
                    add(bean.id.toString())
                }
            }
            val technical = arrayListOf<String>().apply {
                for (bean in this@UserFieldActivity.technical) {
                    add(bean.id.toString())
                }
            }
            val app = application.joinToString(",")
            val tech = technical.joinToString(",")
            LogUtils.debugInfo("application====${app}__________tech====$tech")
            // Both fields go in a single request under the keys application and tech.
            modifyEditInfo(
                "application", app,
                "tech", tech
            )
        }
    }

    // Refetches on every resume, including the first one after initData, so tags changed on the
    // selection screen show up on return.
    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    // Copies tag_id into id and tags each bean with its type, 2 for application and 1 for
    // technical. These are the same bean objects that mUserInfo holds, so the selection screen
    // later receives the updated beans. Clearing before addAll makes each fetch replace the lists
    // rather than append to them.
    private fun fixData() {
        mUserInfo?.let {
            for (bean in it.application) {
                bean.id = bean.tag_id
                bean.tagType = 2
            }
            for (bean in it.technical) {
                bean.id = bean.tag_id
                bean.tagType = 1
            }
            application.clear()
            application.addAll(it.application)

            technical.clear()
            technical.addAll(it.technical)
        }
    }

    // Sends the loaded user's current tag lists and job_id; does nothing if no user has loaded
    // yet.
    private fun showNewUserStep3OPTActivity() {
        mUserInfo?.apply {
            NewUserStep3OPTActivity.show(
                this@UserFieldActivity,
                true,
                this.application,
                this.technical,
                job_id,
                false,
                true
            )
        }
    }

    // The second key and value default to empty strings for callers that update only one field.
    private fun modifyEditInfo(key1: String, value1: String, key2: String = "", value2: String = "") {
        RetrofitRequest.modifyEditInfo(key1, value1, key2, value2)
            .subscribe(object :
                Callbackbserver<BaseResponse<*>>(
                    this,
                    BaseResponse::class.java
                ) {
                // On success, both adapters leave edit mode and the edit icon is restored by the
                // same user_type rule initUi uses; if the request fails, the grids stay in edit
                // mode.
                override fun success(t: BaseResponse<*>) {
                    iv_edit.visibility =
                        if (mUserInfo!!.user_type == 5 || mUserInfo!!.user_type == 4 || mUserInfo!!.user_type == 3)
                            View.GONE
                        else View.VISIBLE
                    tv_base_top_right.visibility = View.GONE
                    mApplicationTagAdapter!!.isEdit = false
                    mTechnicalTagAdapter!!.isEdit = false
                    mApplicationTagAdapter!!.notifyDataSetChanged()
                    mTechnicalTagAdapter!!.notifyDataSetChanged()
                }
            })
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

    // The exit animation runs after super.finish, reversing the entry set in initView.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_no, R.anim.out_top_to_bottom)
    }
}
