/*
 * Stand-in for the VR runtime's activity delegate, the headset compositor's side of the activity.
 * Lifecycle calls are logged under the tag "WVR_Runtime"; events are not consumed; the external
 * display check asks DisplayManager; OEM config comes from OEMConfigStore; the presented view is set
 * as the activity's content view.
 */
package com.htc.vr.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.htc.vr.client.abi.ActivityDelegate;

import java.util.concurrent.CompletableFuture;

class RuntimeActivityDelegate implements ActivityDelegate {
    private final Activity mActivity;

    RuntimeActivityDelegate(Activity activity) {
        mActivity = activity;
    }

    private static void log(String call) {
        Log.i(MainClientModuleBuilder.TAG, call);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        log("dispatchGenericMotionEvent");
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        log("dispatchKeyEvent");
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        log("dispatchKeyShortcutEvent");
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        log("dispatchPopulateAccessibilityEvent");
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        log("dispatchTouchEvent");
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        log("dispatchTrackballEvent");
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        log("onAttachedToWindow");
    }

    @Override
    public void onBackPressed() {
        log("onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        log("onCreate");
    }

    @Override
    public void onDetachedFromWindow() {
        log("onDetachedFromWindow");
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        log("onGenericMotionEvent");
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log("onKeyDown");
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        log("onKeyLongPress");
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        log("onKeyUp");
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        log("onKeyMultiple");
        return false;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        log("onKeyShortcut");
        return false;
    }

    @Override
    public void onLowMemory() {
        log("onLowMemory");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        log("onPostCreate");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        log("onRestoreInstanceState");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        log("onSaveInstanceState");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        log("onTouchEvent");
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        log("onTrackballEvent");
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        log("onTrimMemory");
    }

    @Override
    public void onUserInteraction() {
        log("onUserInteraction");
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        log("onWindowAttributesChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        log("onWindowFocusChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log("onCreate");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        log("onPostCreate");
    }

    @Override
    public void onPostResume() {
        log("onPostResume");
    }

    @Override
    public void onRestart() {
        log("onRestart");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        log("onRestoreInstanceState");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState");
    }

    @Override
    public void onStart() {
        log("onStart");
    }

    @Override
    public void onStop() {
        log("onStop");
    }

    @Override
    public void onUserLeaveHint() {
        log("onUserLeaveHint");
    }

    @Override
    public void postPause() {
        log("postPause");
    }

    @Override
    public String getConfigData(String what) {
        log("getConfigData");
        return OEMConfigStore.get(what);
    }

    @Override
    public Bundle getConfigBundle(String what) {
        log("getConfigBundle");
        return OEMConfigStore.toBundle();
    }

    @Override
    public CompletableFuture<Boolean> supportExternalDisplay() {
        log("supportExternalDisplay");
        DisplayManager dm = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
        return CompletableFuture.supplyAsync(() -> dm.getDisplays().length > 1);
    }

    @Override
    public void setVRPresentView(View view) {
        log("setVRPresentView");
        mActivity.setContentView(view);
    }

    @Override
    public void setCustomContextSurfaceType(int type) {
        log("setCustomContextSurfaceType");
    }

    @Override
    public boolean hookRequestedOrientation(int requestedOrientation) {
        log("hookRequestedOrientation");
        return false;
    }

    @Override
    public void informStop() {
        log("informStop");
    }

    @Override
    public void resyncWindow() {
        log("resyncWindow");
    }

    @Override
    public void hookSurface(SurfaceView surfaceView) {
        log("hookSurface");
    }

    @Override
    public void doVRStartActivity(Runnable doStart) {
        log("doVRStartActivity");
        doStart.run();
    }

    @Override
    public void closeVrActivity() {
        log("closeVrActivity");
    }
}
