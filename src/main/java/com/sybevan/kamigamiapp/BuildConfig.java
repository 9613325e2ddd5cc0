package com.sybevan.kamigamiapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sybevan.kamigamiapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "0.12";
  public static final String FIRMWARE_VERSION = "0.34";
  public static final boolean PRODUCTION = true;
  public static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
  public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
  public static final boolean IS_DEMO = false;
  public static final boolean IS_REMOTEDATA_ALLOWED = false;
}
