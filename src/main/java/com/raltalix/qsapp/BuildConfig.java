package com.raltalix.qsapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltalix.qsapp.ifme";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ME";
  public static final int VERSION_CODE = 354;
  public static final String VERSION_NAME = "0.8.8.4";
  public static final int APPID = 2;
  public static final boolean IS_IFME = true;
  public static final String SCHEME = "ifme";
}
