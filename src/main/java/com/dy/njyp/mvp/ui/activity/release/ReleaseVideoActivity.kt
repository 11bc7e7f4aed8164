/*
 * Collects the caption, topics, mentions, location, cover and promotion choice for a recorded
 * video, then publishes it. Inputs come from lazily read intent extras, from child activities
 * through onActivityResult, and from EventBus events for the cover, map pick, enterprise link and
 * upload end. The release button checks the caption, posts LiveDataBus events so the main screen
 * starts the upload, and brings MainActivity forward while this activity stays alive. When
 * dealPublish gets an "update_video_end" event carrying the uploaded urls and object id,
 * getVideoPublishAdd sends every field; on success or failure the cover file is deleted, the draft
 * keyed by uuid is deleted or saved, and the activity finishes.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.Manifest
import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SearchMapAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.UpdateEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.EnterpriseData
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.PoiAddressBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.release.SearchFriendFragment
import com.dy.njyp.mvp.ui.fragment.release.SearchThemeFragment
import com.dy.njyp.util.FileSizeUtil
import com.dy.njyp.util.LocationManager
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.TTVideoUploaderConfigTopUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.dialog.UploadVideoDialog
import com.dy.njyp.widget.pop.ReleaseBackPopup
import com.dy.njyp.widget.pop.ReleaseSelectPrivatePopup
import com.dy.njyp.widget.pop.ReleaseTagPopup
import com.dy.njyp.widget.setNoDoubleClickListener
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.ss.ugc.android.editor.base.draft.DraftEvent
import com.ss.ugc.android.editor.base.draft.DraftItem
import com.tencent.liteav.demo.videojoiner.ui.TCVideoPickerActivity
import com.tencent.qcloud.ugckit.module.VideoGenerateKit
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.RealRichEditor
import com.dalrivio.vebase.listener.OnEditTextChangeListener
import com.dalrivio.vebase.listener.OnEditTextDeleteListener
import com.dalrivio.vebase.listener.OnEditTextUtilJumpListener
import com.dalrivio.vebase.model.InsertModel
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Registered with ARouter at "/app/release". Implementing PoiSearch.OnPoiSearchListener lets
 * doSearchQuery pass this activity as the callback for nearby-place results.
 */
@Route(path = "/app/release")
class ReleaseVideoActivity : BaseActivity<CommonPresenter>(), CommonContract.View,
    PoiSearch.OnPoiSearchListener {
    /**
     * isTop, limit and talkId are the three arguments of getTalkNormal. talkId starts at 0 and is
     * replaced by the response's id only after a non-empty result.
     */
    private var isTop = 0
    private var limit = 20
    private var talkId = 0
    private var mSearchThemeFragment: SearchThemeFragment? = null
    private var mSearchFriendFragment: SearchFriendFragment? = null
    /**
     * Assigned only in initThemeRecyclerView, which runs only when the topic request returns data,
     * so it stays null when the list is empty or the request fails.
     */
    private var mThemeAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * Built in initUploadVideoDialog.
     */
    private var uploadVideoDialog: UploadVideoDialog? = null
    /**
     * Path of the cover image file currently shown. loadImage sets it to a frame taken from the
     * video, and dealSelCover replaces it. deleteCover removes whatever file it names, so it must
     * always point to a file this screen may delete.
     */
    private var coverPath = ""
    /**
     * Local video path, or "" when the extra or the whole bundle is missing. loadImage does
     * nothing on "", and the release event and draftItem pass it on unchanged.
     */
    private val mUrl by lazy {
        intent.extras?.getString("videoPath") ?: ""
    }
    private val mVideoMd5 by lazy {
        intent.extras?.getString("file_md5") ?: ""
    }

    /**
     * A missing, null or empty "is_event" value becomes "2", so the later isEvent.toInt() calls
     * get a number rather than an empty string.
     */
    private val isEvent by lazy {
        val eventStr = intent.extras?.getString("is_event", "2")
        if (eventStr.isNullOrEmpty()) "2" else eventStr
    }

    /**
     * talkNameSel and talkIdSel describe a topic chosen before this screen opened. initEdit
     * inserts it only when both are non-empty.
     */
    private val talkNameSel by lazy {
        intent.extras?.getString("name_event")
    }

    private val talkIdSel by lazy {
        intent.extras?.getString("id_event")
    }

    /**
     * Defaults to true when the extra or the bundle is absent. While it is true, audio_id and
     * audio_name below are "" whatever music extras were passed.
     */
    private val mAudioInvalid by lazy {
        intent.extras?.getBoolean("audio_invalid", true) ?: true
    }

    private val audio_id by lazy {
        if (mAudioInvalid) "" else (intent.extras?.getString("music_id") ?: "")
    }

    private val audio_name by lazy {
        if (mAudioInvalid) "" else (intent.extras?.getString("music_name") ?: "")
    }

    /**
     * Nearby places appended by onPoiSearched. updateItem and the second and third location radio
     * buttons read entries 0 and 1.
     */
    var mLocationData: MutableList<PoiAddressBean> = ArrayList()
    private var releaseStatus = "1"//1公开2私密
    private var lng = ""
    private var lat = ""
    private var provice = ""
    private var city = ""
    private var address = ""//地址
    /**
     * Default event name sent with the publish request. dealEnterpriseEvent replaces it together
     * with event_url.
     */
    private var event_name = "详情"
    private var event_url = ""
    /**
     * pic_url, play_url and object_id stay "" until dealPublish copies them from the upload-end
     * event. Publishing starts only after all three are set.
     */
    private var pic_url = ""
    private var play_url = ""
    private var object_id = ""
    /**
     * Caption text taken from the editor when release is pressed and later sent as the intro
     * field.
     */
    private var intro = ""

    /**
     * Request codes for the four promotion editors. Each open* method passes one, and
     * onActivityResult uses it to decide which selection field receives the result.
     */
    companion object {
        const val SEL_ARTICLE = 1
        const val SEL_URL = 3
        const val SEL_COURSE = 2
        const val SEL_POST = 4
    }

    /**
     * File size of the video, computed once on first use from the same "videoPath" extra. It is
     * sent as text in the publish call and as a Long in draftItem.
     */
    private val size by lazy {
        FileSizeUtil.getFileOrFilesSize(intent.extras?.getString("videoPath"), 1)
    }

    /**
     * Duration of the local video, read once on first use. It is used the same way as size: a
     * string for publishing and a Long for drafts.
     */
    private val times by lazy {
        VideoUtils.getLocalVideoDuration(intent.extras?.getString("videoPath"))
    }

    /**
     * Draft identifier. draftItem puts it into saved drafts, and the success path posts it in a
     * delete-draft event so the matching draft is removed.
     */
    private val uuid by lazy {
        intent.extras?.getString("uuid") ?: ""
    }

    /**
     * Several of these four can be non-null at once, because onActivityResult never clears the
     * others. updatePromotion, the promotion click handler and getVideoPublishAdd all check
     * article, then post, then course, then enterprise, so the first non-null one wins.
     */
    private var selArticleBean: ArticleBean? = null
    private var selCourseBean: CourseBean? = null
    private var selEnterpriseData: EnterpriseData? = null
    private var selPostBean: PostBean? = null

    /**
     * Builds the Dagger component with CommonModule bound to this view and injects the presenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * Runs the setup in a fixed order. The two search fragments are added before initEdit installs
     * the editor listeners that call them. updatePromotion runs last so the promotion label
     * reflects the current selection and user state.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Closes the video picker activity if it is still open, so back navigation does not return
        // to it.
        AppManager.getAppManager().killActivity(TCVideoPickerActivity::class.java)
        TTVideoUploaderConfigTopUtils.getInstance().initConfig(applicationContext)
        // EventBus throws when the same subscriber registers twice, so registration happens only
        // when not already registered. It is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("发布")
        // Asynchronous: the topic chips appear later, when the response arrives and contains data.
        getListData()
        loadImage()
        initSearchThemeFragment()
        initFriendThemeFragment()
        initUploadVideoDialog()
        initListener()
        initEdit()
        updatePromotion()
    }

    /**
     * Sets the promotion label from the winning selection, using input for article, post and
     * course and name for enterprise. With no selection the generic text is shown only when user
     * info exists; otherwise the label keeps its layout text.
     */
    private fun updatePromotion() {
        if (selArticleBean != null) {
            findViewById<TextView>(R.id.tv_promotion).text = "【文章】${selArticleBean!!.input}"
        } else if (selPostBean != null) {
            findViewById<TextView>(R.id.tv_promotion).text = "【帖子】${selPostBean!!.input}"
        } else if (selCourseBean != null) {
            findViewById<TextView>(R.id.tv_promotion).text = "【课程】${selCourseBean!!.input}"
        } else if (selEnterpriseData != null) {
            findViewById<TextView>(R.id.tv_promotion).text = "【外链】${selEnterpriseData!!.name}"
        } else {
            if (SPULoginUtil.getUserInfo() != null) {
                findViewById<TextView>(R.id.tv_promotion).text = "相关优质内容"
            }
        }
    }

    /**
     * Extracts a cover frame from the local video, keeps its file path in coverPath and shows it
     * in iv_cover. With an empty mUrl no cover file is created and coverPath stays "".
     */
    private fun loadImage() {
        if (mUrl.isNotEmpty()) {
            coverPath = GlideUtils.getInstance().getLocalVideoBitmap(mUrl, this)
            GlideUtils.getInstance().loadImage(this, findViewById(R.id.iv_cover), coverPath)
        }
    }

    /**
     * Creates the dialog, calls its onCreate right away instead of waiting for a show, and turns
     * off cancelling.
     */
    private fun initUploadVideoDialog() {
        uploadVideoDialog = UploadVideoDialog(this, R.style.CustomConfirmDialog)
        uploadVideoDialog!!.onCreate(null)
        uploadVideoDialog?.setCancelable(false)
    }

    /**
     * Asks for the normal topic list using talkId, limit and isTop. A null or empty data list
     * changes nothing. Otherwise the returned id is stored and the horizontal chip list is built.
     */
    private fun getListData() {
        RetrofitRequest.getTalkNormal(talkId, limit, isTop).subscribe(object :
            Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(
                this,
                BaseResponse::class.java
            ) {
            override fun success(response: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                if (!response.data?.data.isNullOrEmpty()) {
                    talkId = response.data?.id ?: 0
                    val responseList = ArrayList<ReleaseBean>()
                    // addAll copies the items into a new ArrayList, so the adapter gets a
                    // MutableList whose isSel flags can be changed on click.
                    responseList.addAll(response.data?.data!!)
                    initThemeRecyclerView(responseList)
                }
            }
        })

    }

    /**
     * Shows topics as horizontal chips. A tap checks the 55-character limit and then appends the
     * topic to the caption.
     */
    private fun initThemeRecyclerView(mTagList: MutableList<ReleaseBean>) {
        findViewById<RecyclerView>(R.id.rv_theme).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        mThemeAdapter = object :
            BaseQuickAdapter<ReleaseBean, BaseViewHolder>(R.layout.item_theme, mTagList) {
            override fun convert(holder: BaseViewHolder, item: ReleaseBean) {
                // Each chip reads "#" plus the topic name, drawn darker once isSel is true.
                holder.setText(R.id.tv_theme_name, "#" + item.name)
                holder.setTextColor(
                    R.id.tv_theme_name,
                    resources.getColor(if (item.isSel) R.color.c_333333 else R.color.c_666666)
                )
            }
        }
        findViewById<RecyclerView>(R.id.rv_theme).adapter = mThemeAdapter
        mThemeAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ReleaseBean
            val mlimit: Int = 55
            // The 2 extra characters are the "#" and the trailing space that insertSpecialStrTopic
            // adds. Example: a 40-character caption with a 14-character name gives 40 + 14 + 2 =
            // 56, which is over 55 and is refused; a 13-character name gives exactly 55 and is
            // accepted.
            if (findViewById<RealRichEditor>(R.id.edit).text!!.length + item.name.length + 2 > mlimit) {
                ToastUtils.showShort("最多支持输入${mlimit}个字符")
                return@setOnItemClickListener
            }
            // Marks the item in the adapter's backing list. convert uses the darker color when
            // that row is next bound.
            mTagList[position].isSel = true
            insertSpecialStrTopic(
                "#",
                item.name,
                "#f77500",
                item.id.toString(),
                RealRichEditor.INSERT_TYPE_TOPIC,
                item.type
            )
        }
    }

    /**
     * Adds the topic search fragment into fl_theme. commitAllowingStateLoss avoids the exception a
     * plain commit throws once state has been saved.
     */
    private fun initSearchThemeFragment() {
        mSearchThemeFragment = SearchThemeFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_theme, mSearchThemeFragment!!)
            .commitAllowingStateLoss()
    }

    /**
     * Adds the friend search fragment into fl_friend the same way. The editor listeners show or
     * hide that container.
     */
    private fun initFriendThemeFragment() {
        mSearchFriendFragment = SearchFriendFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_friend, mSearchFriendFragment!!)
            .commitAllowingStateLoss()
    }

    private fun initListener() {
        // Appends the trigger character to the caption. The friend button below does the same with
        // "@".
        findViewById<TextView>(R.id.tv_theme).setOnClickListener {
            findViewById<RealRichEditor>(R.id.edit).append("#")
        }

        findViewById<TextView>(R.id.tv_friend).setOnClickListener {
            findViewById<RealRichEditor>(R.id.edit).append("@")
        }

        findViewById<LinearLayout>(R.id.ll_private).setOnClickListener { }

        // Tourists are stopped when LoginUtils.checkIsTourist returns true. Other users open the
        // enterprise link editor with the current link.
        findViewById<LinearLayout>(R.id.ll_enterprise).setOnClickListener {
            if (LoginUtils.checkIsTourist(this)) {
                return@setOnClickListener
            }
            openEnterpriseActivity()
        }

        // Opens cover selection for this video. The chosen image comes back through a
        // "sel_cover_event" handled by dealSelCover.
        findViewById<RelativeLayout>(R.id.rl_cover).setOnClickListener {
            SelectCoverActivity.show(this, mUrl)
        }

        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener { }

        // Copies the chosen location into the fields sent at publish time. The first button uses
        // the device fix stored in location, if any, and shows the city. The other two use nearby
        // places 0 and 1 and show their titles.
        findViewById<RadioGroup>(R.id.rg_location).setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rb_location1 -> {
                    location?.let {
                        lng = it.longitude.toString()
                        lat = it.latitude.toString()
                        provice = it.province
                        city = it.city
                        address = it.address
                        findViewById<TextView>(R.id.tv_position).text = city
                    }
                }

                R.id.rb_location2 -> {
                    val item1 = mLocationData[0]
                    lng = item1.longitude
                    lat = item1.latitude
                    provice = item1.province
                    city = item1.city
                    address = item1.text
                    findViewById<TextView>(R.id.tv_position).text = address
                }

                R.id.rb_location3 -> {
                    val item2 = mLocationData[1]
                    lng = item2.longitude
                    lat = item2.latitude
                    provice = item2.province
                    city = item2.city
                    address = item2.text
                    findViewById<TextView>(R.id.tv_position).text = address
                }

            }
        }
        // Toggles the explanation text under the original-content icon each time it is tapped.
        findViewById<ImageView>(R.id.iv_original_remind).setOnClickListener {
            findViewById<TextView>(R.id.tv_remind).visibility =
                if (findViewById<TextView>(R.id.tv_remind).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Publishing happens later, in dealPublish. This handler only starts the upload and leaves
        // this activity alive and registered, so it can still receive the end event.
        findViewById<TextView>(R.id.tv_release).setNoDoubleClickListener {
            intro = findViewById<RealRichEditor>(R.id.edit).text.toString()
            // An empty caption stops here with a toast, and the button stays enabled.
            if (intro.isEmpty()) {
                ToastUtils.showShort("请输入标题")
                return@setNoDoubleClickListener
            }
            // Turning the button off blocks a second tap from starting another upload.
            findViewById<TextView>(R.id.tv_release).isEnabled = false
            SensorDataManager.uploadClick()
            // Calls AppManager.killAll with MainActivity and this class as arguments.
            AppManager.getAppManager().killAll(MainActivity::class.java, ReleaseVideoActivity::class.java)
            VideoGenerateKit.getInstance().release()
            // Tells the main screen to switch to its recommend tab.
            LiveDataBus.getInstance().with("set_main_tab_recommend", RefreshEvent::class.java)
                .postValue(RefreshEvent())
            // Hands the cover and video paths to whatever listens for "update_video_start" on
            // LiveDataBus.
            LiveDataBus.getInstance().with("update_video_start", UpdateEvent::class.java).postValue(UpdateEvent().apply {
                coverPath = this@ReleaseVideoActivity.coverPath
                videoPath = this@ReleaseVideoActivity.mUrl
            })
            // FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing MainActivity in the task to the
            // front instead of stacking a new one.
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
        // Posts a draft save of this form's video and cover and closes. The cover file is deleted
        // in onDestroy.
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            EventBus.getDefault().post(
                DraftEvent("save_draft_event", draftItem())
            )
            finish()
        }
        // Reopens the editor for whichever promotion is already selected, in the same precedence
        // order as updatePromotion. With none selected, users whose user_type is at least 3 get
        // the type chooser popup and others get a toast. Without user info, nothing happens.
        findViewById<LinearLayout>(R.id.ll_promotion).setNoDoubleClickListener {
            if (selArticleBean != null) {
                openReleaseArticleInputActivity()
            } else if (selPostBean != null) {
                openPostActivity()
            } else if (selCourseBean != null) {
                openSelCourseActivity()
            } else if (selEnterpriseData != null) {
                openEnterpriseActivity()
            } else {
                SPULoginUtil.getUserInfo()?.run {
                    if (user_type >= 3) {
                        showReleaseVideoTag()
                    } else {
                        ToastUtil.toast("仅对认证用户开放")
                    }
                }
            }
        }

    }

    /**
     * Each open* method passes the current selection, possibly null, plus its request code. The
     * edited value returns through onActivityResult.
     */
    fun openReleaseArticleInputActivity() {
        ReleaseArticleInputActivity.show(this, selArticleBean, SEL_ARTICLE)
    }

    fun openSelCourseActivity() {
        ReleaseCourseInputActivity.show(this, selCourseBean, SEL_COURSE)
    }

    fun openEnterpriseActivity() {
        EnterpriseActivity.show(this, selEnterpriseData, SEL_URL)
    }

    fun openPostActivity() {
        ReleasePostInputActivity.show(this, selPostBean, SEL_POST)
    }

    /**
     * Only RESULT_OK with a non-null Intent is used. The "resultData" extra is cast with a
     * nullable cast, so a missing extra sets that selection to null and the label falls through to
     * the next type in precedence.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SEL_ARTICLE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selArticleBean = data.getSerializableExtra("resultData") as ArticleBean?
                updatePromotion()
            }
        } else if (requestCode == SEL_COURSE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selCourseBean = data.getSerializableExtra("resultData") as CourseBean?
                updatePromotion()
            }
        } else if (requestCode == SEL_URL && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selEnterpriseData = data.getSerializableExtra("resultData") as EnterpriseData?
                updatePromotion()
            }
        } else if (requestCode == SEL_POST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selPostBean = data.getSerializableExtra("resultData") as PostBean?
                updatePromotion()
            }
        }
    }


    /**
     * Opens the promotion type chooser as a draggable bottom popup that closes on back or an
     * outside tap, and does not move up with the keyboard.
     */
    private fun showReleaseVideoTag() {
        XPopup.Builder(this).moveUpToKeyboard(false).dismissOnBackPressed(true)
            .enableDrag(true).dismissOnTouchOutside(true)
            .asCustom(ReleaseTagPopup(this)).show()
    }


    /**
     * Limits the caption to 55 characters and inserts any preselected topic. It then wires the
     * editor's callbacks that show or hide the search panels and record the span of the partly
     * typed query.
     */
    private fun initEdit() {
        findViewById<RealRichEditor>(R.id.edit).editTextMaxLength = 55
        findViewById<RealRichEditor>(R.id.edit).setTriggerMaxLengthText("最多支持输入55个字符")
        // The event type of the preselected topic comes from isEvent, so getIsEvent later returns
        // 1 for it when is_event was "1".
        if (!talkNameSel.isNullOrEmpty() && !talkIdSel.isNullOrEmpty()) {
            insertSpecialStrTopic(
                "#",
                talkNameSel!!,
                "#f77500",
                talkIdSel!!,
                RealRichEditor.INSERT_TYPE_TOPIC,
                isEvent.toInt()
            )
        }
        findViewById<RealRichEditor>(R.id.edit).setEditTextAtUtilJumpListener(object :
            OnEditTextUtilJumpListener {
            // A mention query is being typed. The friend search runs with it, and its span is kept
            // so updateAtText can replace it.
            override fun notifyAtReal(message: String, beginEdit: Int, endEdit: Int) {
                hideThemePage()
                mSearchFriendFragment?.search(message)
                sStart = beginEdit
                sEnd = endEdit
            }

            // A topic query is being typed. A non-empty query searches and records its span. An
            // empty one only passes the key to the fragment and hides the topic panel.
            override fun notifyTopicReal(message: String, beginEdit: Int, endEdit: Int) {
                hideAtPage()
                if (!TextUtils.isEmpty(message)) {
                    mSearchThemeFragment?.search(message)
                    sStart = beginEdit
                    sEnd = endEdit
                } else {
                    mSearchThemeFragment?.setKey(message)
                    hideThemePage()
                }
            }
        })
        findViewById<RealRichEditor>(R.id.edit).setEditTextDeleteListener(object :
            OnEditTextDeleteListener {
            // Deleting an "@" closes the friend panel, because no mention query is left to search
            // for.
            override fun delete(content: String) {
                if ("@" == content) {
                    hideAtPage()
                }
            }
        })

        findViewById<RealRichEditor>(R.id.edit).setEditTextChangeListener(object :
            OnEditTextChangeListener {
            override fun change(message: String?) {
                // Text ending in a space, "@" or "#" is not a topic query in progress, so the
                // topic panel is hidden.
                if (message?.endsWith(" ") == true || message?.endsWith("@") == true || message?.endsWith(
                        "#"
                    ) == true
                ) {
                    hideThemePage()
                }
            }
        })

    }

    /**
     * Shows the topic panel only when the text before the cursor does not end in a space, "@" or
     * "#". Example: "hi #ab" with the cursor at the end ends in "b", so the panel shows; "hi #"
     * does not. An empty caption is ignored.
     */
    fun showThemePage() {
        val inputText = findViewById<RealRichEditor>(R.id.edit).text.toString()
        if (inputText.isNotEmpty()) {
            val subText =
                inputText.substring(0, findViewById<RealRichEditor>(R.id.edit).selectionStart)
            if (!subText.endsWith(" ") && !subText.endsWith("@") && !subText.endsWith("#")) {
                findViewById<FrameLayout>(R.id.fl_theme).visibility = View.VISIBLE
            }
            LogUtils.debugInfo(
                "showThemePage___ edit.selectionStart=${findViewById<RealRichEditor>(R.id.edit).selectionStart}_____subText=${subText}"
            )
        }
    }

    fun hideThemePage() {
        findViewById<FrameLayout>(R.id.fl_theme).visibility = View.GONE
    }

    fun showAtPage() {
        findViewById<FrameLayout>(R.id.fl_friend).visibility = View.VISIBLE
    }

    fun hideAtPage() {
        findViewById<FrameLayout>(R.id.fl_friend).visibility = View.GONE
    }

    /**
     * Start and end of the partly typed query, set by the editor listeners. updateTopicText and
     * updateAtText delete this range, so a listener must have fired before either one is called.
     */
    private var sStart = 0
    private var sEnd = 0


    /**
     * Called when a topic is picked from the search panel. The length check first subtracts the
     * typed query it will remove. Example: a 50-character caption with sStart 45 and sEnd 50 and a
     * 6-character name gives 50 - 5 + 6 + 2 = 53, so it is accepted.
     */
    fun updateTopicText(bean: ReleaseBean) {
        val mlimit: Int = 55
        if (findViewById<RealRichEditor>(R.id.edit).text!!.length - Math.abs(sStart - sEnd) + bean.name.length + 2 > mlimit) {
            ToastUtils.showShort("最多支持输入${mlimit}个字符")
            return
        }
        // The query range is deleted only when the caption has text. The new topic is then
        // appended at the end of the caption, not at sStart.
        if (!TextUtils.isEmpty(findViewById<RealRichEditor>(R.id.edit).text.toString())) {
            findViewById<RealRichEditor>(R.id.edit).text?.delete(sStart, sEnd)
        }
        insertSpecialStrTopic(
            "#",
            bean.name,
            "#f77500",
            bean.id.toString(),
            RealRichEditor.INSERT_TYPE_TOPIC,
            bean.type
        )
        hideThemePage()
    }

    /**
     * The body uses only insertContent and appends "#", the content and a space at the end of the
     * editor text through append.
     */
    private fun insertSpecialStrTopic(
        insertRule: String?,
        insertContent: String?,
        insertColor: String,
        insertId: String?,
        insertType: String?,
        event_type: Int
    ) {
        findViewById<RealRichEditor>(R.id.edit).append("#" + insertContent + " ")
    }

    /**
     * Called when a friend is picked. It applies the same length check and query deletion as
     * updateTopicText, then inserts a mention model whose insertId is the user id and whose type
     * is INSERT_TYPE_AT, with event type 0.
     */
    fun updateAtText(bean: FollowMyListBean) {
        val mlimit: Int = 55
        if (findViewById<RealRichEditor>(R.id.edit).text!!.length - Math.abs(sStart - sEnd) + bean.to_nick_name.length + 2 > mlimit) {
            ToastUtils.showShort("最多支持输入${mlimit}个字符")
            return
        }
        if (!TextUtils.isEmpty(findViewById<RealRichEditor>(R.id.edit).text.toString())) {
            findViewById<RealRichEditor>(R.id.edit).text?.delete(sStart, sEnd)
        }
        findViewById<RealRichEditor>(R.id.edit).insertSpecialStr(
            InsertModel(
                "@",
                bean.to_nick_name,
                "#f77500",
                bean.to_user_id.toString(),
                RealRichEditor.INSERT_TYPE_AT,
                0
            )
        )
        hideAtPage()
    }

    /**
     * Joins the insertIds of topic-type models in list order with commas. Example: ids 12 and 30
     * give "12,30", and no topics give "".
     */
    private fun getTalkId(): String {
        var id = ""
        findViewById<RealRichEditor>(R.id.edit).insertModelList.forEach {
            if (RealRichEditor.INSERT_TYPE_TOPIC == it.insertType) {
                if (id.isEmpty()) {
                    id = it.insertId
                } else {
                    id = id + "," + it.insertId
                }
            }
        }
        return id
    }

    /**
     * Same joining as getTalkId, but for mention models, giving the comma list of mentioned user
     * ids.
     */
    private fun getAtUserIds(): String {
        var id = ""
        findViewById<RealRichEditor>(R.id.edit).insertModelList.forEach {
            if (RealRichEditor.INSERT_TYPE_AT == it.insertType) {
                if (id.isEmpty()) {
                    id = it.insertId
                } else {
                    id = id + "," + it.insertId
                }
            }
        }
        return id
    }

    /**
     * Returns 1 when the intent's is_event is 1 or any inserted model carries event_type 1, and 2
     * otherwise. Mentions are inserted with event type 0, so only topics can raise it.
     */
    private fun getIsEvent(): Int {
        if (isEvent.toInt() == 1) {
            return 1
        } else {
            findViewById<RealRichEditor>(R.id.edit).insertModelList.forEach {
                if (it.event_type == 1) {
                    return 1
                }
            }
        }
        return 2
    }

    /**
     * Opens the public/private chooser preset to the current releaseStatus, at most screen height
     * minus 100dp tall. A choice updates releaseStatus, the label and the icon.
     */
    private fun showSelPrivatePop() {
        XPopup.Builder(this).maxHeight(
            ScreenUtils.getScreenHeight()
                    - ComExt.dp2px(100)
        ).dismissOnBackPressed(true).setPopupCallback(object : SimpleCallback() {})
            .asCustom(ReleaseSelectPrivatePopup(this, if (releaseStatus == "1") {
                ReleaseSelectPrivatePopup.PUBLIC_TAG
            } else {
                ReleaseSelectPrivatePopup.PRIVATE_TAG
            }, object : ReleaseSelectPrivatePopup.SelectTagsListener {
                override fun onSelectFinish(tag: String) {
                    // Any tag other than PUBLIC_TAG maps to "2".
                    releaseStatus = if (tag == ReleaseSelectPrivatePopup.PUBLIC_TAG) "1" else "2"
                    findViewById<TextView>(R.id.tv_private).text =
                        if (releaseStatus == "1") "公开" else "私密"
                    updatePrivateUI()
                }
            })).show()
    }

    /**
     * Confirmation popup whose onBack finishes this activity.
     */
    private fun showBackPop() {
        XPopup.Builder(this).maxHeight(
            ScreenUtils.getScreenHeight()
                    - ComExt.dp2px(100)
        ).dismissOnBackPressed(true).setPopupCallback(object : SimpleCallback() {}).asCustom(
            ReleaseBackPopup(this, object : ReleaseBackPopup.PopBackListener {
                override fun onBack() {
                    finish()
                }
            })
        ).show()
    }

    /**
     * Sets the left icon of tv_private from releaseStatus: "1" uses one drawable and any other
     * value the other.
     */
    private fun updatePrivateUI() {
        val draw =
            if (releaseStatus == "1") R.drawable.ic_location_private else R.drawable.ic_location_public
        findViewById<TextView>(R.id.tv_private).setCompoundDrawablesWithIntrinsicBounds(
            draw, 0, 0, 0
        )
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
        return R.layout.activity_release_video
    }

    /**
     * Unregisters from EventBus to match initData, stops location updates if a manager was
     * created, and deletes the current cover file.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mLocationManager?.destroyLocation()
        deleteCover()
    }

    /**
     * Finishes at once instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }


    /**
     * Starts location through LocationManager. On a successful fix it stops updates, stores the
     * fix and its coordinates and address, and runs a nearby-place search. If isOpenPage is set,
     * it also opens the map search once and clears the flag. Failed callbacks only record
     * isLocationSuccess.
     */
    private fun initLocation() {
        mLocationManager = LocationManager.getInstance(this)
        mLocationManager?.initLocation()
        mLocationManager?.setOnCallBackListener(object : LocationManager.onCallBackListener {
            override fun onCallBack(
                longitude: Double,
                latitude: Double,
                aMapLocation: AMapLocation,
                isLocationSuccess: Boolean
            ) {
                this@ReleaseVideoActivity.isLocationSuccess = isLocationSuccess
                if (isLocationSuccess) {
                    mLocationManager?.stopLocation()
                    location = aMapLocation
                    lng = longitude.toString()
                    lat = latitude.toString()
                    provice = aMapLocation.province
                    city = aMapLocation.city
                    address = aMapLocation.address
                    // lat and lng were just set from the fix, and doSearchQuery parses both as
                    // doubles.
                    doSearchQuery()
                    if (isOpenPage) {
                        MapSearchActivity.show(
                            this@ReleaseVideoActivity,
                            lat,
                            lng
                        )
                        isOpenPage = false
                    }
                }
            }
        })
    }

    /**
     * Created only in initLocation, so the safe calls elsewhere do nothing until then.
     */
    private var mLocationManager: LocationManager? = null
    private var mPermissionDialog: AlertDialog? = null
    private var isLocationSuccess: Boolean = false
    /**
     * When true, the next successful fix also opens MapSearchActivity at that position, and the
     * callback then clears it.
     */
    private var isOpenPage: Boolean = false
    /**
     * Last successful fix. The first location radio button copies from it and does nothing while
     * it is null.
     */
    private var location: AMapLocation? = null


    /**
     * Starts location when both location permissions are already granted. Otherwise it asks for
     * them, and startLocation runs from the grant callback.
     */
    private fun checkPermission() {
        if (hasPermission()) {
            mLocationManager?.startLocation()
        } else {
            permission()
        }

    }

    private fun hasPermission(): Boolean {
        return EasyPermission.isPermissionGrant(
            this, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

    }

    private fun permission() {
        EasyPermission.with(this)
            .addPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .addPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: Map<String, GrantResult>) {
                    // startLocation is called once for each granted entry. A denial shows the
                    // settings dialog only when shouldShowRequestPermissionRationale returns false
                    // for fine location, which is the case after the user chose not to be asked
                    // again.
                    for ((key, value) in result) {
                        if (value === GrantResult.GRANT) {
                            mLocationManager?.startLocation()
                        } else if (value === GrantResult.DENIED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@ReleaseVideoActivity,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                )
                            ) {
                                showPermissionDialog()
                            }
                        }
                    }
                }

                override fun onCancel(ungrantedPermission: String) {
                    ToastUtil.toast("请打开定位权限")
                }
            })
    }

    /**
     * Builds the settings dialog. The positive button dismisses it and opens the app settings
     * page, and the negative button only dismisses it. It must run before showPermissionDialog,
     * which does nothing while mPermissionDialog is null.
     */
    private fun initPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("申请权限")
            .setMessage("由于您未授权会导致定位功能无法使用")
            .setPositiveButton("去授权") { _, _ ->
                if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                    mPermissionDialog!!.dismiss()
                }
                EasyPermission.openSettingPage(this, true)
            }
            .setNegativeButton("取消") { _, _ ->
                if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                    mPermissionDialog!!.dismiss()
                }
            }
        mPermissionDialog = builder.create()
    }

    /**
     * Shows the dialog only when it exists and is not already showing, then resizes its window
     * after show. Example: a display 1080 pixels wide gives a dialog width of 1026.
     */
    private fun showPermissionDialog() {
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing) {
            mPermissionDialog!!.show()
            val window = mPermissionDialog!!.window
            val display = windowManager.defaultDisplay
            val attributes = window!!.attributes
            attributes.width = (display.width * 0.95).toInt()//宽度为屏幕的百分之95
            attributes.gravity = Gravity.CENTER
            window.attributes = attributes
        }
    }

    /**
     * A place picked on the map screen overrides all location fields and the label. All three
     * radio buttons are unchecked so none of them appears chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun dealMapSearchEvent(event: MessageEvent<PoiAddressBean>) {
        if ("map_search_event" == event.type) {
            val content = event.content
            lng = content.longitude
            lat = content.latitude
            provice = content.province
            city = content.city
            address = content.text
            findViewById<TextView>(R.id.tv_position).text = address
            findViewById<RadioButton>(R.id.rb_location1).isChecked = false
            findViewById<RadioButton>(R.id.rb_location2).isChecked = false
            findViewById<RadioButton>(R.id.rb_location3).isChecked = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun dealEnterpriseEvent(event: MessageEvent<EnterpriseData>) {
        if ("enterprise_data__event" == event.type) {
            val content = event.content
            event_name = content.name
            event_url = content.url
            // The event name is always taken from the event, but the link label is updated only
            // when the url is non-empty.
            if (!event_url.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_link).text = event_url
            }
        }
    }

    /**
     * A new non-empty cover path first deletes the previous cover file, then becomes coverPath and
     * is shown. An empty or null path keeps the current cover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun dealSelCover(event: MessageEvent<String>) {
        if ("sel_cover_event" == event.type) {
            event.content.run {
                if (!this.isNullOrEmpty()) {
                    deleteCover()
                    coverPath = this
                    GlideUtils.getInstance().loadImage(this@ReleaseVideoActivity, findViewById(R.id.iv_cover), coverPath)
                }
            }
        }
    }

    /**
     * Kept so onPoiSearched can ignore results whose query does not equal the latest one.
     */
    private var query: PoiSearch.Query? = null// Poi查询条件类

    /**
     * 开始查询搜索
     */
    private fun doSearchQuery() {
        // Searches with empty keyword, type and city, two results per page, first page. The search
        // is bounded to a 1000 m radius around the stored lat and lng, which must already hold
        // numeric text.
        query = PoiSearch.Query("", "", "")
        query?.pageSize = 2// 设置每页最多返回多少条poi item
        query?.pageNum = 0// 设置查询页码
        val poiSearch = PoiSearch(this, query)
        poiSearch.bound = PoiSearch.SearchBound(
            LatLonPoint(lat.toDouble(), lng.toDouble()), 1000
        )
        poiSearch.setOnPoiSearchListener(
            this
        )// 设置数据返回的监听器
        poiSearch.searchPOIAsyn()// 开始搜索
    }

    /**
     * On a success code with a result for the latest query, each place becomes a PoiAddressBean
     * with position, title, address parts and distance. Each one is appended to mLocationData, and
     * then the radio buttons are labeled. Any other code is shown as a toast.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.query != null) {// 搜索poi的结果
                if (result.query == query) {// 是否是同一条
                    val poiItems = result.pois // 取得第一页的poiitem数据，页数从数字0开始
                    poiItems.forEach { poiItem ->
                        PoiAddressBean().apply {
                            longitude = poiItem.latLonPoint.longitude.toString()
                            latitude = poiItem.latLonPoint.latitude.toString()
                            text = poiItem.title
                            detailAddress = poiItem.snippet
                            province = poiItem.provinceName
                            city = poiItem.cityName
                            district = poiItem.adName
                            distance = poiItem.distance
                            itemType = SearchMapAdapter.VH_SEARCH_MAP
                            mLocationData.add(this)
                        }
                    }
                    updateItem()
                }
            }
        } else {
            ToastUtil.toast(rCode)
        }
    }

    /**
     * Required by the listener interface. Single-place lookups are not requested here, so nothing
     * is done.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {}

    /**
     * Labels the three location options with the city and the titles of places 0 and 1, then shows
     * the group. It reads two entries from mLocationData.
     */
    private fun updateItem() {
        findViewById<RadioButton>(R.id.rb_location1).text = city
        findViewById<RadioButton>(R.id.rb_location2).text = mLocationData[0].text
        findViewById<RadioButton>(R.id.rb_location3).text = mLocationData[1].text
        findViewById<RadioGroup>(R.id.rg_location).visibility = View.VISIBLE
    }

    /**
     * Gathers every publish field and sends it. releaseStatus is recomputed here from cb_private,
     * so the checkbox decides visibility at publish time.
     */
    private fun getVideoPublishAdd() {
        releaseStatus = if (findViewById<CheckBox>(R.id.cb_private).isChecked) "2" else "1"
        var promotion_id = ""
        var promotion_name = ""
        var promotion_type = ""
        var promotion_link = ""
        var promotion_course_tag = ""
        var promotion_teacher = ""
        // Promotion mapping. Article sends type "1" with its source as the course tag. Post sends
        // type "4" with course tag "4". Course sends type "2", course tag "3" and no link or
        // teacher. Enterprise sends type "3" with only name and link.
        if (selArticleBean != null) {
            promotion_id = selArticleBean!!.id ?: ""
            promotion_name = selArticleBean!!.input ?: ""
            promotion_type = "1"
            promotion_link = selArticleBean!!.url ?: ""
            promotion_course_tag = selArticleBean!!.source ?: ""
            promotion_teacher = selArticleBean!!.m_url ?: ""
        } else if (selPostBean != null) {
            promotion_id = selPostBean!!.id ?: ""
            promotion_name = selPostBean!!.input ?: ""
            promotion_type = "4"
            promotion_link = selPostBean!!.url ?: ""
            promotion_course_tag = "4"
            promotion_teacher = selPostBean!!.m_url ?: ""
        } else if (selCourseBean != null) {
            promotion_id = selCourseBean!!.course_id.toString()
            promotion_name = selCourseBean!!.input ?: ""
            promotion_type = "2"
            promotion_link = ""
            promotion_course_tag = "3"
            promotion_teacher = ""
        } else if (selEnterpriseData != null) {
            promotion_name = selEnterpriseData!!.name ?: ""
            promotion_link = selEnterpriseData!!.url ?: ""
            promotion_type = "3"
            promotion_id = ""
            promotion_course_tag = ""
            promotion_teacher = ""
        }
        // Sends "2" when the original-content box is checked and "1" otherwise.
        val examine = if (findViewById<CheckBox>(R.id.iv_original).isChecked) "2" else "1"
        RetrofitRequest.getVideoPublishAdd(
            play_url, pic_url, intro, size.toString(), times.toString(), object_id,
            releaseStatus, getIsEvent().toString(), audio_id, audio_name,
            event_url, event_name, lng, lat, provice, city, address,
            getAtUserIds(), getTalkId(), examine,
            promotion_id, promotion_name, promotion_link, promotion_type, promotion_course_tag, promotion_teacher, mVideoMd5
        ).subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
            // On success: toast, remove the cover file, post a delete-draft event carrying only
            // uuid, and finish.
            override fun success(response: BaseResponse<Any>) {
                ToastUtil.toast("发布成功")
                deleteCover()
                EventBus.getDefault().post(
                    DraftEvent("del_draft_event", DraftItem("", 0, "",0,0, uuid))
                )
                finish()
            }

            // On failure: post a save-draft event built from the current state, delete the cover
            // and finish, so the video is kept only as a draft.
            override fun fail() {
                super.fail()
                EventBus.getDefault().post(
                    DraftEvent("save_draft_event", draftItem())
                )
                deleteCover()
                finish()
            }
        })
    }

    /**
     * Draft snapshot: the video path wrapped in a one-element JSON array, the current time, the
     * cover path, the duration and size as Longs, and uuid. Example: mUrl "/a.mp4" is stored as
     * ["/a.mp4"].
     */
    internal fun draftItem() =
        DraftItem(Gson().toJson(arrayListOf(mUrl)), System.currentTimeMillis(), coverPath, times.toLong(), size.toLong(), uuid)

    /**
     * Does nothing for an empty path or a file that no longer exists. After deleting, it sends a
     * media-scanner broadcast for the file's Uri.
     */
    private fun deleteCover() {
        if (coverPath.isNotEmpty()) {
            val coverFile = File(coverPath)
            if (coverFile.exists()) {
                coverFile.delete()
                // 通知系统更新媒体库
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val contentUri = Uri.fromFile(coverFile)
                mediaScanIntent.data = contentUri
                sendBroadcast(mediaScanIntent)
            }
        }
    }

    /**
     * Final step of publishing. It reacts only to "update_video_end" events whose content is
     * non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun dealPublish(event: MessageEvent<UpdateEvent>) {
        if ("update_video_end" == event.type) {
            event.content?.run {
                // Because run is inline, this return leaves dealPublish itself. An event missing
                // any of the three values is ignored, and the activity keeps waiting for another.
                if (pic_url.isNullOrEmpty() || play_url.isNullOrEmpty() || object_id.isNullOrEmpty()) {
                    return
                }
                // The three values are stored on the activity first, because getVideoPublishAdd
                // reads them from these fields.
                this@ReleaseVideoActivity.pic_url = this.pic_url!!
                this@ReleaseVideoActivity.play_url = this.play_url!!
                this@ReleaseVideoActivity.object_id = this.object_id!!
                getVideoPublishAdd()
            }
        }
    }


}
