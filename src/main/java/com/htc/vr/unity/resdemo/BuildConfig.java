package com.htc.vr.unity.resdemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.unity.resdemo";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.htc.vr.unity.resdemo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3002000;
  public static final String VERSION_NAME = "3.2.0-dirty";
  public static final String LIBRARY_NAME = "wvr_resdemo";
  public static final String VR_VERSION = "3.2.0-dirty [Tue Jul 07 09:42:10 CST 2020]";
  public static final String AAR_BUILDTIME = "[Tue Jul 07 09:42:10 CST 2020]";
}
