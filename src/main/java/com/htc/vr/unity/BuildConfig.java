package com.htc.vr.unity;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_NAME = "wvr_unity_plugin_2017";
    public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.unity";
    public static final String AAR_BUILDTIME = "2017 [Thu Jun 01 14:23:51 CST 2023]";
    public static final String BUILD_TYPE = "release";
    public static final String VR_VERSION = "5.3.0-u26 [Thu Jun 01 14:23:51 CST 2023]";
}
