package com.dy.njyp.mvp.ui.fragment.release

import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SearchAudioAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AudioListBean
import com.dy.njyp.mvp.model.entity.CopyrightBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.activity.release.MusicSearchActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.hq.hardvoice.R
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.LiveDataBus

/*搜索音乐*/
class SearchMusicRealFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {
    /**
     * Current keyword, shared by search, refresh and load-more requests.
     */
    private var name = ""

    companion object {
        fun newInstance(): SearchMusicRealFragment {
            return SearchMusicRealFragment()
        }
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun setData(data: Any?) {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }


    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Child clicks are told apart by view id; any other child view is ignored.
        adapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_join) {
                val btnLiveData =
                    LiveDataBus.getInstance().with("key_add_audio_fragment",
                        AudioListBean::class.java
                    )
                // Observers of the "key_add_audio_fragment" key receive the tapped bean.
                btnLiveData.postValue(adapter.data[position] as AudioListBean)
            }else if(view.id == R.id.tv_name){
                val bean =  adapter.data[position] as AudioListBean
                // ct_id is sent as a string; "0" is returned early in getMusicCopyrightDetail
                // without a request.
                getMusicCopyrightDetail(bean.ct_id.toString())
            }
        }
        adapter.setNoDoubleItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as AudioListBean
            // Tapping a row that is playing asks the host to toggle playback, then clears that
            // row's select and isPlaying flags and redraws the list.
            if(bean.isPlaying){
                (activity as MusicSearchActivity).playOrPause()
                bean.select = false
                bean.isPlaying = false
                adapter.notifyDataSetChanged()
            }else{
                // Only rows whose name and id both match the tapped bean stay selected; two rows
                // with the same name but different ids are not both selected. The isPlaying flag
                // on other rows is not changed here.
                for (item in adapter.data) {
                    val s = item as AudioListBean
                    s.select = bean.name == s.name&& bean.id == s.id
                }
                adapter.notifyDataSetChanged()
                // The bean is marked as playing and then posted on "key_audio_listen" for
                // observers to start playback.
                bean.isPlaying = true
                LiveDataBus.getInstance().with("key_audio_listen", AudioListBean::class.java).postValue(
                     bean
                 );
            }

        }
    }

    fun searchData(name: String) {
        // Starts the new query at page 0, not at 1 as in the friend search.
        page = 0
        this.name = name
        getListData()
    }

    /**
     * Stops the host's audio first, so a refreshed list does not sit beside playback from the old
     * results.
     */
    override fun onChildOnRefresh() {
        (activity as MusicSearchActivity).pause()
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }


    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null)
            mAdapter = SearchAudioAdapter(arrayListOf())
        return mAdapter
    }

    private fun getListData() {
        RetrofitRequest.getAudioSearch(page, limit, name)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<AudioListBean>>>(activity,
                    BaseResponse::class.java) {


                override fun success(response: BaseResponse<ApiReturnResultBean<AudioListBean>>) {
                    // If the data list is null, the whole update is skipped and setResultData is
                    // not called for this reply.
                    response.data?.data?.let {
                        val realeAtList = arrayListOf<AudioListBean>()
                        for (item in response.data?.data!!) {
                            item.setItemType(SearchAudioAdapter.VH_Search_AUDIO)
                            realeAtList.add(item)
                        }
                        // The second argument is the response's id, or 0 when it is missing.
                        setResultData(realeAtList, response.data?.id?:0)
                    }

                }
            })
    }

    private fun getMusicCopyrightDetail(id: String) {
        if (id == "0")
            return
        RetrofitRequest.copyrightDetail(id)
            .subscribe(object :
                Callbackbserver<BaseResponse<CopyrightBean>>(activity,
                    BaseResponse::class.java) {

                override fun success(response: BaseResponse<CopyrightBean>) {
                    if (response.data != null) {
                        if (!response.data!!.content.isNullOrEmpty()) {
                            WebViewActivity.show(requireContext(),"版权详情",response.data!!.content)
                        }
                    }
                }
            })
    }
}
