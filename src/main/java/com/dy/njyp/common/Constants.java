package com.dy.njyp.common;

import com.dy.njyp.mvp.model.api.Api;

/**
 * App-wide texts and addresses. The protocol pages start at &lt;server&gt;h5/&lt;name&gt;.html (server = system
 * property "app.server") and are replaced by the addresses the init API returns (SPURecordUtil.setInit);
 * the login agreement texts are rebuilt for the carrier by LoginUtils.fillingVerificationPrivacy.
 */
public class Constants {

    /**
     * Key for AesCrypt (passwords, crash-log stamp): AesCrypt takes the IV from chars 0-15 and the AES-128
     * key from chars 16-31, so it is 32 characters long. The server decrypts with the same key.
     */
    public static final String pwdkey = "hqhardvoice2021njypAesPwdKey@app";

    /** 神策 (Sensors Analytics) receiving address. */
    public static final String SA_SERVER_URL_PRODUCE = Api.server() + "sa";

    public static String HTML_privacy = Api.page("privacy");
    public static String HTML_contract = Api.page("contract");
    public static String HTML_person_agree = Api.page("person_agree");
    public static String HTML_comp_agree = Api.page("comp_agree");
    public static String HTML_comp_lecture = Api.page("comp_lecture");
    public static String HTML_third_share = Api.page("third_share");

    /** Carrier terms of the one-tap login; 联通 until the carrier is known. */
    public static String Verification_Login_Privacy = "中国联通认证服务协议";
    public static String Verification_Login_Privacy_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

    public static String HTML_Login = "我已阅读并同意 <a href='1'>《用户服务协议》</a><a href='2'>《隐私政策》</a><br/>"
            + "以及<a href='3'>《" + Verification_Login_Privacy + "》</a>";
    public static String HTML_Login_Pop = "为了更好的保障您的合法权益，请阅读并同意以下协议 <a href='1'>《用户服务协议》</a><a href='2'>《隐私政策》</a>"
            + "以及<a href='3'>《" + Verification_Login_Privacy + "》</a>";
    public static String HTML_Login_Mobile = "我已阅读并同意 <a href='1'>《用户服务协议》</a><a href='2'>《隐私政策》</a>"
            + "以及<a href='3'>《" + Verification_Login_Privacy + "》</a>，未注册绑定的手机号验证成功后将自动注册";

    private Constants() {
    }
}
