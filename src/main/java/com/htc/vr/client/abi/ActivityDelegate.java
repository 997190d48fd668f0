package com.htc.vr.client.abi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.concurrent.CompletableFuture;

/**
 * The runtime's side of a VR activity: the activity's calls, forwarded by the SDK's delegate.
 */
public interface ActivityDelegate {
  /**
   * Each dispatch and on-event method returns true when the event was consumed, as the Activity
   * method it mirrors does.
   */
  boolean dispatchGenericMotionEvent(MotionEvent ev);

  boolean dispatchKeyEvent(KeyEvent event);

  boolean dispatchKeyShortcutEvent(KeyEvent event);

  boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event);

  boolean dispatchTouchEvent(MotionEvent ev);

  boolean dispatchTrackballEvent(MotionEvent ev);

  void onAttachedToWindow();

  void onBackPressed();

  void onConfigurationChanged(Configuration newConfig);

  /**
   * The overloads taking a PersistableBundle mirror the Activity calls made for activities that
   * persist across reboots; the one-argument forms cover the rest.
   */
  void onCreate(Bundle savedInstanceState, PersistableBundle persistentState);

  void onDetachedFromWindow();

  boolean onGenericMotionEvent(MotionEvent event);

  boolean onKeyDown(int keyCode, KeyEvent event);

  boolean onKeyLongPress(int keyCode, KeyEvent event);

  boolean onKeyUp(int keyCode, KeyEvent event);

  boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

  boolean onKeyShortcut(int keyCode, KeyEvent event);

  void onLowMemory();

  void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState);

  void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState);

  void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState);

  boolean onTouchEvent(MotionEvent event);

  boolean onTrackballEvent(MotionEvent event);

  void onTrimMemory(int level);

  void onUserInteraction();

  void onWindowAttributesChanged(WindowManager.LayoutParams params);

  void onWindowFocusChanged(boolean hasFocus);

  void onCreate(Bundle savedInstanceState);

  void onDestroy();

  void onNewIntent(Intent intent);

  void onPause();

  void onPostCreate(Bundle savedInstanceState);

  void onPostResume();

  void onRestart();

  void onRestoreInstanceState(Bundle savedInstanceState);

  void onResume();

  void onSaveInstanceState(Bundle outState);

  void onStart();

  void onStop();

  void onUserLeaveHint();

  void postPause();

  String getConfigData(String what);

  Bundle getConfigBundle(String what);

  /**
   * The answer comes as a future, so the caller need not block while the runtime decides.
   */
  CompletableFuture<Boolean> supportExternalDisplay();

  void setVRPresentView(View view);

  void setCustomContextSurfaceType(int type);

  boolean hookRequestedOrientation(int requestedOrientation);

  void informStop();

  void resyncWindow();

  void hookSurface(SurfaceView surfaceView);

  /**
   * The start is handed over as a Runnable, so the runtime decides when, or whether, it runs.
   */
  void doVRStartActivity(Runnable doStart);

  void closeVrActivity();
}
