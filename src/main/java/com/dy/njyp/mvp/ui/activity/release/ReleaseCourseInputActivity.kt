/*
 * Lets the user attach one course to a short video and type accompanying text, then returns both
 * as an activity result. It receives the current course under "data" and shows either an
 * add-course placeholder or a course card. Adding or changing the course opens
 * ReleaseCourseActivity with SEL_COURSE, and onActivityResult stores the returned course and
 * redraws. The confirm button is enabled only while a course is chosen and the text is non-blank.
 * Confirming copies the trimmed text into the course's input and returns it under "resultData",
 * while the right title button returns null, also with RESULT_OK.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.RoundAngleImageView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * 课程短视频输入视图
 */
class ReleaseCourseInputActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Current course, or null when none is attached; updateUi, setButtonState and the returned
     * result all read it.
     */
    private var selCourseBean : CourseBean? = null
    companion object{
        fun show(context: Context, selCourseBean: CourseBean?, requestCode: Int) {
            val bundle = Bundle()
            bundle.putSerializable("data",selCourseBean)
            IntentUtil.redirectForResult(context, ReleaseCourseInputActivity::class.java,false, bundle, requestCode)

        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_release_course_input
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        // The right-hand title action is the cancel-promotion button handled in onClickRight.
        setBaseTopTitle("","取消推广")
        selCourseBean = intent.getSerializableExtra("data") as CourseBean?

        updateUi()
        // updateUi runs before setListener, so filling the text field there does not yet reach the
        // watcher. updateUi ends with its own setButtonState call, so the button state is still
        // correct.
        setListener()
    }
    override fun onClickRight() {
        //取消按钮推广
        selCourseBean=null
        finishWithData()
    }

    /**
     * Shared exit path: the current course, possibly null, goes back under "resultData", the same
     * key ReleaseCourseActivity uses.
     */
    private fun finishWithData() {
        val intent = Intent()
        intent.putExtra("resultData",selCourseBean)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    private fun updateUi() {
        if (selCourseBean!=null){
            showArticle(true)

            val tvContent = findViewById<TextView>(R.id.tv_content)
            tvContent.text=selCourseBean!!.course_name

            GlideUtils.getInstance().loadImageWithPlace(this,findViewById<RoundAngleImageView>(R.id.iv_video_cover1),
                selCourseBean!!.course_pic)
            val tvNum = findViewById<TextView>(R.id.tv_num)
            tvNum.text = "${ComExt.formatBigNum(selCourseBean!!.learn_count)}人学习"

            // Saved text is restored only when non-empty, so an empty input leaves whatever the
            // field already holds.
            if (selCourseBean!!.input.length>0) findViewById<EditText>(R.id.et_input).setText(selCourseBean!!.input)

            if (selCourseBean==null) showArticle(false)

        }else{
            showArticle(false)
        }
        setButtonState()
    }

    private fun showArticle(isShow : Boolean){
        if (isShow){
            findViewById<ConstraintLayout>(R.id.cl_add_article).visibility= View.GONE
            findViewById<ConstraintLayout>(R.id.cl_article).visibility= View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.cl_add_article).visibility= View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_article).visibility= View.GONE
        }
    }
    private fun setListener() {
        findViewById<ConstraintLayout>(R.id.cl_add_article).setNoDoubleClickListener{
            // Both the placeholder and the change link open the picker with the current course, so
            // that course comes up highlighted there.
            ReleaseCourseActivity.show(this,selCourseBean,ReleaseCourseActivity.SEL_COURSE)
        }
        findViewById<TextView>(R.id.tv_change).setNoDoubleClickListener{
            ReleaseCourseActivity.show(this,selCourseBean,ReleaseCourseActivity.SEL_COURSE)
        }
        findViewById<TextView>(R.id.tv_pay_sure).setNoDoubleClickListener {
            //提交数据 结束此页面
            if (selCourseBean!=null){
                // The trimmed text is written into the course object itself, which is then
                // returned as the result.
                selCourseBean?.input = findViewById<EditText>(R.id.et_input).text.toString().trim()
                finishWithData()
            }
        }

        val editText = findViewById<EditText>(R.id.et_input)
        editText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Re-evaluated on every edit, so clearing the field disables the confirm button at
                // once.
                setButtonState()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or missing data is ignored and the previous course stays. On success,
        // the setText in updateUi can also fire the watcher.
        if (requestCode == ReleaseCourseActivity.SEL_COURSE && resultCode == Activity.RESULT_OK && data != null) {
            selCourseBean = data.getSerializableExtra("resultData") as CourseBean?
            updateUi()
        }

    }

    fun setButtonState() {
        // The button is enabled only when both hold: a course is chosen and the text has a
        // non-whitespace character; e.g. a course plus "  " still leaves the button grey and
        // disabled.
        if (findViewById<EditText>(R.id.et_input).text.isNullOrBlank() || selCourseBean==null){
            findViewById<TextView>(R.id.tv_pay_sure).setBackgroundResource(R.drawable.bg_sel_article_sure_25_gray)
            findViewById<TextView>(R.id.tv_pay_sure).isEnabled=false
        }else{
            findViewById<TextView>(R.id.tv_pay_sure).setBackgroundResource(R.drawable.bg_sel_article_sure_25)
            findViewById<TextView>(R.id.tv_pay_sure).isEnabled=true
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun hideLoading() {

    }

    override fun killMyself() {

    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }
    override fun showLoading() {

    }
    override fun onCommon() {
        super.onCommon()
    }

}
