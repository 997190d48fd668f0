package com.htc.vr.client.abi;

import android.content.Context;

import java.io.File;

/**
 * Builds the runtime's client module; the module apk holds the implementation.
 */
public interface ClientModuleBuilder {
  void setHostVersionCode(int versionCode);

  void setHostVersionName(String versionName);

  void setModuleDir(File moduleDir);

  void setApplicationContext(Context applicationContext);

  /**
   * Builds the module from the host version, module directory and context given through the
   * setters.
   */
  ClientModule build();
}
