/*
 * Builds the promotion form for one article: it shows the chosen article as a card, or a
 * placeholder inviting the user to pick one, plus a text field whose content is saved onto the
 * article. Picking or changing the article opens ReleaseArticleActivity for a result, and
 * onActivityResult swaps in the returned article and redraws through updateUi. The confirm button
 * is enabled only while an article is chosen and the field is not blank, and setButtonState
 * recomputes this on every edit and redraw. Confirming stores the trimmed text on the article and
 * returns it under "resultData". The right title action returns null under the same key instead.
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
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_release_article_input.*

class ReleaseArticleInputActivity: BaseActivity<CommonPresenter>(), CommonContract.View {
    // Drives everything the screen shows; null means nothing is chosen, and this value is what
    // finishWithData hands back.
    private var selArticleBean : ArticleBean?=null

    override fun getContentView(): Int {
        return R.layout.activity_release_article_input
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)

        setBaseTopTitle("","取消推广")

        // Uses the same key the show method writes; without the extra the screen starts on the
        // placeholder.
        selArticleBean = intent.getSerializableExtra("selArticleBean")
            ?.let{ it as ArticleBean }

        updateUi()

        setListener()
    }

    // Clearing the selection before returning means the caller receives RESULT_OK with no article
    // under "resultData".
    override fun onClickRight() {
        selArticleBean = null
        finishWithData()
    }

    // Shared by confirm and cancel; the result code is always RESULT_OK and only the extra
    // differs.
    private fun finishWithData() {
        val intent = Intent()
        intent.putExtra("resultData", selArticleBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private fun updateUi() {
        // With an article present the card is filled in; otherwise the elvis branch shows the
        // placeholder.
        selArticleBean?.let { selArticleBean ->
            showArticle(true)
            tv_title.text = selArticleBean.title
            tv_content.text = selArticleBean.abstract
            tv_time.text = selArticleBean.add_time
            // Only the first picture is loaded as the cover; an article with no pictures hides the
            // cover view.
            if (selArticleBean.pic_url.size != 0) {
                iv_video_cover1.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImageWithPlace(this, iv_video_cover1, selArticleBean.pic_url[0])
            } else {
                iv_video_cover1.visibility = View.GONE
            }
            // A saved text is restored, but an empty one leaves the field unchanged, so text typed
            // for a previously chosen article stays when the article changes.
            if (selArticleBean.input.isNotEmpty()) {
                et_input.setText(selArticleBean.input)
            }

            if (selArticleBean == null) showArticle(false)
        }?: let {showArticle(false)}

        // Runs on both branches so the button follows the new selection even when the text did not
        // change.
        setButtonState()
    }
    // Card and placeholder are always toggled together, so exactly one of them is visible.
    private fun showArticle(isShow : Boolean) {
        if (isShow){
            cl_add_article.visibility = View.GONE
            cl_article.visibility = View.VISIBLE
        } else {
            cl_add_article.visibility = View.VISIBLE
            cl_article.visibility = View.GONE
        }
    }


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
    }

    private fun setListener() {

        // Both the placeholder and the change link open the picker with the current article, so
        // the picker can show it as selected.
        cl_add_article.setNoDoubleClickListener {
            ReleaseArticleActivity.show(this, selArticleBean, ReleaseArticleActivity.SEL_ARTICLE)
        }
        tv_change.setNoDoubleClickListener {
            ReleaseArticleActivity.show(this, selArticleBean, ReleaseArticleActivity.SEL_ARTICLE)
        }

        tv_pay_sure.setNoDoubleClickListener {
            // Confirming needs an article; the text is trimmed before it is stored, so for example
            // "  hi " is saved as "hi".
            if (selArticleBean != null) {
                selArticleBean?.let {
                    it.input = et_input.text.toString().trim()
                }
                finishWithData()
            }
        }

        et_input.let {
            it.addTextChangedListener(object : TextWatcher {
                // Each edit recomputes the button state, so clearing the field disables confirm at
                // once.
                override fun afterTextChanged(s: Editable?) {
                    setButtonState()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code is handled; a cancelled picker or a null intent keeps the
        // current article.
        when (requestCode) {
            ReleaseArticleActivity.SEL_ARTICLE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A result intent without the extra sets the selection to null, and updateUi
                    // then shows the placeholder.
                    selArticleBean = data.getSerializableExtra("resultData")?.let{ it as ArticleBean }
                    updateUi()
                }
            }
        }
    }

    /**
     * 设置按钮可用状态
     */
    fun setButtonState() {
        // Enabling needs both an article and non-blank text; for example an article with the text
        // "   " stays gray and disabled, and with no article the button is disabled whatever is
        // typed.
        selArticleBean ?. let {selArticleBean ->
            if (!et_input.text.isNullOrBlank() && selArticleBean != null) {
                tv_pay_sure.setBackgroundResource(R.drawable.bg_sel_article_sure_25)
                tv_pay_sure.isEnabled = true
            }
            else {
                tv_pay_sure.setBackgroundResource(R.drawable.bg_sel_article_sure_25_gray)
                tv_pay_sure.isEnabled = false
            }
        }?: let {
            tv_pay_sure.setBackgroundResource(R.drawable.bg_sel_article_sure_25_gray)
            tv_pay_sure.isEnabled = false
        }
    }

    companion object {
        /**
         * Opens the form for a result with the current article under "selArticleBean"; the
         * caller's request code comes back in its onActivityResult.
         */
        fun show(context: Context, selArticleBean: ArticleBean?, requestCode: Int) {
            val bundle = Bundle()
            bundle.putSerializable("selArticleBean", selArticleBean)
            IntentUtil.redirectForResult(context, ReleaseArticleInputActivity::class.java, false, bundle, requestCode)
        }
    }
}
