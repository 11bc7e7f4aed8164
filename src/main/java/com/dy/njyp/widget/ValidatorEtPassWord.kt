/*
 * Wraps an inflated password field with a clear icon and a show-password checkbox. onFinishInflate
 * finds the child views by id, so the layout must already contain them when it runs. From then on,
 * textWatcher shows the clear icon only while the field holds text, and it passes each callback on
 * to the optional passwordTextWatcher. Tapping the icon empties the field, which runs the watcher
 * again and hides the icon.
 */
package com.dy.njyp.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.dy.njyp.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ValidatorEtPassWord @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ImageView>(R.id.iv_validator_del).setOnClickListener(this)

        // This registers whatever object textWatcher holds at this moment, so assigning a new
        // value to that property later does not replace the registered listener.
        findViewById<EditText>(R.id.et_validator_password).addTextChangedListener(textWatcher)

        findViewById<CheckBox>(R.id.checkbox_pwd).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<EditText>(R.id.et_validator_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.et_validator_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the caret, so it is put back after the
            // last character: with 8 characters typed, the selection becomes 8.
            findViewById<EditText>(R.id.et_validator_password).setSelection(findViewById<EditText>(R.id.et_validator_password).text.length)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // The icon starts hidden, and INVISIBLE keeps its space in the layout, so the field does
        // not shift when the icon appears.
        hideDelIv()
    }

    fun initPwdHin(pwdHint: String) {
        findViewById<EditText>(R.id.et_validator_password)?.also {
            it.hint = pwdHint
        }
    }

    fun showDelIv() {
        findViewById<ImageView>(R.id.iv_validator_del)!!.visibility = View.VISIBLE
    }

    fun hideDelIv() {
        findViewById<ImageView>(R.id.iv_validator_del)!!.visibility = View.INVISIBLE
    }


    /**
     * This is an optional caller hook. For onTextChanged it is called after the icon visibility
     * has been updated.
     */
    var passwordTextWatcher: TextWatcher? = null
    var textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            passwordTextWatcher?.afterTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            passwordTextWatcher?.beforeTextChanged(s, start, count, after)

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // This checks the field's whole current content, not the changed range. Typing "a"
            // into an empty field shows the icon, and deleting the last character hides it.
            if (findViewById<EditText>(R.id.et_validator_password)!!.text.toString().isNotEmpty()) {
                showDelIv()
            } else {
                hideDelIv()
            }
            passwordTextWatcher?.onTextChanged(s, start, before, count)
        }

    }

    /**
     * Leading and trailing whitespace is dropped, so " pw1 " yields "pw1".
     */
    fun getPwd(): String = findViewById<EditText>(R.id.et_validator_password)?.text.toString().trim()

    override fun onClick(v: View) {
        when (v.id) {
            com.hq.hardvoice.R.id.iv_validator_del -> {
                // Clearing the text fires onTextChanged, which hides the icon through hideDelIv.
                findViewById<EditText>(R.id.et_validator_password)!!.text.clear()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
