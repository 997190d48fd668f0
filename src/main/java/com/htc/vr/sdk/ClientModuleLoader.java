/*
 * Loads a client module at run time from a folder in the app's code cache and falls back to an APK
 * bundled in the assets when that folder holds nothing usable. load() builds the module once: it
 * loads a builder class by name through a class loader prepared from the folder, configures the
 * builder with host version info, the module directory and the app context, then builds the
 * module. It then starts the module asynchronously, and once start completes, onModuleReady either
 * hands the module's native runtime to NativeHelper or drops the singleton so a later getInstance
 * starts over. The class loader and the module are cached in fields, so the folder is prepared at
 * most once per loader unless a class fails to load.
 */
package com.htc.vr.sdk;

import android.content.Context;

import com.htc.vr.client.abi.ClientModule;
import com.htc.vr.client.abi.ClientModuleBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

final class ClientModuleLoader {
  private static final String ASSET_APK_PATH = "wavevr/client-module.apk";

  private static final String MODULE_PATH = "wavevr/client";

  private static final String BUILDER_CLASSNAME =
      "com.htc.vr.client.MainClientModuleBuilder";

  /**
   * Cleared by onModuleReady when the module fails to start, so the next getInstance creates a
   * fresh loader.
   */
  private static ClientModuleLoader sInstance = null;

  private Context mApplicationContext;
  private File mModuleDir;
  private ModuleFolder mModuleFolder;

  private ClassLoader mClassLoader;
  private ClientModule mClientModule;

  /**
   * Only the first call's context is used; later calls return the cached instance.
   */
  static ClientModuleLoader getInstance(Context applicationContext) {
    if (sInstance == null) {
      sInstance = new ClientModuleLoader(applicationContext);
    }

    return sInstance;
  }

  private ClientModuleLoader(Context applicationContext) {
    // Keeps the application context, not the caller's, so a short-lived Activity passed in is not
    // held.
    mApplicationContext = applicationContext.getApplicationContext();
    mModuleDir = new File(applicationContext.getCodeCacheDir(), MODULE_PATH);
    mModuleFolder = new ModuleFolder(mModuleDir);
  }

  private ClassLoader prepareClassLoader() {
    // fall back to the bundled module only when no update was applied and the current one is broken
    if (!mModuleFolder.processUpdate() && !mModuleFolder.checkIntegrity()) {
      populateDefaultModule();
    }

    // Built only after the folder has been settled, whether it now holds an applied update, the
    // existing module or the bundled asset.
    return mModuleFolder.createClassLoader(getClass().getClassLoader());
  }

  private void populateDefaultModule() {
    Logger.i("(ClientModuleLoader) populate default client module from assets");
    // try-with-resources closes the asset stream; a missing asset or a failed copy surfaces as
    // RuntimeException.
    try (InputStream is = mApplicationContext.getAssets().open(ASSET_APK_PATH)) {
      BufferedInputStream bis = new BufferedInputStream(is);
      mModuleFolder.populate(bis);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The module is built and started only on the first call; later calls return the same instance
   * even before it has finished starting.
   */
  ClientModule load() {
    if (mClientModule == null) {
      mClientModule = loadClientModule();
      startClientModule();
    }

    return mClientModule;
  }

  private void startClientModule() {
    // thenAcceptAsync runs onModuleReady off the calling thread, after startAsync completes with
    // its Boolean result.
    CompletableFuture<Void> future =
        mClientModule.startAsync().thenAcceptAsync(
            new Consumer<Boolean>() {
              @Override
              public void accept(Boolean result) {
                onModuleReady(result);
              }
            });
    FutureHelper.joinWhenComplete(future);
  }

  private ClientModule loadClientModule() {
    try {
      // newInstance needs a public no-argument constructor on the builder class; any reflection or
      // build failure is rethrown as RuntimeException.
      ClientModuleBuilder builder =
          (ClientModuleBuilder) loadClass(BUILDER_CLASSNAME).newInstance();
      builder.setHostVersionCode(5003000);
      builder.setHostVersionName("5.3.0-u26");
      builder.setModuleDir(mModuleDir);
      builder.setApplicationContext(mApplicationContext);
      return builder.build();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Retries once: after a failed lookup the folder is invalidated and the class loader rebuilt,
   * and a second failure is thrown as RuntimeException.
   */
  private Class loadClass(String className) {
    if (mClassLoader == null) {
      mClassLoader = prepareClassLoader();
    }

    try {
      return mClassLoader.loadClass(className);

    } catch (Exception e) {
      Logger.w("(ClientModuleLoader) failed to load class: " + className + ", " + e);
      // some class in client module may be invalid, invalidate it
      mModuleFolder.invalidate();

      mClassLoader = prepareClassLoader();
      try {
        return mClassLoader.loadClass(className);
      } catch (Exception ee) {
        throw new RuntimeException(ee);
      }
    }
  }

  /**
   * On failure the native runtime is never loaded and the singleton is dropped.
   */
  private void onModuleReady(boolean result) {
    Logger.d("(ClientModuleLoader) module ready = " + result);
    if (!result) {
      sInstance = null;
      return;
    }

    Logger.d("(ClientModuleLoader) current ABI: " + NativeHelper.currentABI());

    NativeHelper.runtimeReady(mClientModule.loadNativeRuntime());
  }
}
