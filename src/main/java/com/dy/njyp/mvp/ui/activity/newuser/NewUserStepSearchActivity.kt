/*
 * A screen for searching a tag tree and picking up to five tags, then handing the picks back as
 * JSON in the activity result. show() packs searchType and the JSON of already-chosen tags into a
 * bundle. initData reads them back, wires the list, search field and tap handler, then
 * getCategoryData loads the tree once and flattens it into allCategorys, marking entries whose id
 * matches a preselected tag. Typing filters allCategorys into the adapter by name, taps toggle
 * isSelect and membership in selectedCategorys, and the confirm button serializes
 * selectedCategorys as the result.
 */
package com.dy.njyp.mvp.ui.activity.newuser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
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
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import kotlinx.android.synthetic.main.activity_new_step_search.*

class NewUserStepSearchActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    // Starts as the list decoded from the incoming extra, changes on every accepted tap, and is
    // exactly what the confirm button returns.
    var selectedCategorys: MutableList<TagBean> = mutableListOf()
    // Flat list filled only by getCategoryData and searched only in memory; the adapter never
    // shows it whole.
    var allCategorys: MutableList<TagBean> = mutableListOf()
    var allCategoryAdapter: CategoryAdapter = CategoryAdapter(mutableListOf())
    // "1" picks the first title and hint texts, any other value the second; it is also the
    // argument of the tag request.
    var searchType: String = "1"
    override fun onCommon() {
       super<CommonContract.View>.onCommon()
    }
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
        iv_back.setOnClickListener {
            finish()
        }
        // A missing extra falls back to "1", the same value show() defaults to.
        searchType = intent.getStringExtra("searchType")?:"1"
        tv_tag_search_title.text = if (searchType == "1") "技术领域" else "应用领域"
        var selectedCategorysStr =intent.getStringExtra(key_search_select_result)
        selectedCategorys = GsonUtils.fromJson(Gson(), selectedCategorysStr,object : TypeToken<MutableList<TagBean>>() {}.type)
        LogUtils.debugInfo("进来已选择的数据-selectedCategorys=$selectedCategorys")
        allCategoryAdapter = CategoryAdapter(mutableListOf())
        rv_all_category.layoutManager = LinearLayoutManager(this)
        rv_all_category.adapter = allCategoryAdapter
        tv_sure.setOnClickListener {
            val intent = Intent()
            LogUtils.debugInfo("完成的已选择的数据-selectedCategorys=${selectedCategorys}")
            // The result uses the same key as the input extra, so the returned JSON has the same
            // shape that show() accepts.
            intent.putExtra(key_search_select_result,GsonUtils.toJson(selectedCategorys))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        et_tag_search.hint = if (searchType == "1") "搜索技术领域" else "搜索应用领域"
        et_tag_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence:CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence:CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit re-runs the filter on the field's full current text.
            override fun afterTextChanged(et: Editable?) {
                val search =   et_tag_search?.text.toString()
                LogUtils.debugInfo("afterTextChanged=$search")
                dealSearchResult(search)
            }
        })

        // Unselecting is always allowed, but selecting is refused once five tags are held. For
        // example, with five selected, tapping an unselected row only shows the toast, while
        // tapping a selected row flips it and drops the count to four. In both accepted branches
        // the flag is flipped and the list redrawn before selectCategoryDeal updates
        // selectedCategorys.
        allCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data[position] is TagBean) {
               val tagBean = adapter.data[position] as TagBean
                LogUtils.debugInfo("selectedCategorys.size=${selectedCategorys.size}------${tagBean.isSelect}")
                if (tagBean.isSelect) {
                    LogUtils.debugInfo("item.name=${tagBean.name}")
                    (adapter.data[position] as TagBean).isSelect = !tagBean.isSelect
                    adapter.notifyDataSetChanged()
                    selectCategoryDeal(tagBean)
                } else {
                    // 选中的情况，判断是否超过5个
                    if (selectedCategorys.size >= 5 ) {
                        // 超过5个，不做处理
                        ComExt.showToast("最多可以添加5个分类")
                    } else {
                        LogUtils.debugInfo("item.name=${tagBean.name}")
                        (adapter.data[position] as TagBean).isSelect = !tagBean.isSelect
                        adapter.notifyDataSetChanged()
                        selectCategoryDeal(tagBean)
                    }
                }
            }
        }
        getCategoryData()
    }


    // An empty query clears the list instead of showing every tag. Otherwise the match is a plain
    // substring test on name, so "ab" matches "xaby". Every tag, matched or not, gets the current
    // query stored in its search field.
    fun dealSearchResult(searchStr: String) {
        if (searchStr.isEmpty()) {
            allCategoryAdapter.setList(mutableListOf())
            return
        }
        val searchResult = mutableListOf<TagBean>()
        allCategorys.forEach {
            it.search = searchStr
            if (it.name.contains(searchStr)) {
                searchResult.add(it)
            }
        }
        allCategoryAdapter.setList(searchResult)
    }

    // Toggles membership by the list's contains and remove, so the outcome depends on how TagBean
    // instances compare for equality.
    fun selectCategoryDeal(tagBean: TagBean) {
        if (selectedCategorys.contains(tagBean)) {
            selectedCategorys.remove(tagBean)
        } else {
            selectedCategorys.add(tagBean)
        }
    }

    // Flattens a three-level response into allCategorys. Under each top-level item and each
    // second-level root, a root with children contributes each child, and a root without children
    // contributes itself. With top item A (id 1), root B (id 2) and leaf C (id 3), C gets pathName
    // "A-B-C" and pathId "1-2-3". A childless B gets "A-B" and "1-2". A failed response shows its
    // message and adds nothing.
    private fun getCategoryData() {
        RetrofitRequest.getTagMemberList(searchType)
                .subscribe(object : Callbackbserver<BaseResponse<TagMemberListBean>>(this,BaseResponse::class.java){
                    override fun success(response: BaseResponse<TagMemberListBean>) {
                        LogUtils.debugInfo("--sendSms--validatorEtAuth=$response")
                        if (response.isSuccess) {
                            response.data?.data?.forEach { tech ->
                                tech.list.forEach { root ->
                                    if (root.list.isNotEmpty()) {
                                        root.list.forEach { leaf ->
                                            leaf.pathName = "${tech.name}-${root.name}-${leaf.name}"
                                            leaf.pathId = "${tech.id}-${root.id}-${leaf.id}"
                                            // Gives the item the type constant the adapter uses
                                            // for its search row, which is the same for leaves and
                                            // childless roots.
                                            leaf.itemType = CategoryAdapter.VH_SEARCH_MUTIL
                                            // Preselected tags are matched by id here, because the
                                            // tags decoded from the incoming JSON are separate
                                            // objects from the loaded ones.
                                            selectedCategorys.forEach {
                                                if (it.id == leaf.id) {
                                                    leaf.isSelect = true
                                                }
                                            }
                                            // Entries are appended without clearing the list
                                            // first, and this request runs once from initData.
                                            allCategorys.add(leaf)
                                        }
                                    } else {
                                        root.pathName = "${tech.name}-${root.name}"
                                        root.pathId = "${tech.id}-${root.id}"
                                        root.itemType = CategoryAdapter.VH_SEARCH_MUTIL
                                        selectedCategorys.forEach {
                                            if (it.id == root.id) {
                                                root.isSelect = true
                                            }
                                        }
                                        allCategorys.add(root)
                                    }
                                }
                            }
                        } else {
                            ToastUtil.toast(response.message)
                        }
                    }
                })
    }

    // Loading callbacks are left empty, so the request shows no progress indicator from this
    // screen.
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
        return R.layout.activity_new_step_search
    }

    companion object {
        val key_search_select_result = "search_select_result"
        val search_tech = 0x9001
        val search_app = 0x9002

        /**
         *
         * 技术领域与应用领域
         */
        fun show(context: Context?, searchType:String = "1", selectedCategorys: String, requestCode: Int) {
            // Packs the two extras that initData reads back, searchType and the selection JSON
            // under key_search_select_result, and passes requestCode along to the redirect.
            val bundle = Bundle()
            bundle.putString("searchType", searchType)
            bundle.putString(key_search_select_result, selectedCategorys)
            IntentUtil.redirectForResult(context,NewUserStepSearchActivity::class.java,false,bundle,requestCode)
        }
    }
}
