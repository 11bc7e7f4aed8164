/*
 * A dropdown popup with a partial shadow that lets the user move category tags between two
 * wrapping flexbox lists. The first list holds the caller's own categories and is edited in place;
 * the second holds selectable categories loaded from the server. onCreate builds both adapters,
 * wires the close button, then requests the selectable list, and the response refills it and
 * refreshes both lists. Each move or selection sets mIsNotify, and onDismiss reports that flag to
 * the listener so the caller can decide whether to reload. For a tourist user, any tap just closes
 * the popup.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.ClassifyPopAdapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.ClassifyDragCallback
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lxj.xpopup.impl.PartShadowPopupView

/**
 * mMineClassifyBeans is the caller's own list object, so every add, remove and isSelect change
 * made here is visible to the caller after dismissal.
 */
class ClassifySelectPop(
    context: Context,
    var mMineClassifyBeans: ArrayList<StudyClassifyBean>,
    var mDismissWithNotifyListener: DismissWithNotifyListener
) : PartShadowPopupView(context) {

    interface DismissWithNotifyListener {

        /**
         * 页面是否需要刷新的回调
         */
        fun notifyPage(isNotify: Boolean)

    }


    private var mMineClassifyAdapter: ClassifyPopAdapter? = null
    private var mSelectClassifyAdapter: ClassifyPopAdapter? = null
    val mSelectClassifyBeans = ArrayList<StudyClassifyBean>()
    /**
     * Any move, tag selection or long press sets this to true, and nothing resets it. It is
     * reported once, in onDismiss.
     */
    private var mIsNotify = false

    override fun onCreate() {
        super.onCreate()

        // Both adapters must exist before getData runs, because initUi dereferences them with !!
        // when the response arrives.
        initApplicationTagAdapter()
        initTechnicalTagAdapter()
        initListener()
        getData()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_classify_pop_close).setNoDoubleClickListener {
            dismiss()
        }
    }

    private fun getData() {
        RetrofitRequest.getSelectCategory()
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>(
                context,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<StudyClassifyBean>>) {
                    // If the response or its inner data is null, nothing happens and the
                    // selectable list stays empty.
                    response.data?.data?.apply {
                        mSelectClassifyBeans.clear()
                        mSelectClassifyBeans.addAll(this)
                        initUi()
                    }
                }
            })
    }

    private fun initUi() {
        mMineClassifyAdapter!!.notifyDataSetChanged()
        mSelectClassifyAdapter!!.notifyDataSetChanged()
    }

    /**
     * 我的分类标签适配器
     */
    private fun initApplicationTagAdapter() {
        // The third argument is true for this list and false for the selectable one. Both share
        // one adapter class.
        mMineClassifyAdapter = ClassifyPopAdapter(context, mMineClassifyBeans, true)
        mMineClassifyAdapter?.let {
            findViewById<RecyclerView>(R.id.rv_mine).apply {
                layoutManager = FlexboxLayoutManager(this@ClassifySelectPop.context, FlexDirection.ROW, FlexWrap.WRAP)
                addItemDecoration(GridItemDecor().apply {
                    setMargin(ComExt.dp2px(8))
                })
                adapter = it
                //加入拖拽
                ItemTouchHelper(ClassifyDragCallback(this@ClassifySelectPop.context, it)).attachToRecyclerView(this)

            }
            // Only the iv_selected child view is registered, so the child click handler below
            // reacts just to that button.
            it.addChildClickViewIds(R.id.iv_selected)
            it.setOnItemChildClickListener { _, view, position ->

                val item = mMineClassifyBeans[position]

                if (view.id == R.id.iv_selected) {   //选择按钮点击
                    //如果是未登录需要登录提示
                    if (LoginUtils.checkIsTourist(context)) {
                        this@ClassifySelectPop.dismiss()
                    } else {
                        // If the removed tag was the selected one, the selection passes to the tag
                        // just before it. For example, removing the selected tag at index 3 marks
                        // index 2 as selected.
                        if (item.isSelect) {
                            mMineClassifyBeans[position - 1].isSelect = true
                            item.isSelect = false
                        }
                        // The tag leaves this list and is appended to the end of the selectable
                        // list, which is then fully redrawn.
                        mMineClassifyBeans.remove(item)
                        it.removeFromSelected(position)
                        mSelectClassifyBeans.add(item)
                        mSelectClassifyAdapter?.notifyDataSetChanged()

                        // The page is told right away not to refresh. The final decision comes
                        // from mIsNotify at dismissal.
                        mDismissWithNotifyListener.notifyPage(false)
                        mIsNotify = true
                    }

                }
            }
            it.setOnItemClickListener { _, _, position ->
                //如果是未登录需要登录提示
                if (LoginUtils.checkIsTourist(context)) {
                    this@ClassifySelectPop.dismiss()
                } else {
                    // Tapping a tag makes it the only selected one. With three tags, tapping
                    // position 1 clears 0 and 2 and sets 1. The popup then closes and reports a
                    // refresh.
                    mMineClassifyBeans.forEachIndexed { index, item ->
                        item.isSelect = index == position
                    }
                    mIsNotify = true
                    this@ClassifySelectPop.dismiss()
                }
            }
            // A long press by a logged-in user turns on edit mode once and consumes the event by
            // returning true. Otherwise it returns false and the event is not consumed.
            it.setOnItemLongClickListener { _, _, _ ->
                if (SPULoginUtil.isLogin()) {
                    if (!it.isEdit) {
                        it.isEdit = true
                        it.notifyDataSetChanged()
                    }
                    mIsNotify = true
                    true
                } else {
                    false
                }
            }
        }
    }


    /**
     * 可选分类标签适配器
     */
    private fun initTechnicalTagAdapter() {
        mSelectClassifyAdapter = ClassifyPopAdapter(context, mSelectClassifyBeans, false)
        mSelectClassifyAdapter?.let {
            findViewById<RecyclerView>(R.id.rv_sel).apply {
                layoutManager = FlexboxLayoutManager(this@ClassifySelectPop.context, FlexDirection.ROW, FlexWrap.WRAP)
                addItemDecoration(GridItemDecor().apply {
                    setMargin(ComExt.dp2px(8))
                })
                adapter = it
                //加入拖拽
                ItemTouchHelper(ClassifyDragCallback(this@ClassifySelectPop.context, it)).attachToRecyclerView(this)
            }
            it.setOnItemClickListener { _, _, position ->
                //如果是未登录需要登录提示
                if (LoginUtils.checkIsTourist(context)) {
                    this@ClassifySelectPop.dismiss()
                } else {
                    // The tapped tag is moved to the end of my categories, and that list is fully
                    // redrawn.
                    val item = mSelectClassifyBeans[position]
                    mSelectClassifyBeans.remove(item)
                    it.removeFromSelected(position)
                    mMineClassifyBeans.add(item)
                    mMineClassifyAdapter?.notifyDataSetChanged()

                    mDismissWithNotifyListener.notifyPage(false)
                    mIsNotify = true
                }
            }
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {

        super.onDismiss()

        // This runs after super.onDismiss, so the listener receives whether anything changed
        // during this showing.
        mDismissWithNotifyListener.notifyPage(mIsNotify)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_classify_select
    }

}
