package com.htc.vr.sdk;

import java.util.concurrent.CompletableFuture;

/**
 * Lets a future finish on its own, logging a failure instead of losing it.
 */
final class FutureHelper {
  private FutureHelper() {}

  /**
   * Returns at once; the handler only logs a failure, and the result is dropped.
   */
  static void joinWhenComplete(CompletableFuture<Void> future) {
    future.whenComplete((result, error) -> {
      if (error != null) {
        Logger.w("(FutureHelper) future failed: " + error);
      }
    });
  }
}
