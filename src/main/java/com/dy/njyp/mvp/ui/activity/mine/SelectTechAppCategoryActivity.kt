/*
 * Lets the user pick up to five categories from a three-level tag tree loaded from the server,
 * either technical categories or app industries depending on the selectType extra. getCategoryData
 * fills cateTitles; the first-level list (categoryTitleAdapter) then decides which second-level
 * items appear in the grid (categoryAdapter). A second-level item that has its own third level
 * opens a bottom popup instead of toggling. Every path that changes selectedCategorys (grid taps,
 * the popup and the search screen's result) ends in initCateTitles, which rebuilds the per-title
 * counts and highlight flags from that list and enables or disables the confirm button. Confirming
 * returns the selection as a JSON string under key_select_category_result with RESULT_OK.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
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
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStepSearchActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.ComExt.init
import com.dy.njyp.util.ext.YSExt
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
import kotlinx.android.synthetic.main.activity_select_tech_app_category.*

/**
 * Describe:选择app分类|选择技术分类
 */
class SelectTechAppCategoryActivity : BaseActivity<CommonPresenter?>(), CommonContract.View {


    companion object {
        const val key_select_category_result = "key_select_category_result"

        /**
         * Starts this screen for a result. The request code is
         * NewUserStepSearchActivity.search_app when selectType is "2" and search_tech for any
         * other value, so callers can tell in their own onActivityResult which picker answered.
         */
        fun show(
            context: Context?,
            selectType: String,
        ) {
            val bundle = Bundle()
            bundle.putString("selectType", selectType)
            var resultCode = NewUserStepSearchActivity.search_tech
            if (selectType == "2")
                resultCode = NewUserStepSearchActivity.search_app
            IntentUtil.redirectForResult(
                context,
                SelectTechAppCategoryActivity::class.java,
                false,
                bundle,
                resultCode
            )
        }
    }

    // Grid adapter for the second-level items of the currently highlighted first-level category;
    // initChildCategory replaces its contents.
    var categoryAdapter = CategoryAdapter(ArrayList())

    //一级分类
    var categoryTitleAdapter = CategoryAdapter(ArrayList())

    // Index into cateTitles of the highlighted first-level category. It starts at 0, so the first
    // title is highlighted after loading, and it must stay a valid index because the title click
    // handler and initChildCategory both index with it.
    var selectCategoryTitlePosition: Int = 0
    var selectType = "1"//选择类型 1：选择技术，2：选择app行业

    //选中的标签
    var selectedCategorys: MutableList<TagBean> = ArrayList()
    override fun getContentView(): Int {
        return R.layout.activity_select_tech_app_category
    }

    override fun onCommon() {
        super.onCommon()
    }

    // Builds the Dagger component with this activity as the view passed to CommonModule, which
    // injects the presenter.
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

        hideTitleBar()
        setStatusBar(R.color.c_ffffff)
        //back
        iv_back.setOnClickListener {
            finish()//返回上一页
        }
        // Hands the caller the whole selection serialized as JSON; the button is only enabled
        // while at least one tag is chosen (see initCateTitles).
        tv_sure.setOnClickListener {
            val intent = Intent()
            intent.putExtra(
                key_select_category_result,
                GsonUtils.toJson(selectedCategorys)
            )


//            设置返回码和返回携带的数据
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // A missing extra yields an empty string, which is then sent as-is in the tag list request
        // and passed on to the search screen.
        selectType = intent.getStringExtra("selectType") ?: ""
        // Opens the search screen with the current selection as JSON; the request code is always
        // search_tech, the only code onActivityResult handles.
        ll_to_search.setOnClickListener {
            NewUserStepSearchActivity.show(
                this,
                selectType, Gson().toJson(selectedCategorys),
                NewUserStepSearchActivity.search_tech,
            )
        }
        // Replaces the adapter created at field initialization, so the listener has to be attached
        // to this new instance before it is bound to rv_category.
        categoryTitleAdapter = CategoryAdapter(ArrayList())
        categoryTitleAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: android.view.View,
                position: Int,
            ) {
                if (adapter.data[position] is TagBean) {
                    // Clears the highlight on the previously chosen title before setting the new
                    // one, so exactly one title stays highlighted; e.g. moving from 0 to 3 clears
                    // index 0, sets index 3, and the grid then shows the children of index 3.
                    val tagBean = adapter.data[selectCategoryTitlePosition] as TagBean
                    tagBean.isSelect = false
                    ((adapter.data)[position] as TagBean).isSelect = true
                    LogUtils.debugInfo("tagBean.name=${((adapter.data)[position] as TagBean).name}")
                    adapter.notifyDataSetChanged()
                    selectCategoryTitlePosition = position
                    initChildCategory(selectCategoryTitlePosition)
                }
            }
        })
        rv_category.init(LinearLayoutManager(this), categoryTitleAdapter)


        categoryAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: android.view.View,
                position: Int,
            ) {
                if (adapter.data[position] is TagBean) {

                    // The size is read before any change, so the five-item cap is checked against
                    // the selection as it was when tapped: with five tags chosen, tapping a
                    // selected tag removes it, while tapping an unselected one only shows the
                    // toast.
                    val sizeBefore = selectedCategorys.size
                    val item = adapter.data[position] as TagBean
                    LogUtils.debugInfo("selectedCategorys.size=${sizeBefore}------${item.isSelect}")
                    // A second-level item with its own children is never toggled directly; its
                    // leaves are chosen in the popup instead.
                    if (item.list.isNotEmpty()) {
                        showThirdSelectGategoryPop(item)
                    } else {


                        // The isSelect flip here is recomputed right away by initCateTitles via
                        // selectCategoryDeal, so membership in selectedCategorys is what decides
                        // the final state.
                        if (item.isSelect) {
                            LogUtils.debugInfo("item.name=${item.name}")
                            ((adapter.data)[position] as TagBean).isSelect = !item.isSelect
                            adapter.notifyDataSetChanged()
                            selectCategoryDeal(item)
                        } else {
                            if (sizeBefore >= 5) {
                                ComExt.showToast("最多可以添加5个分类")
                            } else {
                                LogUtils.debugInfo("item.name=${item.name}")
                                ((adapter.data)[position] as TagBean).isSelect = !item.isSelect
                                adapter.notifyDataSetChanged()
                                selectCategoryDeal(item)
                            }
                        }
                    }

                }
            }
        })
        // Two-column grid with 8dp gaps between the second-level items.
        rv_category_item.setLayoutManager(GridLayoutManager(this, 2))
        rv_category_item.addItemDecoration(GridItemDecor().apply {
            setMargin(ComExt.dp2px(8))
        })
        rv_category_item.adapter = categoryAdapter

        getCategoryData()


    }


    private fun getCategoryData() {
        // Loads the first-level categories, with their nested children, for the current
        // selectType.
        RetrofitRequest.getTagMemberList("$selectType").subscribe(object :
            Callbackbserver<BaseResponse<TagMemberListBean>>(
                this,
                BaseResponse::class.java
            ) {

            override fun success(response: BaseResponse<TagMemberListBean>) {
                LogUtils.debugInfo("--sendSms--validatorEtAuth=" + response)
                if (response?.data != null && response?.data?.data != null) {
                    val cateTitles = response?.data?.data as MutableList<TagBean>
                    if (cateTitles.isEmpty()) return
                    // Each fetched title is appended to cateTitles rather than replacing it, and
                    // gets the title view type so CategoryAdapter renders it as a first-level row.
                    cateTitles.forEach { cate ->
                        cate.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                        this@SelectTechAppCategoryActivity.cateTitles.add(cate)
                    }
                    // Highlights the title at selectCategoryTitlePosition (0 on the first load)
                    // before publishing the list.
                    this@SelectTechAppCategoryActivity.cateTitles[selectCategoryTitlePosition].isSelect = (
                        true
                    )
                    categoryTitleAdapter.setList(this@SelectTechAppCategoryActivity.cateTitles)
                    // Must run before the popup is ever opened, because it stamps pathId and the
                    // third-level view type on the leaves; the grid is then filled for the
                    // highlighted title.
                    initThirdChildCategory()
                    initChildCategory(selectCategoryTitlePosition)

                }

            }
        })
    }

    var cateTitles: MutableList<TagBean> = ArrayList()

    private fun showThirdSelectGategoryPop(tagBean: TagBean) {

        // Bottom sheet capped at screen height minus 100dp. It receives the tapped item's name,
        // the third-level list from YSExt.getGategoryThirdList and the current selection.
        XPopup.Builder(this)
            .maxHeight(ScreenUtils.getScreenHeight() - ComExt.dp2px(100))
            .dismissOnBackPressed(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                }
            })
            .asCustom(
                CategorySelectThirdBottomPopup(
                    this,
                    tagBean.name, object :
                        CategorySelectThirdBottomPopup.SelectTagsListener {
                        override fun onSelectFinish(selectPopCategorys: MutableList<TagBean>) {


                            // The popup's list replaces the whole selection rather than being
                            // merged into it; the titles and the visible grid are then refreshed
                            // from it.
                            selectedCategorys = selectPopCategorys
                            initCateTitles()
                            initChildCategory(selectCategoryTitlePosition)
                        }
                    },
                    YSExt.getGategoryThirdList(cateTitles, tagBean),
                    selectedCategorys

                )
            )
            .show()
    }


    //选择二级分类
    fun selectCategoryDeal(tagBean: TagBean) {
        // Toggles membership using TagBean equality as used by contains and remove, then rebuilds
        // the derived flags.
        if (selectedCategorys.contains(tagBean)) {
            selectedCategorys.remove(tagBean)
        } else {
            selectedCategorys.add(tagBean)
        }
        initCateTitles()
    }

    // Derives each title's selectNum and each second-level item's isSelect from selectedCategorys
    // alone. All flags are reset first so stale marks disappear, and matching is by id rather than
    // by object.
    private fun initCateTitles() {
        for (i in cateTitles.indices) {
            cateTitles[i].selectNum = 0
            val cateTitle = cateTitles[i]
            for (j in cateTitle.list.indices) {
                val cateChilds = cateTitle.list[j]

                cateTitles[i].list[j].isSelect = false
                // For a second-level item with leaves, each selected leaf adds one to the title's
                // count and marks the parent selected. Example: title T with child A (leaves x, y)
                // and child B (no leaves) and selection [x, y, B] gives T.selectNum 3, with both A
                // and B selected.
                if (cateChilds.list.isNotEmpty()) {
                    for (thirdCategory in cateChilds.list) {
                        for (selected in selectedCategorys) {
                            if (selected.id == thirdCategory.id) {
                                cateTitles[i].selectNum++
                                cateTitles[i].list[j].isSelect = true
                            }
                        }
                    }
                } else {
                    for (selected in selectedCategorys) {
                        if (selected.id == cateChilds.id) {
                            cateTitles[i].selectNum++
                            cateTitles[i].list[j].isSelect = true
                        }
                    }

                }
            }
        }
        categoryTitleAdapter.setList(cateTitles)
        // The confirm button is disabled and dimmed to half opacity while nothing is selected.
        if (selectedCategorys.size < 1) {
            tv_sure.isEnabled = false
            tv_sure.alpha = 0.5f
        } else {
            tv_sure.isEnabled = true
            tv_sure.alpha = 1f
        }

    }


    // Copies the highlighted title's second-level items into a fresh list, tags each with the
    // second-level view type, and shows them in the grid.
    fun initChildCategory(childPosition: Int) {
        val tagBean = cateTitles[childPosition]
        val childs: MutableList<TagBean> = ArrayList()
        tagBean.list.forEach { category ->

            category.itemType = CategoryAdapter.VH_CATEGORY
            childs.add(category)
        }
        categoryAdapter.setList(childs)
    }

    // Precomputes each node's comma-joined id path from the root: a leaf with id 125 under title 1
    // and child 12 gets "1,12,125", while a childless second-level item 13 gets "1,13". Leaves
    // also receive the third-level view type.
    fun initThirdChildCategory() {

        for (i in cateTitles.indices) {
            val cateTitle = cateTitles[i]
            for (j in cateTitle.list.indices) {
                val cateChilds = cateTitles[i].list[j]
                if (cateChilds.list.isNotEmpty()) {
                    for (k in cateChilds.list.indices) {
                        val thirdCategory = cateTitles[i].list[j].list[k]
                        cateTitles[i].list[j].list[k]
                            .pathId =
                            cateTitle.id.toString() + "," + cateChilds.id.toString() + "," + thirdCategory.id.toString()
                        cateTitles[i].list[j].list[k]
                            .itemType = CategoryAdapter.VH_Third_Category
                    }

                } else {
                    cateTitles[i].list[j].pathId =
                        cateTitle.id.toString() + "," + cateChilds.id.toString()
                }
            }

        }
    }

    // Only a successful result for search_tech is handled. A non-empty JSON list replaces the
    // selection, then the counts and the grid are refreshed; an empty or missing string leaves the
    // selection untouched.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                NewUserStepSearchActivity.search_tech -> {
                    val selectedCategoryStr =
                        data?.getStringExtra(NewUserStepSearchActivity.key_search_select_result)
                            ?: ""
                    LogUtils.debugInfo("onActivityResult--selectedCategoryStr=$selectedCategoryStr")
                    if (selectedCategoryStr.isNotEmpty()) {

                        selectedCategorys = GsonUtils.fromJson(
                            Gson(),
                            selectedCategoryStr,
                            object : TypeToken<List<TagBean>>() {

                            }.type
                        )
                        initCateTitles()
                        initChildCategory(selectCategoryTitlePosition)

                    }

                }
            }
        }
    }

    // The remaining members satisfy CommonContract.View: messages appear as a snackbar, and
    // launching and closing go through ArmsUtils and finish.
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    // This screen shows no loading indicator.
    override fun hideLoading() {}

    override fun showLoading() {}
}
