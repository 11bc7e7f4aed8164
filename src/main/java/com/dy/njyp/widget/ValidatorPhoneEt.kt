/*
 * Phone-number input row with an area-code picker. Inflation wires the delete icon and the
 * area-code row to onClick, installs the input filters and textWatcher on the EditText, and fills
 * the code lists. Each edit passes through textWatcher, which strips input via Regex.numberFilter,
 * toasts when an 11-character number fails Regex.isMobileNO, forwards the change to
 * phoneTextWatcher and toggles the delete icon. Tapping the area-code row builds a fresh picker
 * over areaCodeTitles, and a confirmed choice updates areaCode, the shown prefix and
 * areaCodeExchangeListener. Callers read the results through getPhone and getAreaCode.
 */
package com.dy.njyp.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.AreaCodeBean
import com.dy.njyp.util.Regex
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil

class ValidatorPhoneEt : LinearLayout, View.OnClickListener {
    private val TAG = "ValidatorPhoneEt"
    /**
     * areaCodeTitles holds the titles of these beans in the same order, so a picker index selects
     * the matching bean here.
     */
    private val areaCodes = mutableListOf<AreaCodeBean>()
    private val areaCodeTitles = mutableListOf<String>()
    /**
     * Stays the default bean until the user confirms a picker choice, so getAreaCode returns that
     * bean's code until then.
     */
    private var areaCode: AreaCodeBean = AreaCodeBean()
    /**
     * Rebuilt on each tap of the area-code row; the picker's cancel and submit buttons reach the
     * current picker through this field.
     */
    private var areaCodeOptions: OptionsPickerView<String>? = null
    var phoneTextWatcher: TextWatcher? = null
    var areaCodeExchangeListener : AreaCodeExchangeListener? = null

    interface AreaCodeExchangeListener{
        fun codeExchange(areaCode : String)
    }
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context,attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttrs: Int)
            : super(context,attributeSet,defStyleAttrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.iv_validator_del).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_area_code).setOnClickListener(this)
        // Drops typed spaces and line breaks
        val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            return@InputFilter if (source != " " && source.toString() != "\n") null else ""
        }
        // The custom filter runs before LengthFilter(11), so the field never holds more than 11
        // characters.
        findViewById<EditText>(R.id.et_validator_phone).filters = arrayOf(inputFilter,InputFilter.LengthFilter(11))
        findViewById<EditText>(R.id.et_validator_phone).addTextChangedListener(textWatcher)
        hideDelIv()
        // Runs once per inflation, and it appends to both lists rather than replacing them.
        initAreaCode()
    }

    fun initAreaCode() {
        AreaCodeBean().apply {
            code = "86"
            title = "+86 中国大陆"
            areaCodes.add(this)
        }
        AreaCodeBean().apply {
            code = "886"
            title = "+886 中国台湾"
            areaCodes.add(this)
        }
        AreaCodeBean().apply {
            code = "853"
            title = "+853 中国澳门"
            areaCodes.add(this)
        }
        AreaCodeBean().apply {
            code = "852"
            title = "+852 中国香港"
            areaCodes.add(this)
        }
        // Titles are copied in insertion order, which keeps index i of both lists on the same area
        // code.
        areaCodes.forEach {
            areaCodeTitles.add(it.title)
        }
    }

    var textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            val text = findViewById<EditText>(R.id.et_validator_phone).text.toString().trim()
            val numberText = Regex.numberFilter(text)
            if (text != numberText) {
                // setText fires this watcher again with the filtered text, and that pass does the
                // checks below, so this pass stops here.
                findViewById<EditText>(R.id.et_validator_phone)!!.setText(numberText)
                return
            }
            // LengthFilter caps input at 11, so this check fires only once the number is complete;
            // shorter partial input is never validated.
            if (text.length >= 11) {
                if (!Regex.isMobileNO(text.trim())) {
                    ToastUtil.toast("手机号不正确！")
                }
            }
            // The external watcher is reached only on a pass whose text numberFilter left
            // unchanged, so it never sees the rejected characters.
            phoneTextWatcher?.onTextChanged(s,start,before,count)
            // Example: clearing the field leaves an empty trimmed text, so the icon hides; typing
            // one digit shows it again.
            val isShow = text.isNotEmpty()
            if (isShow) {
                showDelIv()
            } else {
                hideDelIv()
            }
        }
    }

    fun getAreaCode(): String {
        return areaCode.code
    }

    fun initPhone(phone: String) {
        findViewById<EditText>(R.id.et_validator_phone)!!.apply {
            setText(phone)
        }
    }


    fun getPhone(): String {
        // Returns the raw field text, without trimming.
        return findViewById<EditText>(R.id.et_validator_phone)?.text.toString()
    }

    fun showDelIv() {
        findViewById<ImageView>(R.id.iv_validator_del)?.visibility = VISIBLE
    }

    fun hideDelIv() {
        findViewById<ImageView>(R.id.iv_validator_del)!!.visibility = GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.hq.hardvoice.R.id.iv_validator_del -> {
                // Clearing fires textWatcher with empty text, which hides the delete icon.
                findViewById<EditText>(R.id.et_validator_phone)!!.text.clear()
            }
            com.hq.hardvoice.R.id.ll_area_code -> {
                // The keyboard is hidden first so that it does not cover the picker.
                SoftKeyboardUtil.hideSoftKeyboard(context, mutableListOf<View>(findViewById<LinearLayout>(R.id.ll_area_code)))
                areaCodeOptions = OptionsPickerBuilder(
                    context,
                    OnOptionsSelectListener { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
                        Log.d(TAG, "areaCodes[options1]=${areaCodes[options1]}")
                        // options1 indexes areaCodes directly, relying on areaCodeTitles sharing
                        // its order; options2 and options3 are unused because only one level is
                        // set.
                        areaCode = areaCodes[options1]
                        findViewById<TextView>(R.id.tv_area_code).text = "+${areaCode.code}"
                        areaCodeExchangeListener?.codeExchange(areaCode.code)
                    }
                )
                    .setSelectOptions(0)
                    .setLayoutRes(
                        R.layout.picker_select_gender,
                        CustomListener { v ->
                            v?.findViewById<TextView>(com.hq.hardvoice.R.id.tv_title)?.text = "选择区号"
                            val btnCancel =
                                v?.findViewById<TextView>(com.hq.hardvoice.R.id.tv_cancel)
                            val btnSubmit =
                                v?.findViewById<TextView>(R.id.tv_subject)
                            // Cancel closes the picker without calling returnData, so areaCode and
                            // the listener stay unchanged.
                            btnCancel?.setNoDoubleClickListener { areaCodeOptions?.dismiss() }
                            btnSubmit?.setNoDoubleClickListener {
                                // returnData hands the highlighted index to the
                                // OnOptionsSelectListener above, which updates areaCode before the
                                // picker is dismissed.
                                areaCodeOptions?.returnData()
                                areaCodeOptions?.dismiss()
                            }
                        }).setDividerColor(Color.TRANSPARENT)
                    .build<String>()

                areaCodeOptions?.apply {
                    // Single-level picker: each row is one title, and it opens on index 0 from
                    // setSelectOptions.
                    setPicker(areaCodeTitles)//一级选择器
                    show()
                }

            }
        }
    }
}
