/*
 * Lets the user edit a voice title in a single text field and confirm it. show() starts the screen
 * with the current title in the extras, and initData sets up the header before initView pre-fills
 * the field and wires the listeners. Each edit re-runs checkEnable, which switches the save button
 * on or off. Saving opens a confirmation dialog, and confirming closes the screen.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.AlertDialogUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_set_voice_title.*

class SetVoiceTitleActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    // Read lazily on first use; the !! throws if the activity was started without extras, so
    // launch it through show().
    private val mTitle by lazy { intent.extras!!.getString("title") }

    companion object {
        /**
         * Stores the title under the "title" key, the same key mTitle reads.
         */
        fun show(context: Context?, title: String) {
            val bundle = Bundle()
            bundle.putString("title", title)
            IntentUtil.redirect(context, SetVoiceTitleActivity::class.java, false, bundle)
        }
    }

    override fun onCommon() {
        // Kotlin needs the qualified super here to pick the CommonContract.View implementation
        // among the inherited ones.
        super<CommonContract.View>.onCommon()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the component so CommonPresenter is injected with this activity as its view.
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
        setBaseTopTitle("设置原声标题")
        initView()
    }

    private fun initView() {
        if (!mTitle.isNullOrEmpty()) {
            ed_title.setText(mTitle)
        }

        // The listener is attached after the pre-fill, so setText above does not run checkEnable.
        ed_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tv_save.setOnClickListener {
            // Confirming only finishes the activity, and cancelling leaves the screen open.
            AlertDialogUtils.getInstance().remindDialog(this, "原声标题仅可修改一次，确认设置为此标题吗？", object : Interface.sureInterface {
                override fun onSure() {
                    finish()
                }

                override fun cancel() {
                }

            })
        }
    }

    private fun checkEnable() {
        // Whitespace counts as content, so "  " enables saving at full alpha.
        if (ed_title.text.toString().isNotEmpty()) {
            tv_save.alpha = 1f
            tv_save.isEnabled = true
        } else {
            tv_save.alpha = 0.5f
            tv_save.isEnabled = false
        }
    }


    override fun getContentView(): Int {
        return R.layout.activity_set_voice_title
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
}
