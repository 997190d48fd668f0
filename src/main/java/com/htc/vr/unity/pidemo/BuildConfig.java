package com.htc.vr.unity.pidemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.unity.pidemo";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.htc.vr.unity.pidemo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4001000;
  public static final String VERSION_NAME = "4.1.0-u11";
  public static final String LIBRARY_NAME = "wvr_pidemo";
  public static final String VR_VERSION = "4.1.0-u11 [Thu Jul 01 15:33:45 CST 2021]";
  public static final String AAR_BUILDTIME = "[Thu Jul 01 15:33:45 CST 2021]";
}
