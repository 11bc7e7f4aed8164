package com.dy.njyp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean DEBUG_ENABLE = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hq.hardvoice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingsheng_tengxun";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "2.8.0";
  public static final String SERVER_URL = com.dy.njyp.mvp.model.api.Api.APP_DOMAIN;
}
