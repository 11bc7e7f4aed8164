package com.dy.njyp.mvp.ui.fragment.release

import android.annotation.SuppressLint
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

class SearchMusicRecommendFragment : BaseListFragment<CommonPresenter>(),
    CommonContract.View {

    companion object {
        /**
         * The type is stored under "type", where mType reads it back, so fragments built without
         * this factory have a null type and take the non-"1" branches.
         */
        fun newInstance(type: String): SearchMusicRecommendFragment {
            val fragment = SearchMusicRecommendFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Builds the Dagger component with this fragment as the view in CommonModule, so the injected
     * presenter calls back into it.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }


    /**
     * Registers both click listeners before requesting the first page, so rows are clickable as
     * soon as data arrives.
     */
    override fun initData(savedInstanceState: Bundle?) {

        adapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            if (view.getId() == R.id.btn_join) {
                // The bean goes out on the "key_add_audio_fragment" channel; the adding itself is
                // done by whatever observes that key.
                LiveDataBus.getInstance().with("key_add_audio_fragment", AudioListBean::class.java).postValue(adapter.data[position] as AudioListBean)
            } else if (view.getId() == R.id.tv_name) {
                val musicBean = adapter.data[position] as AudioListBean
                // ct_id is sent as a string; getMusicCopyrightDetail skips the value "0" without a
                // request.
                getMusicCopyrightDetail(musicBean.ct_id.toString())
            }
        }
        adapter.setNoDoubleItemClickListener { adapter, view, position ->
            val musicBean = adapter.data[position] as AudioListBean
            // A second tap on the playing row hands play/pause to the host MusicSearchActivity,
            // which must be the hosting activity for this cast. It then clears both flags, so the
            // next tap starts the track again.
            if (musicBean.isPlaying) {
                (activity as MusicSearchActivity).playOrPause()
                musicBean.select = false
                musicBean.isPlaying = false
                adapter.notifyDataSetChanged()
                return@setNoDoubleItemClickListener
            }

            for (it in adapter.data) {
                it as AudioListBean

                // A row counts as the same track only if both name and id match. For example, two
                // rows named "Rain" with ids 3 and 4: tapping id 4 selects only that row and
                // clears select on every other row.
                it.select = musicBean.name == it.name && musicBean.id == it.id
            }
            adapter.notifyDataSetChanged()
            musicBean.isPlaying = true
            // The tapped bean is posted on "key_audio_listen" for the playback observer; the
            // fragment itself does not start audio.
            LiveDataBus.getInstance().with("key_audio_listen", AudioListBean::class.java).postValue(musicBean)
        }

        getListData()
    }

    /**
     * Applies the same name-and-id selection rule as the item click, without touching isPlaying or
     * posting anything.
     */
    private fun setState(audioListBean: AudioListBean) {
        for (it in adapter.data) {
            it as AudioListBean
            it.select = audioListBean.name == it.name && audioListBean.id == it.id
        }
        adapter.notifyDataSetChanged()
    }

    override fun isPageAutoAdd(): Boolean {
        // Returns false only for type "1"; every other type, null included, returns true.
        return mType() != "1"
    }

    private fun mType(): String? {
        return arguments?.getString("type")
    }

    @SuppressLint("CheckResult")
    private fun getListData() {
        if (mType() == "1") {
            // Type "1" passes the response's id to setResultData, defaulting to 0 when data or id
            // is null; the used-audio branch below omits that argument.
            RetrofitRequest.getAudioList(page, limit)
                    .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<AudioListBean>>>(activity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<ApiReturnResultBean<AudioListBean>>) {
                            // When the list is null, setResultData is not called, so the adapter
                            // keeps its current rows.
                            if (response.data?.data != null) {
                                val datas = ArrayList<AudioListBean>()
                                response.data?.data!!.forEach {
                                    // Every row is tagged with the VH_Search_AUDIO view type
                                    // before it reaches the adapter.
                                    it.setItemType(SearchAudioAdapter.VH_Search_AUDIO)
                                    datas.add(it)
                                }
                                setResultData(datas,response.data?.id?:0)
                            }

                        }
                    })
        } else {

            RetrofitRequest.getAudioUsed(page, limit)
                    .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<AudioListBean>>>(activity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<ApiReturnResultBean<AudioListBean>>) {
                            if (response.data?.data != null) {
                                val datas = ArrayList<AudioListBean>()
                                response.data?.data!!.forEach {
                                    it.setItemType(SearchAudioAdapter.VH_Search_AUDIO)
                                    datas.add(it)
                                }
                                setResultData(datas)
                            }

                        }
                    })
        }
    }

    private fun getMusicCopyrightDetail(id: String) {
        // An id of "0" returns at once and no request is made.
        if (id == "0") return
        RetrofitRequest.copyrightDetail(id)
                .subscribe(object : Callbackbserver<BaseResponse<CopyrightBean>>(activity, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<CopyrightBean>) {
                        if (response.data != null) {
                            response.data?.content?.let {
                                // The web page opens with a fixed title only when content is
                                // present and non-empty; a null body or content does nothing.
                                if (it.isNullOrEmpty().not()) {
                                    WebViewActivity.show(requireContext(), "版权详情", it)
                                }
                            }
                        }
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
    }

    override fun onChildOnRefresh() {
        (activity as MusicSearchActivity).pause()
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    override fun getAdapter() :BaseQuickAdapter<*, *> {
        // The adapter is created lazily on first use and then reused, so every listener and loop
        // above works on the same data list.
        if (mAdapter == null) {
            mAdapter = SearchAudioAdapter(ArrayList())
        }
        return mAdapter!!
    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
