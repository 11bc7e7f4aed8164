package com.dy.njyp.util.im.helper

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout

/**
 * The app's look for the TUIKit chat screen: light message background, a hint and a length limit on the
 * input box, and the send button text.
 */
class ChatLayoutHelper(private val context: Context?) {

    fun customizeChatLayout(layout: ChatLayout?) {
        if (layout == null || context == null) return
        layout.messageLayout?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        layout.inputLayout?.let { input ->
            input.inputText?.apply {
                hint = "发消息..."
                filters = arrayOf(InputFilter.LengthFilter(MAX_INPUT_LENGTH))
            }
            input.sendTextButton?.text = "发送"
        }
    }

    companion object {
        /** 单条消息最多字数 */
        const val MAX_INPUT_LENGTH = 500
    }
}
