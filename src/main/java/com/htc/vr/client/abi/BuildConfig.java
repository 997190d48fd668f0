package com.htc.vr.client.abi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.client.abi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.3.0-u26";
  public static final int VERSION_CODE = 5003000;
  public static final String LIBRARY_NAME = "vr.client.abi";
  public static final String VR_VERSION = "5.3.0-u26 [Thu Jun 01 14:22:32 CST 2023]";
}
