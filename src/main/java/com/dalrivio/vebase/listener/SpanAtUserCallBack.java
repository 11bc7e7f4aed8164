/*
 * Click callback that is given the clicked view and its UserModel.
 */
package com.dalrivio.vebase.listener;

import android.view.View;

import com.dalrivio.vebase.model.UserModel;

/**
 * 监听 AtUser 的点击事件
 */

public interface SpanAtUserCallBack {

    void onClick(View v, UserModel mUesrModel);

}
