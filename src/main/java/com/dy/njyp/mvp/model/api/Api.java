package com.dy.njyp.mvp.model.api;

/**
 * Server addresses of the app. Everything comes from the one setting, the Java system property
 * "app.server" (default http://127.0.0.1:18080/): the API domains are that address (always ending
 * with "/", as Retrofit base URLs need) and the H5 pages are &lt;server&gt;h5/&lt;name&gt;.html.
 */
public class Api {
    public static final String APP_DOMAIN = server();
    public static final String APP_VIDEO_DOMAIN = APP_DOMAIN;

    /**
     * Key mixed into the request sign by HttpHashUtil; the server checks the sign with the same key.
     */
    public static final String APP_KEY = "hqhardvoice_njyp_android_sign_key";

    public static final String HTML_ABOUT = page("about");
    public static final String HTML_APPLY_BROAD = page("apply_broad");
    public static final String HTML_COURSE_RANK = page("course_rank");
    public static final String HTML_CREATOR = page("creator");
    public static final String HTML_EXCHANGE_CENTER = page("exchange_center");
    public static final String HTML_LAND_PAGE = page("land_page");
    public static final String HTML_PRIVACY_CONTROL = page("privacy_control");
    public static final String HTML_RECRUITMENT_MANAGE = page("recruitment_manage");
    public static final String HTML_TASK_CENTER = page("task_center");

    private Api() {
    }

    public static String server() {
        String s = System.getProperty("app.server", "http://127.0.0.1:18080/");
        return s.endsWith("/") ? s : s + "/";
    }

    public static String page(String name) {
        return server() + "h5/" + name + ".html";
    }
}
