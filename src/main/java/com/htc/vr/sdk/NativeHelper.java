package com.htc.vr.sdk;

import android.os.Build;

/**
 * ABI lookup and the state of the runtime's native part.
 */
final class NativeHelper {
  private NativeHelper() {}

  /** The device's primary ABI, the folder name under lib/ that the module's libraries use. */
  static String currentABI() {
    // SUPPORTED_ABIS is ordered by preference, so index 0 is the device's preferred ABI, such as
    // arm64-v8a.
    return Build.SUPPORTED_ABIS[0];
  }

  /** Records whether the module loaded the runtime's native part. */
  static void runtimeReady(boolean loaded) {
    Logger.i("(NativeHelper) native runtime loaded = " + loaded);
  }
}
