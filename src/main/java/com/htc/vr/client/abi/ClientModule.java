package com.htc.vr.client.abi;

import android.app.Activity;

import java.util.concurrent.CompletableFuture;

/**
 * The runtime's client module as the SDK sees it.
 */
public interface ClientModule {
  String getVersionName();

  /** Completes with whether the module started. */
  CompletableFuture<Boolean> startAsync();

  /** Loads the runtime's native part; true when it is loaded. */
  boolean loadNativeRuntime();

  /**
   * Creates the delegate that this activity forwards its lifecycle and input calls to.
   */
  ActivityDelegate createActivityDelegate(Activity activity);
}
