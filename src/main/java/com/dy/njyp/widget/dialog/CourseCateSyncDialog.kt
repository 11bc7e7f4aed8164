/*
 * Shows a dialog that lists category tags fetched from the server and lets the user decline or
 * accept syncing them. onCreate finds the views, attaches click handlers and builds a wrapping
 * Flexbox list over mInterestList, and only then starts the request. The response can therefore
 * refill that list and notify the adapter. Each button reports the choice to the
 * CourseCateSyncListener, when one was supplied, and then dismisses the dialog.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class CourseCateSyncDialog: Dialog {

    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var tvContent: TextView? = null
    private var iv_close: ImageView? = null
    private var rv_cate: RecyclerView? = null
    /**
     * The list passed to the adapter; on success getData clears and refills this same list object
     * before notifying the adapter.
     */
    private var mInterestList: MutableList<StudyClassifyBean> = ArrayList()
    private var mCateAdapter: BaseQuickAdapter<*, *>? = null

    constructor(context: Context ,courseCateSyncListener: CourseCateSyncListener) : super(context) {
        this.courseCateSyncListener = courseCateSyncListener
    }
    /**
     * This property is declared after the constructor, but its null initializer runs before any
     * secondary constructor body, so the listener assigned above is kept. With the theme
     * constructor it stays null, and the buttons only dismiss.
     */
    private var courseCateSyncListener :CourseCateSyncListener?=null

    constructor(context: Context, themeResId: Int) : super(
            context,
            R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.course_cate_sync_dialog)

        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // 点击空白处不消失
        setCanceledOnTouchOutside(false)
        // Together with the line above, this means neither a back press nor an outside tap can
        // close the dialog, so a button press is the only way out.
        setCancelable(false)

        initView()
        setListener()
        initCateAdapter()
        // Must run after initCateAdapter, because the success callback calls notifyDataSetChanged
        // on mCateAdapter; if mCateAdapter were still null, the null-safe call would skip the
        // refresh.
        getData()
    }
    private fun initView() {
        tvClose = findViewById(R.id.tv_close)
        tvGo = findViewById(R.id.tv_go)
        tvContent = findViewById(R.id.tv_content)
        iv_close = findViewById(R.id.iv_close)
        rv_cate = findViewById(R.id.rv_cate)
    }

    private fun setListener() {

        iv_close?.setOnClickListener {
            courseCateSyncListener?.cancel()
            dismiss()
        }

        tvClose?.setOnClickListener {
            courseCateSyncListener?.cancel()
            dismiss()
        }

        tvGo?.setOnClickListener {
           courseCateSyncListener?.sync()
            dismiss()
        }
    }
    private fun initCateAdapter() {
        mCateAdapter = object :
            BaseQuickAdapter<StudyClassifyBean, BaseViewHolder>(
                R.layout.item_course_cate_sync, mInterestList
            ) {
            override fun convert(helper: BaseViewHolder, item: StudyClassifyBean) {
                helper.getView<TextView>(R.id.tv_category_name).text = item.name
            }
        }
        // Row direction with wrapping lets tags of different widths flow left to right onto as
        // many lines as they need.
        rv_cate?.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
        rv_cate?.adapter = mCateAdapter
    }
    private fun getData() {
        RetrofitRequest.getTouristTag()
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>(
                    context,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<StudyClassifyBean>>) {
                    // If either the outer or the inner data is null, the current list is left as
                    // it was; an empty inner list clears it.
                    response.data?.let {
                        val dataBean = it.data
                        if (dataBean != null) {
                            mInterestList.clear()
                            mInterestList.addAll(dataBean)
                            mCateAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    interface CourseCateSyncListener {
        fun cancel()
        fun sync()
    }
}
