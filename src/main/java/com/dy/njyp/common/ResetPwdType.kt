package com.dy.njyp.common

/**
 * <p/>重置密码的入口
 * <p/>备注：Login 从登录页“忘记密码”进入，完成后回到登录；Set 从设置页修改密码进入
 */
enum class ResetPwdType(var value: Int) {
    Login(1), // 登录页忘记密码
    Set(2), // 设置页重置密码
}
