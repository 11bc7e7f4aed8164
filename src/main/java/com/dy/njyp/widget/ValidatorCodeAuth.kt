/*
 * Shows the number a code was sent to and drives a resend button that counts down from 60 seconds.
 * Button clicks go to phoneSendCodeOnClickListener. The caller then starts verifyCountDown, whose
 * subscription is kept in countDownDisposable and disposed when the view is detached.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.njyp.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ValidatorCodeAuth @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs,defStyleAttr) {
    var phoneSendCodeOnClickListener : View.OnClickListener? = null
    private var countDownDisposable: Disposable? = null
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Wired here because the child views exist only once inflation has finished.
        findViewById<TextView>(R.id.tv_phone_code).setNoDoubleClickListener {
            phoneSendCodeOnClickListener?.onClick(findViewById<TextView>(R.id.tv_phone_code))
        }
    }

    override fun onDetachedFromWindow() {
        countDownDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    fun initPhone(phone: String){
        findViewById<TextView>(R.id.tv_phone).text = "已发送至手机$phone"
    }

    fun verifyCountDown() {
        // interval emits 0, 1, 2 and so on, starting at once. take(61) and the map turn that into
        // 60 down to 0, so the button reads "60s后重发" through "0s后重发" and is re-enabled about 60
        // seconds after the call. Values are observed on the main thread because they change
        // views.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60 + 1)
                .map { time -> 60 - time }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) { countDownDisposable = d }
                    override fun onComplete() {
                        findViewById<TextView>(R.id.tv_phone_code).isClickable = true
                        findViewById<TextView>(R.id.tv_phone_code)?.text  = "重新发送" }
                    override fun onError(e: Throwable) {}
                    override fun onNext(t: Long) {
                        findViewById<TextView>(R.id.tv_phone_code).isClickable = false
                        findViewById<TextView>(R.id.tv_phone_code)?.text  = "${t}s后重发"
                    }
                })
    }
}
