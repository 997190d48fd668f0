package com.htc.vr.sdk;

import android.util.Log;

/**
 * Log lines of the SDK's loader and delegate, all under one tag.
 */
final class Logger {
  /**
   * One tag, so every SDK line can be filtered together in logcat.
   */
  private static final String TAG = "WVR_SDK";

  private Logger() {}

  static void version(String msg) {
    Log.i(TAG, "[version] " + msg);
  }

  static void i(String msg) {
    Log.i(TAG, msg);
  }

  static void d(String msg) {
    Log.d(TAG, msg);
  }

  static void w(String msg) {
    Log.w(TAG, msg);
  }
}
