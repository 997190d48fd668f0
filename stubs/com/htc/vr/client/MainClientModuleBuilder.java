/*
 * Stand-in for the VR runtime's client module, which on a headset comes as code inside the bundled
 * asset wavevr/client-module.apk. Here that apk holds only the runtime library entry: the SDK's
 * class loader finds no code in it and its parent supplies this class from stubs/.
 */
package com.htc.vr.client;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.htc.vr.client.abi.ActivityDelegate;
import com.htc.vr.client.abi.ClientModule;
import com.htc.vr.client.abi.ClientModuleBuilder;

import java.io.File;
import java.util.concurrent.CompletableFuture;

public class MainClientModuleBuilder implements ClientModuleBuilder {
    static final String TAG = "WVR_Runtime";
    static final String RUNTIME_LIBRARY = "lib/libwvr_runtime.so";

    private File mModuleDir;
    private String mHostVersionName;

    @Override
    public void setHostVersionCode(int versionCode) {}

    @Override
    public void setHostVersionName(String versionName) {
        mHostVersionName = versionName;
    }

    @Override
    public void setModuleDir(File moduleDir) {
        mModuleDir = moduleDir;
    }

    @Override
    public void setApplicationContext(Context applicationContext) {}

    @Override
    public ClientModule build() {
        final File moduleDir = mModuleDir;
        final String hostVersion = mHostVersionName;
        return new ClientModule() {
            @Override
            public String getVersionName() {
                return hostVersion + "-standin";
            }

            @Override
            public CompletableFuture<Boolean> startAsync() {
                return CompletableFuture.supplyAsync(() -> true);
            }

            @Override
            public boolean loadNativeRuntime() {
                boolean found = new File(moduleDir, RUNTIME_LIBRARY).isFile();
                Log.i(TAG, "loadNativeRuntime " + found);
                return found;
            }

            @Override
            public ActivityDelegate createActivityDelegate(Activity activity) {
                return new RuntimeActivityDelegate(activity);
            }
        };
    }
}
