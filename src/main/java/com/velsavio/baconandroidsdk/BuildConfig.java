package com.velsavio.baconandroidsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velsavio.baconandroidsdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.2.5";
  public static final String GRADLE_VERSION = "8.14.3";
  public static final String AGP_VERSION = "8.13.2";
}
