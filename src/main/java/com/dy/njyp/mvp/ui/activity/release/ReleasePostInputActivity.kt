/*
 * Edits the promotion text for a chosen post and returns either that post or null, which cancels
 * the promotion, to the screen that opened it. updateUi shows either the selected post's title,
 * cover and saved text or the add-post panel, then recalculates the confirm button. Choosing or
 * changing the post opens ReleasePostActivity with SEL_POST, and onActivityResult swaps in the
 * returned post and redraws. Confirm writes the trimmed text into the post's input field and
 * returns the post under "resultData".
 */
package com.dy.njyp.mvp.ui.activity.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_release_post_input.*

class ReleasePostInputActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    companion object {
        fun show(context: Context, selPostBean: PostBean?, requestCode: Int) {
            val bundle = Bundle()
            bundle.putSerializable("selPostBean", selPostBean)
            IntentUtil.redirectForResult(context, ReleasePostInputActivity::class.java, false, bundle, requestCode)
        }
    }

    private var selPostBean: PostBean? = null


    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_release_post_input
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("", "取消推广")

        selPostBean = intent.getSerializableExtra("selPostBean") as PostBean?

        updateUi()

        setListener()
    }


    // The right title action returns a null result, which tells the caller that no post is
    // promoted.
    override fun onClickRight() {
        selPostBean = null
        finishWithData()
    }


    private fun finishWithData() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("resultData", selPostBean)
        })
        finish()
    }


    // Must run after every change to selPostBean, because both the visible panel and the button
    // state depend on it.
    private fun updateUi() {
        if (selPostBean != null) {
            showArticle(true)
            tv_content.text = selPostBean!!.title
            // A post with no cover URL hides the image view.
            if (selPostBean!!.pic_url.isNotEmpty()) {
                iv_video_cover1.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImageWithPlace(this, iv_video_cover1, selPostBean!!.pic_url)
            } else {
                iv_video_cover1.visibility = View.GONE
            }
            // Only non-empty saved text is copied in, so empty saved text leaves whatever the
            // field already holds.
            if (selPostBean!!.input.isNotEmpty()) {
                et_input.setText(selPostBean!!.input)
            }
        } else {
            showArticle(false)
        }
        setButtonState()
    }

    private fun showArticle(isShow: Boolean) {
        if (isShow) {
            cl_add_article.visibility = View.GONE
            cl_article.visibility = View.VISIBLE
        } else {
            cl_add_article.visibility = View.VISIBLE
            cl_article.visibility = View.GONE

        }
    }

    private fun setListener() {
        cl_add_article.setNoDoubleClickListener {
            ReleasePostActivity.show(this, selPostBean, ReleasePostActivity.SEL_POST)
        }

        tv_change.setNoDoubleClickListener {
            ReleasePostActivity.show(this, selPostBean, ReleasePostActivity.SEL_POST)
        }

        // The null check backs up the disabled state, since the button is only enabled while a
        // post is selected.
        tv_pay_sure.setNoDoubleClickListener {
            if (selPostBean == null) {
                return@setNoDoubleClickListener
            }
            selPostBean?.apply {
                // The text is trimmed before it is saved, so "  hi " is stored as "hi".
                input = et_input.text.toString().trim()
            }
            finishWithData()
        }

        // Re-evaluates the button after every edit, so its state follows the text as the user
        // types.
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                setButtonState()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result with no data intent, leaves the current selection and the
        // UI as they were.
        if (requestCode == ReleasePostActivity.SEL_POST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // If the extra is missing this becomes null, and updateUi falls back to the
                // add-post panel.
                selPostBean = data.getSerializableExtra("resultData") as PostBean?
                updateUi()
            }
        }
    }

    /**
     * 设置按钮的状态
     */
    fun setButtonState() {
        // The button is enabled only when a post is selected and the input is not blank.
        if (et_input.text.isNullOrBlank() || selPostBean == null) {
            // Whitespace-only text counts as blank, so "   " keeps the button disabled even when a
            // post is selected.
            tv_pay_sure.setBackgroundResource(R.drawable.bg_sel_article_sure_25_gray)
            tv_pay_sure.isEnabled = false
        } else {
            tv_pay_sure.setBackgroundResource(R.drawable.bg_sel_article_sure_25)
            tv_pay_sure.isEnabled = true
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }


}
