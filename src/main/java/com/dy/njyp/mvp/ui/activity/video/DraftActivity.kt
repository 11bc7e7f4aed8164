/*
 * Lists the drafts held by DraftManager in a three-column grid and lets the user open one in the
 * editor or delete a selection. draftList holds the shown items and is the list handed to
 * DraftAdapter. The toolbar's right button toggles editMode, which slides the bottom delete bar in
 * or out and switches the adapter's check boxes. A confirmed delete removes each checked item from
 * DraftManager, draftList and the adapter, then leaves edit mode and posts a RefreshEvent on
 * refresh_page_mine_video. The activity registers with EventBus in initData, unregisters in
 * onDestroy, and closes itself on a del_draft_event.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.DraftAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jess.arms.di.component.AppComponent
import com.lxj.xpopup.XPopup
import com.ss.ugc.android.editor.base.draft.DraftEvent
import com.ss.ugc.android.editor.base.draft.DraftItem
import com.ss.ugc.android.editor.base.draft.DraftManager
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import com.dalrivio.vebase.util.ScreenUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_draft.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DraftActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    private lateinit var adapter: DraftAdapter

    private var editMode = false

    val draftList = ArrayList<DraftItem>()

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_draft
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        draftList.addAll(DraftManager.getDrafts())
        // The title shows the count at load time, for example 5 drafts gives 草稿箱(5).
        setBaseTopTitle("草稿箱(${draftList.size})", "选择")
        // Must run before initEvent and setList, because both use the lateinit adapter that is
        // created here.
        setupListView()
        initEvent()
        adapter.setList(draftList)
    }

    /**
     * Parses paths as a JSON array of file paths and returns true only when every file exists.
     * Null or empty input, malformed JSON or one missing file gives false. For example,
     * ["/a.mp4","/b.mp4"] with b.mp4 gone gives false, while "[]" gives true.
     */
    private fun checkMediaExist(paths: String?): Boolean {
        if (paths.isNullOrEmpty()) return false
        return try {
            val list =
                Gson().fromJson<ArrayList<String>>(paths, object : TypeToken<ArrayList<String>>() {}.type)
            for (path in list) {
                if (!File(path).exists()){
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Leaving edit mode also clears every item's checked flag and the select-all box before the
     * adapter's mode is switched.
     */
    override fun onClickRight() {
        editMode = !editMode
        if (editMode) {
            setBaseTopTitle("草稿箱(${draftList.size})", "取消")
            showBottomEditLayout()
        } else {
            setBaseTopTitle("草稿箱(${draftList.size})", "选择")
            hideBottomEditLayout()
            resetCheckStatus()
        }
        adapter.setEditMode(editMode)
    }

    private fun setupListView() {
        adapter = DraftAdapter { jumpEdit(it) }
        with(rv_video) {
            // Three columns with 2dp gaps, and a blank 48dp footer view after the last row.
            layoutManager = MyGridLayoutManager(this@DraftActivity, 3)
            addItemDecoration(GridItemDecor().apply {
                setMargin(ComExt.dp2px(2))
            })
            this@DraftActivity.adapter.setFooterView(View(this@DraftActivity).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ComExt.dp2px(48))
            })
            adapter = this@DraftActivity.adapter

            // The empty view is sized to the full screen width and the screen height minus 100dp.
            val view = View.inflate(this@DraftActivity, R.layout.layout_status_empty, null)
            view.layoutParams = LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this@DraftActivity),
                ScreenUtils.getScreenHeight(this@DraftActivity) - ComExt.dp2px(100)
            )
            this@DraftActivity.adapter.setEmptyView(view)
        }
    }

    private fun initEvent() {
        cb_all.setOnCheckedChangeListener { checkBox, isChecked ->
            if (checkBox.isPressed) {
                adapter.checkAll(isChecked)
            }
        }

        adapter.setOnCheckedListener { list ->
            cb_all.isChecked = draftList.size == list.size
            tv_delete.text = "删除(${list.size})"
            // The button is half transparent while nothing is selected.
            tv_delete.alpha = if (list.isNotEmpty()) 1f else 0.5f
        }

        tv_delete.setOnClickListener {
            // With no checked items a tap does nothing.
            if (adapter.checkedItems.isNotEmpty()) {
                showConfirmPop()
            }
        }
    }

    private fun jumpEdit(draftItem: DraftItem) {
        // If any media file is gone the editor is not opened; instead a toast shows and the
        // mine-video page is asked to refresh.
        if (checkMediaExist(draftItem.media_paths)){
            PreviewPageManager.openEditorCheck(this, draftItem.uuid)
        }else{
            ToastUtil.toast("草稿箱视频已删除")

            LiveDataBus.getInstance()
                .with("refresh_page_mine_video", RefreshEvent::class.java)
                .postValue(RefreshEvent())
        }
    }

    private fun showConfirmPop() {
        XPopup.Builder(this)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .isDestroyOnDismiss(true)
            .asConfirm("确认要删除当前草稿内容吗？", "", "取消",
                "确认", {
                        // Removal runs 300ms after the confirm button is tapped. Each checked item
                        // is removed from DraftManager by uuid, and also from draftList and the
                        // adapter.
                        rv_video.postDelayed({
                            adapter.checkedItems.forEach {
                                DraftManager.delete(it.uuid)
                                draftList.remove(it)
                                adapter.remove(it)
                            }

                            rv_video.postDelayed({
                                // Runs 500ms after the removal and toggles editMode. After a
                                // delete made in edit mode this returns to browse mode and
                                // rewrites the title with the reduced draftList size.
                                onClickRight()

                                LiveDataBus.getInstance()
                                    .with("refresh_page_mine_video", RefreshEvent::class.java)
                                    .postValue(RefreshEvent())
                            }, 500)
                        }, 300)
                }, null, false)
            .show()
    }

    private fun showBottomEditLayout() {
        rl_edit.animate()
            .translationY(0f)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private fun hideBottomEditLayout() {
        rl_edit.animate()
            .translationY(rl_edit.measuredHeight.toFloat())
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private fun resetCheckStatus() {
        draftList.forEach {
           it.checked = false
        }
        cb_all.isChecked = false
        tv_delete.text = "删除(0)"
    }

    override fun showMessage(message: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the checked flag of every item in draftList before unregistering from EventBus.
        resetCheckStatus()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delDraftEvent(event: DraftEvent?) {
        // A null event, or one with any other event name, is ignored.
        if (event != null && "del_draft_event" == event.event) {
            LiveDataBus.getInstance()
                .with("refresh_page_mine_video", RefreshEvent::class.java)
                .postValue(RefreshEvent())

            finish()
        }
    }

    companion object {
        fun show(context: Context) {
            val bundle = Bundle()
            IntentUtil.redirect(context, DraftActivity::class.java, false, bundle)
        }
    }
}
