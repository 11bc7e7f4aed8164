/*
 * Runs the last onboarding step, where the user picks up to five application categories from a
 * three-level tag tree and then submits them together with the tech categories chosen earlier. On
 * start it reads the job and the tech-category JSON from the intent, then loads the tag tree; the
 * first level fills a vertical list and the second level of the highlighted title fills a
 * two-column grid. Selections are made in three ways: tapping a leaf in the grid, picking
 * third-level tags in a bottom popup, or returning from the search screen. All three update the
 * shared selectedAppCategorys list, then recount per-title badges and refresh both lists.
 * Submitting sends every selection's pathId, logs in to IM, and replaces the whole activity stack
 * with the main screen.
 */
package com.dy.njyp.mvp.ui.activity.newuser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.TagMemberListBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt.dp2px
import com.dy.njyp.util.ext.ComExt.init
import com.dy.njyp.util.ext.ComExt.showToast
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.pop.CategorySelectThirdBottomPopup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class NewUserStepFinishActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    companion object {
        /**
         * Callers must pass selectTechGategory as a JSON array of TagBean, because initData parses
         * it back with that exact type; an empty string means no tech categories.
         */
        fun show(context: Context?, job: String, selectTechGategory: String) {
            val bundle = Bundle()
            bundle.putString("job", job)
            bundle.putString("selectTechGategory", selectTechGategory)
            IntentUtil.redirect(context, NewUserStepFinishActivity::class.java, false, bundle)
        }
    }

    /**
     * Grid adapter for the second-level children of the highlighted title; initChildCategory gives
     * it a new list on every switch.
     */
    var categoryAdapter: CategoryAdapter = CategoryAdapter(mutableListOf())

    /**
     * Vertical list of first-level titles; it is always given cateTitles itself, so flags set on
     * cateTitles show up after a refresh.
     */
    var categoryTitleAdapter: CategoryAdapter = CategoryAdapter(mutableListOf())

    //应用领域选中的一级分类
    var selectCategoryTitlePosition = 0

    //选中的应用分类
    var selectedAppCategorys = mutableListOf<TagBean>()

    //选中的技术分类
    var selectedTechCategorys = mutableListOf<TagBean>()

    /**
     * The whole tag tree as loaded once by getCategoryData; every selection method walks it and
     * mutates its beans in place.
     */
    val cateTitles = mutableListOf<TagBean>()

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * An empty job chooses submission type "1" in finishUserData, and any other value chooses type
     * "2".
     */
    var job: String = ""
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        setStatusBar(R.color.c_ffffff)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            finishUserData()
        }

        // A missing extra becomes an empty string, which finishUserData reads as no job.
        job = (intent.getStringExtra("job")) ?: ""
        val selectTechGateGoryStr = intent.getStringExtra("selectTechGategory") //选择的技术领域
        LogUtils.debugInfo("selectTechGategory=$selectTechGateGoryStr")
        // Tech categories are only read here and are never edited on this screen; finishUserData
        // just forwards their pathIds.
        if (selectTechGateGoryStr?.isNotEmpty() == true) {
            selectedTechCategorys =
                GsonUtils.fromJson(Gson(), selectTechGateGoryStr, object : TypeToken<MutableList<TagBean>>() {}.type)
            LogUtils.debugInfo("selectedTechCategorys=$selectedTechCategorys")
        }

        //搜索
        findViewById<LinearLayout>(R.id.ll_to_search).setOnClickListener {
            // Sends the current application selection as JSON along with the search_app code, the
            // same code onActivityResult matches to take the returned selection.
            NewUserStepSearchActivity.show(
                this,
                "2",
                Gson().toJson(selectedAppCategorys),
                NewUserStepSearchActivity.search_app
            )
        }

        categoryTitleAdapter = CategoryAdapter(mutableListOf())
        // Moves the highlight by clearing the bean at the old position and setting the new one,
        // then stores the position so later refreshes redraw the grid for that title.
        categoryTitleAdapter.setOnItemClickListener() { adapter, _, position ->
            if (adapter.data[position] is TagBean) {
                (adapter.data[selectCategoryTitlePosition] as TagBean).isSelect = false
                (adapter.data[position] as TagBean).isSelect = true
                val tagBean: TagBean = adapter.data[position] as TagBean
                LogUtils.debugInfo("tagBean.name=" + tagBean.name)
                adapter.notifyDataSetChanged()

                selectCategoryTitlePosition = position
                initChildCategory(selectCategoryTitlePosition)
            }
        }

        findViewById<RecyclerView>(R.id.rv_category).apply {
            layoutManager = LinearLayoutManager(this@NewUserStepFinishActivity)
            adapter = categoryTitleAdapter
        }

        // Second-level taps either open the third-level popup, when the item has children, or
        // toggle the item as a leaf selection.
        categoryAdapter.setOnItemClickListener { adapter, _, position ->
            if (adapter.data[position] is TagBean) {
                val tagBean: TagBean = adapter.data[position] as TagBean
                LogUtils.debugInfo("selectedCategorys.size=${selectedAppCategorys.size}------${tagBean.isSelect}")
                if (tagBean.list.isNotEmpty()) {
                    showThirdSelectGategoryPop(tagBean)
                } else {
                    if (tagBean.isSelect) {
                        //已经选中了
                        LogUtils.debugInfo("item.name=" + tagBean.name)
                        (adapter.data[position] as TagBean).isSelect = !tagBean.isSelect
                        adapter.notifyDataSetChanged()
                        selectCategoryDeal(tagBean)
                    } else {
                        // The cap of five is checked only when adding a leaf from the grid, so
                        // deselecting is always allowed; for example, with five selected, a sixth
                        // tap only shows a toast.
                        if (selectedAppCategorys.size >= 5) {
                            "最多可以添加5个分类".showToast()
                        } else {
                            LogUtils.debugInfo("item.name=" + tagBean.name)
                            (adapter.data[position] as TagBean).isSelect = !tagBean.isSelect
                            adapter.notifyDataSetChanged()
                            selectCategoryDeal(tagBean)
                        }
                    }
                }
            }
        }

        // Two columns with an 8dp margin between cells.
        findViewById<RecyclerView>(R.id.rv_category_item).init(
            GridLayoutManager(this, 2),
            categoryAdapter
        ).addItemDecoration(GridItemDecor().apply { setMargin(dp2px(8)) })

        // Runs last so both adapters and their listeners exist before the response arrives.
        getCategoryData()
    }

    private fun getCategoryData() {
        // Requests the tag tree with type "2"; success fills cateTitles, and nothing happens if
        // data or its list is null.
        RetrofitRequest.getTagMemberList("2")
            .subscribe(object :
                Callbackbserver<BaseResponse<TagMemberListBean>>(
                    this@NewUserStepFinishActivity,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<TagMemberListBean>) {
                    LogUtils.debugInfo("---getTagMemberList=$response")

                    //一级分类渲染
                    if (response.data != null && response.data?.data != null) {
                        // Every first-level bean is marked as a title row; items are appended, so
                        // cateTitles builds on whatever it already holds.
                        for (tagBean in response.data?.data!!) {
                            tagBean.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                            cateTitles.add(tagBean)
                        }

                        if (cateTitles.size > 0) {
                            // Highlights the title at selectCategoryTitlePosition, which is 0 on
                            // first load.
                            cateTitles[selectCategoryTitlePosition].isSelect = true
                            categoryTitleAdapter.setList(cateTitles)

                            // Must run before any selection, because finishUserData sends the
                            // pathIds it assigns.
                            initThirdChildCategory()//设置第3级的父分类pathId
                            initChildCategory(selectCategoryTitlePosition)
                        }
                    }
                }
            })
    }

    /**
     * Builds two JSON arrays of pathIds, for example ["3,12","3,15,40"], one for tech and one for
     * application categories; the tech list may be empty.
     */
    private fun finishUserData() {
        val selectedTechCategorysIds = mutableListOf<String?>()

        for (selectedCategory in selectedTechCategorys) {
            selectedTechCategorysIds.add(selectedCategory.pathId)
        }

        val selectedAppCategorysIds = mutableListOf<String?>()
        for (selectedCategory in selectedAppCategorys) {
            selectedAppCategorysIds.add(selectedCategory.pathId)
        }

        // Checked after the id lists are built but before any request, so an empty application
        // selection never reaches the server.
        if (selectedAppCategorys.isEmpty()) {
            "请选择应用领域".showToast()
            return
        }

        val techStr = Gson().toJson(selectedTechCategorysIds)
        val appStr = Gson().toJson(selectedAppCategorysIds)
        LogUtils.debugInfo("techStr=$techStr-----appStr=$appStr")

        // Both branches make the same request and differ only in type ("1" or "2") and whether the
        // job is sent.
        if (job == "") {
            RetrofitRequest.finishData("1", "", techStr, appStr)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                    this,
                    BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<Any>) {
                        // The IM login result does not change the outcome: on success or error the
                        // app clears all activities, opens MainActivity and finishes this one.
                        ImUtil.imLogin(object : IUIKitCallBack {
                            override fun onSuccess(data: Any) {
                                LogUtils.debugInfo("finishData-TUIKit.login-onSuccess=$data")
                                mPresenter?.mAppManager?.killAll()
                                MainActivity.show(this@NewUserStepFinishActivity)
                                finish()
                            }

                            override fun onError(module: String, errCode: Int, errMsg: String) {
                                mPresenter?.mAppManager?.killAll()
                                MainActivity.show(this@NewUserStepFinishActivity)
                                finish()
                            }
                        })
                    }
                })
        } else {
            RetrofitRequest.finishData("2", job, techStr, appStr)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                    this,
                    BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<Any>) {
                        ImUtil.imLogin(object : IUIKitCallBack {
                            override fun onSuccess(data: Any) {
                                LogUtils.debugInfo("finishData-TUIKit.login-onSuccess=$data")
                                mPresenter?.mAppManager?.killAll()
                                MainActivity.show(this@NewUserStepFinishActivity)
                                finish()
                            }

                            override fun onError(module: String, errCode: Int, errMsg: String) {
                                mPresenter?.mAppManager?.killAll()
                                MainActivity.show(this@NewUserStepFinishActivity)
                                finish()
                            }
                        })
                    }
                })
        }
    }

    /**
     * The popup is capped at screen height minus 100dp; it gets the third-level list built from
     * cateTitles and the tapped bean, plus the current selection so it can show existing picks.
     */
    private fun showThirdSelectGategoryPop(
        tagBean: TagBean
    ) {
        XPopup.Builder(this)
            .maxHeight(ScreenUtils.getScreenHeight() - dp2px(100))
            .dismissOnBackPressed(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                }
            })
            .asCustom(
                CategorySelectThirdBottomPopup(this,
                    tagBean.name,
                    object :
                        CategorySelectThirdBottomPopup.SelectTagsListener {
                        override fun onSelectFinish(selectPopCategorys: MutableList<TagBean>) {
                            // The popup hands back a complete selection list that replaces the old
                            // one, so badges and grid flags are rebuilt from it rather than
                            // toggled.
                            selectedAppCategorys = selectPopCategorys
                            initCateTitles()
                            initChildCategory(selectCategoryTitlePosition)
                        }
                    },
                    YSExt.getGategoryThirdList(cateTitles, tagBean),
                    selectedAppCategorys)
            )
            .show()
    }

    /**
     * Toggles membership by id. If the id is present its last match is removed, otherwise the bean
     * is appended, and then badges are recomputed.
     */
    fun selectCategoryDeal(tagBean: TagBean){
        var isSelect = false
        var selectIndex = -1
        for (index in selectedAppCategorys.indices) {
            if (selectedAppCategorys[index].id == tagBean.id) {
                isSelect = true
                selectIndex = index
            }
        }

        // The check on selectIndex keeps removeAt from being called with -1.
        if (isSelect && selectIndex > -1) {
            selectedAppCategorys.removeAt(selectIndex)
        } else {
            selectedAppCategorys.add(tagBean)
        }

        //更新总分类选中数量
        initCateTitles()
    }

    /**
     * Rebuilds every title's selectNum and every second-level isSelect from selectedAppCategorys
     * alone, so the stored flags cannot drift from the list. Third-level beans' own flags are not
     * touched here.
     */
    private fun initCateTitles() {
        for (partentindex in cateTitles.indices) {
            cateTitles[partentindex].selectNum = 0

            val parentTagitem = cateTitles[partentindex]
            for (itemindex in parentTagitem.list.indices) {
                val childTagItem = parentTagitem.list[itemindex]

                // Clearing first means a second-level item stays marked only if a selection
                // matches it or one of its children.
                cateTitles[partentindex].list[itemindex].isSelect = false

                // For a parent with children, each selected child adds one; for example, two
                // selected children under one second-level item add 2 to the title's selectNum and
                // mark that item selected.
                if (childTagItem.list.isNotEmpty()) {
                    //更新总分类选中数量
                    for (thirditem in childTagItem.list) {
                        for (selectCategory in selectedAppCategorys) {
                            if (selectCategory.id == thirditem.id) {
                                cateTitles[partentindex].selectNum =
                                    cateTitles[partentindex].selectNum + 1
                                cateTitles[partentindex].list[itemindex].isSelect = true
                            }
                        }
                    }
                } else {
                    for (selectCategory in selectedAppCategorys) {
                        if (selectCategory.id == childTagItem.id) {
                            cateTitles[partentindex].selectNum =
                                cateTitles[partentindex].selectNum + 1
                            cateTitles[partentindex].list[itemindex].isSelect = true
                        }
                    }
                }
            }
        }
        categoryTitleAdapter.setList(cateTitles)

        // The finish button is enabled at full opacity only when at least one application category
        // is chosen, and is dimmed to half otherwise.
        if (selectedAppCategorys.size < 1) {
            findViewById<TextView>(R.id.tv_finish).isEnabled = false
            findViewById<TextView>(R.id.tv_finish).alpha = 0.5f
        } else {
            findViewById<TextView>(R.id.tv_finish).isEnabled = true
            findViewById<TextView>(R.id.tv_finish).alpha = 1f
        }
    }

    //展示二级分类
    fun initChildCategory(childPosition: Int) {
        // childPosition must index into cateTitles, so this needs a loaded tree. The children are
        // retyped as grid cells in place and copied into a new list for the adapter.
        val fatherTag = cateTitles[childPosition]
        val childTags = mutableListOf<TagBean>()
        for (tagBean in fatherTag.list) {
            tagBean.itemType = CategoryAdapter.VH_CATEGORY
            childTags.add(tagBean)
        }

        categoryAdapter.setList(childTags)
    }

    //自动设置第三级大分类的pathId--当有第三级分类时
    fun initThirdChildCategory() {
        // Assigns the pathIds that are submitted: ids are joined with commas from the top down.
        // For first id 3, second 12 and third 40, a third-level bean gets "3,12,40", and a
        // childless second-level bean gets "3,12".
        for (parentIndex in cateTitles.indices) {
            val firstParentItem = cateTitles[parentIndex]
            for (secondIndex in cateTitles[parentIndex].list.indices) {
                val secondItem = cateTitles[parentIndex].list[secondIndex]

                if (secondItem.list.isNotEmpty()) {
                    for (thirdIndex in cateTitles[parentIndex].list[secondIndex].list.indices) {
                        val thirdItem = cateTitles[parentIndex].list[secondIndex].list[thirdIndex]
                        // Only leaves get a pathId; a second-level item that has children keeps
                        // whatever pathId it already had.
                        cateTitles[parentIndex].list[secondIndex].list[thirdIndex].pathId =
                            firstParentItem.id.toString() + "," + secondItem.id + "," + thirdItem.id
                        cateTitles[parentIndex].list[secondIndex].list[thirdIndex].itemType =
                            CategoryAdapter.VH_Third_Category
                    }
                } else {
                    cateTitles[parentIndex].list[secondIndex].pathId =
                        firstParentItem.id.toString() + "," + secondItem.id
                }
            }
        }
    }

    /**
     * Only RESULT_OK with the search_app request code is handled; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            //搜索跳转回来
            when (requestCode) {

                NewUserStepSearchActivity.search_app -> {   //应用领域
                    // A missing extra becomes an empty string and leaves the current selection
                    // unchanged; otherwise the parsed list replaces it entirely.
                    val selectResultStr = data?.getStringExtra(NewUserStepSearchActivity.key_search_select_result) ?: ""
                    LogUtils.debugInfo("onActivityResult--selectedAppCategorys=$selectedAppCategorys")
                    if (selectResultStr.isNotEmpty()) {
                        selectedAppCategorys =
                            GsonUtils.fromJson(Gson(), selectResultStr, object : TypeToken<MutableList<TagBean>>() {}.type)

                        //更新总分类选中数量
                        initCateTitles()
                        initChildCategory(selectCategoryTitlePosition)
                    }
                }
            }
        }
    }

    /**
     * Loading hooks from the view contract do nothing here.
     */
    override fun hideLoading() {
    }

    override fun showLoading() {
    }


    /**
     * Contract messages appear as a snackbar rather than a toast.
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
        return R.layout.activity_new_step_finish
    }
}
