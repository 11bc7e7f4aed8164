package com.dy.njyp.common

/**
 * <p/>短信类型
 * <p/>备注：
 */
enum class SmsType(var value: String) {
    /**
     * Each value is the entry name with a lowercase first letter.
     */
    Login("login"),//登录
    ResetPwd("resetPwd"),//重置密码
    PhoneBind("phoneBind"),//手机绑定
    CompanyAuth("companyAuth"),//企业认证
    OauthLogin("oauthLogin"),//第三方快捷登录
    OauthBind("oauthBind"),//第三方快捷登录绑定
    LectureAuth("lectureAuth")//专家认证
}
