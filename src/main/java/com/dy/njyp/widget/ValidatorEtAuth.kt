/*
 * An auth-code input row made of an EditText with a clear icon and a code button with a 60-second
 * countdown. The textWatcher field, attached once inflation finishes, shows the icon while the
 * field has text and forwards every callback to authCodeTextWatcher when one is set. Button clicks
 * go to phoneAuthCodeOnClickListener. verifyCountDown greys the button out. Either the countdown
 * finishing or a detach during the countdown restores the button through resetCodeButton.
 */
package com.dy.njyp.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.njyp.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ValidatorEtAuth @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs,defStyleAttr), View.OnClickListener {
    var phoneAuthCodeOnClickListener : View.OnClickListener? = null
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.iv_validator_del).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_phone_code).setNoDoubleClickListener {
            phoneAuthCodeOnClickListener?.onClick(findViewById<TextView>(R.id.tv_phone_code))
        }
        // textWatcher is declared further down, but property initializers run during construction,
        // before onFinishInflate, so it is already set here.
        findViewById<EditText>(R.id.et_auth_code).addTextChangedListener(textWatcher)
        // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift when the
        // icon appears.
        hideDelIv()

    }
    var authCodeTextWatcher : TextWatcher? = null
    var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            authCodeTextWatcher?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Visibility is decided from the EditText's current text, not from s.
            var length: Int =
                findViewById<EditText>(R.id.et_auth_code)?.text.toString().length
            if (length > 0) {
                showDelIv()
            } else {
                hideDelIv()
            }
            authCodeTextWatcher?.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable) {
            authCodeTextWatcher?.afterTextChanged(s)

        }
    }

    fun initPhone(phone: String){
        // Setting the text fires textWatcher, so a non-empty value also shows the clear icon.
        findViewById<EditText>(R.id.et_auth_code)?.setText(phone)
    }

    fun showDelIv() {
        findViewById<ImageView>(R.id.iv_validator_del)?.setVisibility(View.VISIBLE)
    }

    fun hideDelIv() {
        findViewById<ImageView>(R.id.iv_validator_del)?.setVisibility(View.INVISIBLE)
    }

    fun getInputCode(): String {
        // Leading and trailing whitespace is removed before the code is returned.
        return findViewById<EditText>(R.id.et_auth_code)?.text?.trim().toString()
    }

    override fun onClick(v: View) {
        if (v.id == com.hq.hardvoice.R.id.iv_validator_del) {
            // Clearing fires textWatcher with length 0, which hides the icon again.
            findViewById<EditText>(R.id.et_auth_code)?.getText()?.clear()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private var countDownDisposable: Disposable? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The button is reset only if the countdown was still live. Nulling the field afterwards
        // makes a second detach do nothing.
        countDownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                resetCodeButton()
            }
        }
        countDownDisposable = null
    }

    /** The code button is clickable again and reads the red "获取验证码". */
    private fun resetCodeButton() {
        findViewById<TextView>(R.id.tv_phone_code).isClickable = true
        findViewById<TextView>(R.id.tv_phone_code)?.text  = "获取验证码"
        findViewById<TextView>(R.id.tv_phone_code).setTextColor(Color.parseColor("#FF2200"))
    }

    fun verifyCountDown() {
        // The countdown runs from 60 to 0. The button reads "重新发送 (60)" first and "重新发送 (0)" last,
        // grey and unclickable, and onComplete restores it about 60 seconds after the call. Values
        // are observed on the main thread because they change views.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60 + 1)
            .map { time -> 60 - time }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { }
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) { countDownDisposable = d }
                override fun onComplete() = resetCodeButton()
                override fun onError(e: Throwable) {}
                override fun onNext(t: Long) {
                    findViewById<TextView>(R.id.tv_phone_code).isClickable = false
                    findViewById<TextView>(R.id.tv_phone_code)?.text  = "重新发送 (${t}"+")"
                    findViewById<TextView>(R.id.tv_phone_code).setTextColor(Color.parseColor("#9C9C9C"))
                }
            })
    }
}
