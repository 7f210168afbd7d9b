package com.garlanex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.garlanex.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "2.3.2";
  public static final String FORMAL_IP = "https://api.studio.example/";
  public static final String FORMAL_PROJECT_URL = "http://viewer.studio.example/k/";
  public static final String FORMAL_RES_URL = "http://res.studio.example/";
  public static final String FORMAL_PICTURE_URL = "http://img1.studio.example/";
  public static final boolean LOG_DEBUG = false;
  public static final boolean SELECT_SERVER = false;
  public static final String UMENG_CHANNEL_VALUE = "_360";
  public static final String TEST_IP = "";
  public static final String TEST_PROJECT_URL = "";
  public static final String TEST_RES_URL = "";
  public static final String TEST_PICTURE_URL = "";
}
