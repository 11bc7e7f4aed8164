package com.dy.njyp.mvp.ui.activity.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.entity.EnterpriseData
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * @description: 企业官网推广
 */
class EnterpriseActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Holds the data passed in and later the data sent back; null means there is nothing to
     * prefill, and null in the result means the promotion was cancelled.
     */
    private var mEnterpriseData: EnterpriseData? = null

    /**
     * Builds the Dagger component with this activity as the view for CommonModule, then injects
     * the presenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle()
        // Sets the label of the right-hand top action that onClickRight handles.
        setBaseTopTitle("","取消推广")

        // The cast to a nullable type lets a missing "data" extra arrive as null instead of
        // throwing.
        mEnterpriseData = intent.extras?.getSerializable("data") as EnterpriseData?
        updateData()
        // Watchers are attached only after updateData has called setText, so the prefill does not
        // fire them.
        initListener()
    }

    /**
     * Clears the data before finishing, so the caller gets RESULT_OK with a null "resultData".
     */
    override fun onClickRight() {
        mEnterpriseData = null
        finishWithData()
    }

    /**
     * Both the confirm path and the cancel path end here with RESULT_OK, so the caller can tell
     * them apart only by whether "resultData" is null.
     */
    private fun finishWithData() {
        val intent = Intent()
        intent.putExtra("resultData", mEnterpriseData)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Checks the untrimmed text, so a field holding only spaces counts as filled, even though
     * confirm trims it to empty.
     */
    private fun updateButtonState() {
        if (findViewById<EditText>(R.id.et_title).text.toString().isNotEmpty()
            && findViewById<EditText>(R.id.et_url).text.toString().isNotEmpty()) {
            findViewById<Button>(R.id.btn_com).setBackgroundResource(R.drawable.bg_sel_article_sure_25)
            findViewById<Button>(R.id.btn_com).isEnabled = true
        } else {
            findViewById<Button>(R.id.btn_com).setBackgroundResource(R.drawable.bg_sel_article_sure_25_gray)
            findViewById<Button>(R.id.btn_com).isEnabled = false
        }
    }

    /**
     * Calls updateButtonState itself because no watchers exist yet, so the prefilled text would
     * not otherwise enable the button.
     */
    private fun updateData() {
        mEnterpriseData?.let {
            findViewById<EditText>(R.id.et_title).setText(it.name)
            findViewById<EditText>(R.id.et_url).setText(it.url)
        }
        updateButtonState()
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_com).setOnClickListener {
            val title = findViewById<EditText>(R.id.et_title).text.toString().trim()
            val url = findViewById<EditText>(R.id.et_url).text.toString().trim()
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                ToastUtil.toast("请正确配置推广链接")
            } else {
                mEnterpriseData = EnterpriseData(title, url)
                finishWithData()
            }
        }

        // Only afterTextChanged does work, so the button state follows every edit of either field.
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.et_url).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Contract view callbacks: messages go to a snackbar, launches go through ArmsUtils, and
     * killMyself just finishes.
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

    companion object {
        /**
         * The data may be null, which leaves the fields empty; the caller reads "resultData" in
         * its result handler for requestCode.
         */
        fun show(context: Context?, data: EnterpriseData?, requestCode: Int) {
            val options = Bundle()
            options.putSerializable("data", data)
            IntentUtil.redirectForResult(
                context,
                EnterpriseActivity::class.java, false, options, requestCode
            )
        }
    }

    override fun getContentView(): Int = R.layout.activity_enterprise
}
