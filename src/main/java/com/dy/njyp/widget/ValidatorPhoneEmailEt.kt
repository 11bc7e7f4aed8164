/*
 * Wraps an inflated phone-or-email field with a clear icon, and finds its children by id in
 * onFinishInflate once the layout has created them. textWatcher shows or hides the clear icon
 * depending on whether the field has text, then passes each callback on to the optional
 * accountTextWatcher. Tapping the icon empties the field, which runs the watcher again and hides
 * the icon.
 */
package com.dy.njyp.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.dy.njyp.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ValidatorPhoneEmailEt @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.iv_validator_email_del).setOnClickListener(this)
        // The listener registered is the object textWatcher holds now; reassigning the property
        // later does not change it.
        findViewById<EditText>(R.id.et_validator_phone_email).addTextChangedListener(textWatcher)
        // The icon starts hidden, and GONE removes its space, unlike the INVISIBLE used by the
        // password field, so the row reflows when the icon appears.
        hideDelIv()
    }

    fun initPhone(phone: String?) {
        findViewById<EditText>(R.id.et_validator_phone_email)?.also {
            // setText also fires the watcher, so passing a non-empty phone shows the clear icon
            // straight away.
            it.setText(phone)
        }
    }

    fun initHint(hint: String?) {
        findViewById<EditText>(R.id.et_validator_phone_email)?.also {
            it.hint = hint
        }
    }

    /**
     * The value goes to EditText.textSize, which reads it in scaled pixels; the default is 14.
     */
    fun setEtTextSize(size: Float = 14f) {
        findViewById<EditText>(R.id.et_validator_phone_email).textSize = size
    }

    fun getAccount(): String = findViewById<EditText>(R.id.et_validator_phone_email)?.text.toString().trim()


    fun showDelIv() {
        findViewById<ImageView>(R.id.iv_validator_email_del)?.also {
            it.visibility = View.VISIBLE
        }
    }

    fun hideDelIv() {
        findViewById<ImageView>(R.id.iv_validator_email_del)?.also {
            it.visibility = View.GONE
        }
    }

    var accountTextWatcher: TextWatcher? = null
    var textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            accountTextWatcher?.afterTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            accountTextWatcher?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // This checks the whole current content, so the icon stays visible until the last
            // character is removed.
            if (findViewById<EditText>(R.id.et_validator_phone_email)?.text.toString().isNotEmpty()) {
                showDelIv()
            } else {
                hideDelIv()
            }
            accountTextWatcher?.onTextChanged(s, start, before, count)
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            com.hq.hardvoice.R.id.iv_validator_email_del -> {
                // Clearing the text triggers onTextChanged, which hides the icon.
                findViewById<EditText>(R.id.et_validator_phone_email).text.clear()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
