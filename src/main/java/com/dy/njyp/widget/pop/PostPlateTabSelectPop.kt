/*
 * A full-screen popup that lets the user manage forum tabs in two parts: a grid of shown tabs that
 * can be dragged, removed and tapped, and a list of hidden tab groups below it. onCreate sets up
 * the status view, both adapters and the close button, then getData fetches the forum list for the
 * stored selected ids and fills the shared lists mPlateTabShowData and mPlateTabNotShowData.
 * Moving a tab between the parts edits these lists directly, refreshes the matching adapter and
 * calls saveTabSelect. On dismiss, the listener is told to refresh its page when the shown
 * adapter's mIsNotify flag is set.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZUtils
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.PlateTabNotShowAdapter
import com.dy.njyp.mvp.adapter.PlateTabPopAdapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AllForumData
import com.dy.njyp.mvp.model.entity.ForumListAboutBean
import com.dy.njyp.mvp.model.entity.PostTabBean
import com.dy.njyp.mvp.ui.activity.home.PostDetailActivity
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.margin
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.PlateTabDragCallback
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.gyf.immersionbar.ImmersionBar
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.impl.FullScreenPopupView
import kotlinx.android.synthetic.main.pop_plate_tab_select.view.*

class PostPlateTabSelectPop(context: Context,
                            private val mDismissWithNotifyListener: DismissWithNotifyListener
) : FullScreenPopupView(context) {
    // LoadSir wrapper around sv_content; a tap on its reload view calls getData again.
    private var mBaseLoadService: LoadService<Any>? = null

    override fun onCreate() {
        super.onCreate()


        // The adapters are created before getData runs, because the success callback refreshes
        // them through nullable references and would otherwise skip the refresh.
        initStatusView(sv_content)
        initPlateTabShowAdapter()
        initTabNotShowAdapter()
        initListener()
        getData()

        // Pushes ll_mine down by the status bar height, since the popup covers the whole screen.
        ll_mine.margin(top = ImmersionBar.getStatusBarHeight(JZUtils.scanForActivity(context)))
    }
    @Suppress("UNCHECKED_CAST")
    fun initStatusView(target: Any?) {
        // register wraps the target view, and the lambda reruns getData when the user asks to
        // reload; the cast to LoadService<Any> is unchecked.
        mBaseLoadService = LoadSir.getDefault().register(
            target
        ) { getData() } as LoadService<Any>
        mBaseLoadService?.loadLayout?.setBackgroundColor(ContextCompat.getColor(context,R.color.white))

    }

    private fun initListener() {
        iv_classify_pop_close.setNoDoubleClickListener {
            dismiss()
        }
    }

    private fun getData() {
        // The stored ids of selected tabs are sent so that the server can split forums into the
        // top and all lists.
        val ids = SPURecordUtil.getSelectPostIds()
        RetrofitRequest.getForumList(ids).subscribe(object :
            Callbackbserver<BaseResponse<ForumListAboutBean>>(context, BaseResponse::class.java) {
            override fun success(response: BaseResponse<ForumListAboutBean>) {
                // The shown list is rebuilt only when top_forum is non-null, and it always starts
                // with a fixed tab marked as selected, ahead of the server's tabs.
                response.data?.data?.top_forum?.let{
                    //显示的板块数据
                    mPlateTabShowData.clear()
                    mPlateTabShowData.add(
                        PostTabBean().apply {
                            title = "热门"
                            isSelect = true
                        })
                    mPlateTabShowData.addAll(it)
                }
                //筛选界面数据
                response.data?.data?.all_forum?.let {
                    mPlateTabNotShowData.clear()
                    mPlateTabNotShowData.addAll(it)
                }
                //刷新适配器
                mPlateTabShowAdapter?.notifyDataSetChanged()
                notifyPlateTabNotShowDataChanged()

                // The empty view appears only when both lists are null or empty; for example, an
                // empty top_forum with one group in all_forum still shows the content.
                if (response.data?.data?.all_forum.isNullOrEmpty() && response.data?.data?.top_forum.isNullOrEmpty()){
                    PostUtil.postCallback(mBaseLoadService, EmptyCallback::class.java)
                }else{
                    PostUtil.postSuccess(mBaseLoadService)
                }

            }
        })
    }
    private var mPlateTabShowAdapter: PlateTabPopAdapter? = null
    private val mPlateTabShowData = arrayListOf<PostTabBean>()
    private var mPlateTabNotShowAdapter: PlateTabNotShowAdapter? = null

    /**
     * 初始化显示标签适配器
     */
    private fun initPlateTabShowAdapter() {
        val plateTabShowAdapter = PlateTabPopAdapter(context, mPlateTabShowData, true)
        mPlateTabShowAdapter = plateTabShowAdapter

        // Shown tabs use a three-column grid with 6dp start and bottom spacing.
        rv_mine.layoutManager = GridLayoutManager(context, 3)
        rv_mine.addItemDecoration(GridItemDecor().apply {
            setMarginStart(ComExt.dp2px(6))
            setMarginBottom(ComExt.dp2px(6))
        })
        rv_mine.adapter = plateTabShowAdapter

        //拖拽排序
        val mPlateTabDragCallback = PlateTabDragCallback(context, plateTabShowAdapter)
        val helper = ItemTouchHelper(mPlateTabDragCallback)
        helper.attachToRecyclerView(rv_mine)

        //点击删除按钮
        plateTabShowAdapter.addChildClickViewIds(R.id.iv_selected)
        plateTabShowAdapter.setOnItemChildClickListener { _, view, position ->
            val plateTabBean = mPlateTabShowData[position]

            when (view.id) {
                R.id.iv_selected -> {
                    //将选中的item去掉，选中改为左侧的item
                    if (plateTabBean.isSelect) {
                        mPlateTabShowData[position - 1].isSelect = true
                        plateTabBean.isSelect = false
                    }
                    mPlateTabShowData.remove(plateTabBean)
                    //更新adapter
                    plateTabShowAdapter.removeFromSelected(position)

                    //添加到隐藏列表内
                    findTabNotShowItem(plateTabBean.pid)?.add(plateTabBean)
                    notifyPlateTabNotShowDataChanged()

                    saveTabSelect()
                }
            }
        }

        //点击item
        plateTabShowAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0) return@setOnItemClickListener

            val count = mPlateTabShowData.size
            repeat(count) {
                mPlateTabShowData[it].isSelect = it == position
            }
            PostDetailActivity.show(
                context,
                mPlateTabShowData[position].id,
                mPlateTabShowData[position].is_forum
            )
            dismiss()
        }

        //长按item
        plateTabShowAdapter.setOnItemLongClickListener { _, _, _ ->
            if (!plateTabShowAdapter.isEdit) {
                plateTabShowAdapter.isEdit = true
                plateTabShowAdapter.notifyDataSetChanged()
            }
            saveTabSelect()
            return@setOnItemLongClickListener true
        }
    }

    /**
     * 移除PlateTabNotShowData中子数据为空的item
     */
    @Suppress("NAME_SHADOWING")
    private fun checkPlateTabNotShowDataChanged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mPlateTabNotShowData.removeIf {
                it.children.isEmpty()
            }
        } else {
            val iterator: MutableIterator<AllForumData> = mPlateTabNotShowData.iterator()
            while (iterator.hasNext()) {
                val forumGroup = iterator.next()
                if (forumGroup.children.isEmpty()) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 刷新PlateTabNotShowData
     */
    fun notifyPlateTabNotShowDataChanged() {
        mPlateTabNotShowAdapter?.notifyDataSetChanged()
    }

    /**
     * 隐藏列表
     */
    private val mPlateTabNotShowData = arrayListOf<AllForumData>()
    private fun initTabNotShowAdapter() {
        // The outer adapter calls this function to bind each group's inner RecyclerView with that
        // group's children list.
        val function: (RecyclerView, MutableList<PostTabBean>) -> Unit =
            { recyclerView, plateTabNotShowChildrenData -> //显示的子标签适配器
                initTabNotShowChildrenAdapter(recyclerView, plateTabNotShowChildrenData)
            }
        val plateTabNotShowAdapter = PlateTabNotShowAdapter(
            context, mPlateTabNotShowData,
            function
        )

        rv_sel.layoutManager = LinearLayoutManager(
            context
        )
        rv_sel.adapter = plateTabNotShowAdapter
        mPlateTabNotShowAdapter = plateTabNotShowAdapter
    }

    // Each call builds a new non-edit PlateTabPopAdapter over the group's children list, so
    // removals here change that group's data in mPlateTabNotShowData;
    // mPlateTabNotShowChildrenAdapter keeps only the most recent adapter.
    private fun initTabNotShowChildrenAdapter(
        recyclerView: RecyclerView,
        plateTabNotShowChildrenData: MutableList<PostTabBean>
    ) {
        val plateTabShowChildrenAdapter =
            PlateTabPopAdapter(context, plateTabNotShowChildrenData, false)
        plateTabShowChildrenAdapter.isEdit = false

        mPlateTabNotShowChildrenAdapter = plateTabShowChildrenAdapter

        recyclerView.layoutManager = GridLayoutManager(context, 3)
        // Views can be bound more than once, so the grid decoration is added only when the view
        // has none, which keeps the spacing from stacking.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(GridItemDecor().apply {
                setMarginStart(ComExt.dp2px(6))
                setMarginBottom(ComExt.dp2px(6))
            })
        }
        recyclerView.adapter = plateTabShowChildrenAdapter

        //拖拽排序
        val mPlateTabDragCallback = PlateTabDragCallback(context, plateTabShowChildrenAdapter)
        val helper = ItemTouchHelper(mPlateTabDragCallback)
        // The helper from an earlier bind of the same view is detached first, so a rebound view
        // never carries two drag helpers.
        mChildDragHelpers[recyclerView]?.attachToRecyclerView(null)
        helper.attachToRecyclerView(recyclerView)
        mChildDragHelpers[recyclerView] = helper

        //点击item
        plateTabShowChildrenAdapter.setOnItemClickListener { _, _, position ->
            val plateTabBean = plateTabNotShowChildrenData[position]

            //在childrenData中删除该条数据
            plateTabNotShowChildrenData.remove(plateTabBean)
            plateTabShowChildrenAdapter.removeFromSelected(position)

            // The outer list is refreshed only when the first item of a group was taken.
            if (position == 0) {
                notifyPlateTabNotShowDataChanged()
            }
            //到显示列表去
            mPlateTabShowData.add(plateTabBean)
            mPlateTabShowAdapter?.notifyDataSetChanged()

            saveTabSelect()
        }
    }

    // Maps each inner RecyclerView to the drag helper attached to it.
    private val mChildDragHelpers = HashMap<RecyclerView, ItemTouchHelper>()
    private var mPlateTabNotShowChildrenAdapter: PlateTabPopAdapter? = null
    // Linear search by group id that returns the children of the first match, or null when no
    // group id equals pid, including when the list is empty.
    fun findTabNotShowItem(pid: String?): MutableList<PostTabBean>? {
        for (forumGroup in mPlateTabNotShowData) {
            if (pid == forumGroup.id) {
                return forumGroup.children
            }
        }
        return null
    }
    /**
     * 保存显示的标签
     */
    fun saveTabSelect() {
            // Saving is delegated to the shown adapter, which decides what is stored.
            mPlateTabShowAdapter?.saveSelectTabs()
    }
    override fun onDismiss() {
        mPlateTabShowAdapter?.let {
            // The page is notified before super.onDismiss, and only when the shown adapter has
            // flagged a change.
            if (it.mIsNotify) {
                mDismissWithNotifyListener.notifyPage()
            }
        }
        super.onDismiss()

    }
    interface DismissWithNotifyListener{
        fun notifyPage()
    }
    override fun getImplLayoutId() = R.layout.pop_plate_tab_select
}
