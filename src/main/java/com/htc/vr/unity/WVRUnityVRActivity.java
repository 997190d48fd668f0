/*
 * Hosts a Unity player inside an Android activity and gates it on an asynchronous VR environment
 * check made through a VRActivityDelegate. onCreate builds the UnityPlayer, hooks its nested
 * SurfaceView into the delegate, registers display and broadcast listeners, and starts the check.
 * Until the check completes, mRuntimeStarted stays false and the lifecycle and input handlers skip
 * the player; a focus change that arrives during that time is remembered and replayed later. Four
 * config keys are cached in configStrMap and refreshed at runtime start, on each resume and on a
 * broadcast handled on a private HandlerThread, and changes are reported through an
 * OEMConfigCallback.
 */
package com.htc.vr.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.htc.vr.ime.client.IMEManager;
import com.htc.vr.permission.client.GrantedResult;
import com.htc.vr.permission.client.PermissionCallback;
import com.htc.vr.permission.client.PermissionManager;
import com.htc.vr.sdk.VRActivityDelegate;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class WVRUnityVRActivity extends Activity {
    //Log TAG
    private static final String TAG = "WVRUnityActivity";

    private static final Uri SYSTEM_LOG_URI = Uri.parse("content://vr_data/general/log");
    /**
     * Only action added to the receiver's filter; on receipt the whole config bundle is re-read
     * from the delegate rather than from the intent.
     */
    private static final String WAVE_ACTION_OEMCONFIG_CHANGED = "com.htc.vr.sdk.action.OEM_CONFIG_CHANGED";
    private static final String WAVE_EXTRA_OEMCONFIGDATA = "com.htc.vr.sdk.extra.OEMConfigData";

    /**
     * Assigned in the constructor and returned by getInstance(), so it refers to the most recently
     * constructed activity.
     */
    private static WVRUnityVRActivity mInstance = null;

    // Set by the static initializer depending on which native Unity plugin is present
    private static boolean hasXRSDK;
    /**
     * True when libwvrunity loaded. It decides whether surfaceChanged sends its CHANGED_* state to
     * Unity and whether surfaceDestroyed pauses the player. Both flags can be true at once.
     */
    private static boolean hasLegacy;

    /**
     * A <code>UnityPlayer</code> object which takes the control of calling
     * native code in lib.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Latest value from onWindowFocusChanged, kept so focusUnityPlayer can forward it after the
     * runtime starts.
     */
    private boolean mHasWindowFocus = false;

    /**
     * After Unity Player pause, we have to set window focus at next resume.
     */
    private boolean mNeedSetUnityWindowFocus = false;
    /**
     * Set after the first resumeUnityPlayer run; a pending focus change is replayed only before
     * that first resume.
     */
    private boolean mUnityPlayerEverResumed = false;
    /**
     * Set once, on the UI thread, by handleVrEnvironmentVerifyCompleted; it is never cleared.
     */
    private boolean mRuntimeStarted = false;
    /**
     * False from the start of onPause until the end of onResume; the display listener and
     * focusUnityPlayer read it.
     */
    private boolean mIsResumed = false;

    /**
     * Singletons fetched in the constructor and bound to this activity or its context in onCreate.
     */
    private PermissionManager mPM = null;
    private ResourceWrapper mRW = null;
    private IMEManager mIME = null;
    private ContentProvider mContentProvider = null;

    private DisplayManager mDisplayerManager = null;
    private DisplayManager.DisplayListener mDisplayerListener = null;

    private PermissionCallback mPermissionCallback = null;

    /**
     * Created as a field initializer, so it already exists when the activity's callbacks start
     * arriving.
     */
    private VRActivityDelegate mDelegate = new VRActivityDelegate(this);
    /**
     * Becomes true at the end of the first updateOEMConfig. Until then, display add or remove
     * events never finish the activity.
     */
    private boolean mIsMiracastSettingReady = false;
    private boolean mHasPostponeFinish = false;

    /**
     * Starts at 1, so a display added or removed while paused finishes the activity. It drops to 0
     * when mirror_screen_setting ends with "mirror_screen_workaround1":0 }. After that those
     * events only set mHasPostponeFinish. No code here sets it back to 1.
     */
    private int workaround1 = 1;

    /**
     * Registered through setOEMChangedCB. It is called on whichever thread detected the change:
     * the UI thread from onResume, or the receiver thread from the broadcast.
     */
    static public interface OEMConfigCallback {
        void onConfigChanged();
    };
    /**
     * Flag set by each compare against configStrMap. Callers that report changes clear it before a
     * refresh and test it afterward.
     */
    private boolean configChanged = false;
    private OEMConfigCallback mCB = null;
    /**
     * Last non-null value seen for each KeyArray key. A key whose value comes back null is neither
     * added nor removed.
     */
    HashMap<String, String> configStrMap = new HashMap<String, String>();
    /**
     * Keys polled on every refresh; only mirror_screen_setting is inspected beyond change
     * detection.
     */
    private String[] KeyArray = new String[] { "controller_property", "battery_indicator", "controller_singleBeam", "mirror_screen_setting" };

    /**
     * Looper thread and handler on which RuntimeEventReceiver.onReceive runs, off the UI thread.
     */
    private Handler mRuntimeEventReceiverHandler = null;
    private HandlerThread mRuntimeReceiverThread = null;
    private RuntimeEventReceiver mRuntimeEventReceiver = null;

    static {
        // Each library is tried separately, so either, both or neither flag can end true; a
        // missing library is only logged.
        hasLegacy = false;
        hasXRSDK = false;
        try {
            System.loadLibrary("wvrunity");
            hasLegacy = true;
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "Not Unity Legacy SDK");
        }

        try {
            System.loadLibrary("wvrunityxr");
            hasXRSDK = true;
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "Not Unity XRSDK");
        }
    }

    /**
     * Runs before onCreate, so the singletons are fetched here but given the activity only there.
     */
    public WVRUnityVRActivity() {
        Log.d(TAG, "Construct ");
        mInstance = this;
        mPM = PermissionManager.getInstance();
        mIME = IMEManager.getInstance();
        mRW = ResourceWrapper.getInstance();
        mContentProvider = ContentProvider.getInstance();
    }

    /**
     * Entry points in the XR plugin library, called only when hasXRSDK is true. Each call is
     * wrapped so a missing export, which shows up as UnsatisfiedLinkError, is only logged.
     */
    static native void SetSurfaceChanged(Surface surface);
    static native void SetSurfaceDestroyed();

    /**
     * Posts finish() to the UI thread; runOnUiThread runs it inline when the caller is already on
     * that thread.
     */
    private void myFinishOnUiThread() {
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    /**
     * Depth-first search in child order. It returns the first SurfaceView found, descending into a
     * nested ViewGroup before looking at that group's later siblings, and returns null when the
     * tree has none.
     */
    private final SurfaceView findSurfaceView(final ViewGroup root) {
        SurfaceView view = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            final View child = root.getChildAt(i);
            if (child instanceof SurfaceView) {
                view = (SurfaceView) child;
                break;
            } else if (child instanceof ViewGroup) {
                view = findSurfaceView((ViewGroup) child);
                if (view != null) {
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Two cases. If a focus change was skipped before runtime start, the flag is cleared and only
     * a gain of focus is forwarded; a pending loss is dropped. Otherwise the current focus value
     * is forwarded as is. Example: focus gained during startup sets the pending flag, and the
     * first resumeUnityPlayer later passes true here.
     */
    private void focusUnityPlayer() {
        if (mNeedSetUnityWindowFocus) {
            mNeedSetUnityWindowFocus = false;

            Log.d(TAG, "Do skipped onWindowFocusChanged()");

            if (mHasWindowFocus) {
                Log.d(TAG, "Call UnityPlayer windowFocusChanged " + 1 + " +++");
                mUnityPlayer.windowFocusChanged(true);
                Log.d(TAG, "Call UnityPlayer windowFocusChanged ---");
            } else {
                Log.d(TAG, "No focus.  Skipped.");
            }
        } else {
            Log.d(TAG, "Call UnityPlayer windowFocusChanged " + (mHasWindowFocus ? 1 : 0) + " +++");
            mUnityPlayer.windowFocusChanged(mHasWindowFocus);
            Log.d(TAG, "Call UnityPlayer windowFocusChanged ---");
        }

        // When the activity is paused but focused, the player is paused again after the focus
        // call.
        if (!mIsResumed && mHasWindowFocus) {
            pauseUnityPlayer();
        }
    }

    /**
     * Posted to the UI thread. On the first resume, a pending focus change is replayed before
     * resume(); later resumes go straight to resume().
     */
    private void resumeUnityPlayer() {
        runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Call UnityPlayer Resume +++");

                if (mUnityPlayerEverResumed) {
                    Log.d(TAG, "UnityPlayer first resume = false");
                } else {
                    Log.d(TAG, "UnityPlayer first resume = true");

                    if (mNeedSetUnityWindowFocus) {
                        focusUnityPlayer();
                    }
                }
                mUnityPlayer.resume();
                mUnityPlayerEverResumed = true;
                Log.d(TAG, "Call UnityPlayer Resume ---");
            }
        });
    }

    /**
     * Posted to the UI thread like resumeUnityPlayer, so pause and resume requests keep their call
     * order.
     */
    private void pauseUnityPlayer() {
        runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Call UnityPlayer Pause +++");
                mUnityPlayer.pause();
                Log.d(TAG, "Call UnityPlayer Pause ---");
            }
        });
    }

    /**
     * Registered with a null handler, so callbacks arrive on the looper of the calling thread,
     * which is the UI thread when called from onCreate. The method returns early, without a
     * listener, if the service is unavailable.
     */
    private void registerDisplayListener() {

        mDisplayerManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);

        if (mDisplayerManager == null) {
            return;
        }

        mDisplayerListener = new DisplayManager.DisplayListener() {
            @Override
            public final void onDisplayAdded(int displayId) {

                Log.i(TAG, "onDisplayAdded() " + displayId +
                                " resume " + mIsResumed +
                                " setting " + mIsMiracastSettingReady);

                // Reacts only while paused and after the first config read. Example: a display
                // added during startup, with mIsMiracastSettingReady still false, is only logged.
                if (!mIsResumed && mIsMiracastSettingReady) {
                    if (workaround1 == 1) {
                        myFinishOnUiThread();
                    } else {
                        mHasPostponeFinish = true;
                    }
                }
            }

            @Override
            public final void onDisplayRemoved(int displayId) {
                Log.i(TAG, "onDisplayRemoved() " + displayId +
                                " resume " + mIsResumed +
                                " setting " + mIsMiracastSettingReady);

                if (!mIsResumed && mIsMiracastSettingReady) {
                    if (workaround1 == 1) {
                        myFinishOnUiThread();
                    } else {
                        mHasPostponeFinish = true;
                    }
                }
            }

            @Override
            public final void onDisplayChanged(int displayId) {
                // Only logs; a changed display never finishes the activity.
                Log.i(TAG, "onDisplayChanged() " + displayId +
                                " resume " + mIsResumed);
            }
        };

        mDisplayerManager.registerDisplayListener(mDisplayerListener, null);
    }

    private void unregisterDisplayListener() {
        if (mDisplayerManager != null && mDisplayerListener != null) {
            mDisplayerManager.unregisterDisplayListener(mDisplayerListener);
        }
    }

    /**
     * Reports the surface lifecycle to the Unity scene object "[WaveVR]" through its
     * signalSurfaceState method, and feeds the surface to the XR native hooks when that plugin is
     * present.
     */
    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback()
    {
        @Override
        public final void surfaceCreated(final SurfaceHolder holder)
        {
            Log.i(TAG, "surfaceCreated " + holder.getSurfaceFrame().flattenToString());
            UnityPlayer.UnitySendMessage("[WaveVR]", "signalSurfaceState", "CREATED");
        }

        @Override
        public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
        {
            String state = "";
            // Landscape counts as the expected shape. Example: 2880x1600 gives CHANGED_RIGHT. A
            // 1600x2880 or square surface gives CHANGED_WRONG. Only the CHANGED_RIGHT case hands
            // the surface to the XR native code.
            if (width > height) {
                state = "CHANGED_RIGHT";

                if (hasXRSDK) {
                    try {
                        SetSurfaceChanged(holder.getSurface());
                    } catch (Exception | UnsatisfiedLinkError e) {
                        // Ignore it.
                        Log.d(TAG, "native SetSurfaceChanged() not exist");
                    }
                }
            } else {
                state = "CHANGED_WRONG";
            }
            Log.i(TAG, "surfaceChanged " + holder.getSurfaceFrame().flattenToString() + " state:" + state);
            // The delegate resyncs the window for either shape, before Unity is told.
            mDelegate.resyncWindow();
           // CHANGED_* states go to Unity only with the legacy plugin, while CREATED and DESTROYED
           // are sent regardless.
           if (hasLegacy)
               UnityPlayer.UnitySendMessage("[WaveVR]", "signalSurfaceState", state);
        }

        @Override
        public final void surfaceDestroyed(final SurfaceHolder holder)
        {
            Log.i(TAG, "surfaceDestroyed " + holder.getSurfaceFrame().flattenToString());

            // The native side is told first, before the Unity message, so it drops the surface
            // before the scene hears of it.
            if (hasXRSDK)
            {
                try
                {
                    SetSurfaceDestroyed();
                } catch (Exception | UnsatisfiedLinkError e)
                {
                    // Ignore it.
                    Log.d(TAG, "native SetSurfaceDestroyed() not exist");
                }
            }

            UnityPlayer.UnitySendMessage("[WaveVR]", "signalSurfaceState", "DESTROYED");
            // Only the legacy plugin pauses the player here; the XR plugin relies on the native
            // call above.
            if (hasLegacy)
                pauseUnityPlayer();
        }
    };

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before any content is set, and the delegate gets its
        // surface type before its own onCreate.
        Log.d(TAG, "onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDelegate.setCustomContextSurfaceType(1);
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);

        // RGBX_8888 gives an opaque 32-bit window surface.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);

        mDelegate.setVRPresentView(mUnityPlayer);

        // The UnityPlayer is expected to contain a SurfaceView by now; a null result would throw
        // at the log call below.
        SurfaceView surfaceView = findSurfaceView(mUnityPlayer);

        mDelegate.hookSurface(surfaceView);

        Log.i(TAG, surfaceView.toString());
        surfaceView.getHolder().addCallback(surfaceHolderCallback);

        // Gives the player view focus so key events reach it.
        mUnityPlayer.requestFocus();

        // Registered here on the UI thread so display callbacks share a thread with the lifecycle
        // handlers.
        registerDisplayListener();

        mPM.setActivity(this);
        mPM.setPackageName(this.getApplicationContext().getPackageName());
        mRW.setContext(this);
        mRW.setPackageName(this.getApplicationContext().getPackageName());
        mIME.setContext(this);
        mIME.onCreate();
        mContentProvider.setContext(this);

        // The completion runs on the UI thread, like the lifecycle handlers, so it cannot fall
        // between onResume's check of mRuntimeStarted and its setting of mIsResumed. Unity only
        // resumes once the completion sets mRuntimeStarted; until then the lifecycle and input
        // handlers skip the player.
        mDelegate.supportExternalDisplay().thenAcceptAsync(hasExternalDisplay -> {
                // Runs on the UI thread through the runOnUiThread executor passed to
                // thenAcceptAsync.
                Log.d(TAG, "supportExternalDisplay() hasExternalDisplay: " + hasExternalDisplay);
                handleVrEnvironmentVerifyCompleted(hasExternalDisplay);
            }, this::runOnUiThread
        );

        // Registered last. A broadcast that arrives before runtime start can fill configStrMap
        // before the first updateOEMConfig, and its changes are then reported through the
        // callback.
        registerWaveEventReceiver();

    }

    @Override protected void onStart() {
        super.onStart();
        // The delegate follows the platform on start and precedes it on stop, mirroring the two.
        mDelegate.onStart();
    }

    @Override protected void onStop() {
        mDelegate.onStop();
        super.onStop();
    }

    /**
     * Forwards the runnable to the delegate, which decides how and when it runs.
     */
    public void doVRStartActivity(Runnable r) {
        mDelegate.doVRStartActivity(r);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Log.d(TAG, "setRequestedOrientation(" + requestedOrientation + ")");
        // If the delegate handles the orientation request, it returns true and the platform call
        // is skipped.
        boolean ok = mDelegate.hookRequestedOrientation(requestedOrientation);
        if (ok) {
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    private void registerWaveEventReceiver() {
        // Guarded by the thread field, so a repeat call does not start a second thread or
        // receiver.
        if (mRuntimeReceiverThread == null) {
            mRuntimeReceiverThread = new HandlerThread("Wave Runtime Event Receiver");
            mRuntimeReceiverThread.start();
            mRuntimeEventReceiverHandler = new Handler(mRuntimeReceiverThread.getLooper());

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WAVE_ACTION_OEMCONFIG_CHANGED);
            mRuntimeEventReceiver = new RuntimeEventReceiver();
            registerReceiver(mRuntimeEventReceiver, intentFilter, null, mRuntimeEventReceiverHandler);
        }
    }

    private void unregisterWaveEventReceiver() {
        if (mRuntimeEventReceiver != null) {
            // The receiver is unregistered before its thread quits; quitSafely still delivers
            // messages already due.
            unregisterReceiver(mRuntimeEventReceiver);
            mRuntimeEventReceiver = null;
        }

        if (mRuntimeReceiverThread != null) {
            mRuntimeReceiverThread.quitSafely();
            mRuntimeReceiverThread = null;
        }
    }

    /**
     * Always reached on the UI thread. It resumes the player only if onResume already ran and
     * skipped it. The config is then loaded, which also sets mIsMiracastSettingReady.
     */
    private void handleVrEnvironmentVerifyCompleted(boolean hasExternalDisplay) {
        mRuntimeStarted = true;
        Log.d(TAG, "Start VR Runtime");

        if (mIsResumed) {
            resumeUnityPlayer();
        }
        updateOEMConfig();
    }

    /**
     * Compares each key's value from the bundle against the cache. Example: controller_property
     * moving from "a" to "b" replaces the entry, sets configChanged and fires the callback. This
     * path can set workaround1 to 0 but never sets mIsMiracastSettingReady.
     */
    private class RuntimeEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "[RuntimeEventReceiver] onReceive, action: " + intent.getAction());

            String action = intent.getAction();
            switch (action) {
                case WAVE_ACTION_OEMCONFIG_CHANGED:
                    Bundle oemConfig = mDelegate.getConfigBundle(null);
                    // A null bundle leaves the cache and the callback untouched.
                    if (oemConfig != null) {
                        Log.d(TAG, "[RuntimeEventReceiver] WAVE_ACTION_OEMCONFIG_CHANGED");
                        Log.d(TAG, "onConfigChanged");
                        configChanged = false;
                        for (int j = 0; j < KeyArray.length; j++) {
                            String key = KeyArray[j];
                            String v = oemConfig.getString(key);
                            if (v != null) {
                                if (configStrMap.containsKey(key)) {
                                    if (!v.equals(configStrMap.get(key))) {
                                        Log.i(TAG, "OEMConfig key " + key+ " is updated to " + v);
                                        // Remove followed by put has the same effect as a single
                                        // put of the new value.
                                        configStrMap.remove(key);
                                        configStrMap.put(key, v);
                                        configChanged = true;
                                    }
                                } else {
                                    Log.i(TAG, "OEMConfig key " + key + " with value " + v + " added");
                                    configStrMap.put(key, v);
                                    configChanged = true;
                                }

                                if (key.equals("mirror_screen_setting")) {
                                    if (v.endsWith("\"mirror_screen_workaround1\":0 }")) {
                                        workaround1 = 0;
                                    }
                                }
                            }
                        }
                        // check changes for oemconfig
                        if (configChanged) {
                            onOEMConfigChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the caller's thread; without a registered callback, the change is only logged.
     */
    private void onOEMConfigChanged() {
        if (mCB != null) {
            Log.i(TAG, "onOEMConfigChanged, notify unity.");
            mCB.onConfigChanged();
        } else {
            Log.i(TAG, "onOEMConfigChanged, but unity callback is not found.");
        }
    }

    /**
     * Reads each key through getConfigData. A null value leaves its cache entry alone, so a key
     * that disappears keeps its old value. mIsMiracastSettingReady is set at the end even when
     * every value is null.
     */
    private void updateOEMConfig() {
            for (int j = 0; j < KeyArray.length; j++) {
                String key = KeyArray[j];
                String v = mDelegate.getConfigData(key);
                Log.d(TAG, key + " = " + v);
                if (v != null) {
                    if (configStrMap.containsKey(key)) {
                        if (!v.equals(configStrMap.get(key))) {
                            Log.i(TAG, "OEMConfig key " + key + " is updated to " + v);
                            configStrMap.remove(key);
                            configStrMap.put(key, v);
                            configChanged = true;
                        }
                    } else {
                        Log.i(TAG, "OEMConfig key " + key + " with value " + v + " added");
                        configStrMap.put(key, v);
                        configChanged = true;
                    }

                    if (key.equals("mirror_screen_setting")) {
                        // Only the 0 suffix changes state; the 1 suffix is just logged, so
                        // workaround1 stays 0 once lowered.
                        if (v.endsWith("\"mirror_screen_workaround1\":0 }")) {
                            workaround1 = 0;
                        } else if (v.endsWith("\"mirror_screen_workaround1\":1 }")) {
                            Log.d(TAG, "mirror_screen_workaround1 :1");
                        }
                    }
                }
            }
            mIsMiracastSettingReady = true;
    }

    @Override protected void onNewIntent(Intent intent) {
        setIntent(intent);//must store the new intent unless getIntent() will return the old one
    }

    @Override protected void onDestroy()
    {
        // Listeners are removed first so no display or broadcast callback runs during teardown.
        Log.d(TAG, "onDestroy");

        unregisterDisplayListener();
        unregisterWaveEventReceiver();

        // The player is quit only after the runtime started; before that it was never resumed.
        if (mRuntimeStarted) {
            mUnityPlayer.quit();
        } else {
            Log.d(TAG, "Skip onDestroy()");
        }
        mIME.onDestroy();
        mPM.release();
        mDelegate.onDestroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        Log.d(TAG, "onPause");

        // Cleared first, so a display event during the rest of onPause already sees the activity
        // as paused.
        mIsResumed = false;
        mPM.onPauseAndReturnFail();
        mIME.onPauseAndReturnFail();
        mDelegate.onPause();

        super.onPause();

        if (mRuntimeStarted) {

            pauseUnityPlayer();

            // When finishing, the delegate is told to stop, and then the process is killed. On
            // that path postPause and onDestroy never run.
            if (isFinishing()) {
                Log.d(TAG, "stop VRCORE");
                mDelegate.informStop();

                unregisterDisplayListener();
                mUnityPlayer.quit();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {

            Log.d(TAG, "Skip onPause()");
        }

        mDelegate.postPause();
    }

    /**
     * Package-private, with no caller in this class; it only logs.
     */
    void onUnityStarted() {
        Log.d(TAG, "Unity script is started");
    }

    @Override protected void onResume()
    {
        super.onResume();

        mDelegate.onResume();
        mPM.onResume();
        mIME.onResume();

        if (mRuntimeStarted) {

            Log.d(TAG, "onResume() - update OEMConfig");
            // The config is refreshed before Unity resumes, so the callback below reports any
            // change made while the activity was paused.
            configChanged = false;
            updateOEMConfig();
            resumeUnityPlayer();

            // check changes for oemconfig
            if (configChanged) {
                onOEMConfigChanged();
            }
        } else {
            Log.d(TAG, "Skip onResume()");
        }

        // The flag is set last; the runtime start runs on this thread too, so it resumes Unity
        // only when this method skipped it.
        mIsResumed = true;
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();


        mDelegate.onLowMemory();

        // Forwarded to the player only after the runtime started; the delegate always hears it.
        if (mRuntimeStarted) {

            mUnityPlayer.lowMemory();
        } else {
            Log.d(TAG, "Skip onLowMemory()");
        }
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        mDelegate.onTrimMemory(level);

        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player, mapped to lowMemory(); other
        // levels go to the delegate alone.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mRuntimeStarted) {
                mUnityPlayer.lowMemory();
            } else {
                Log.d(TAG, "Skip onTrimMemory()");
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration config)
    {
        Log.d(TAG, "newConfig:" + config);

        super.onConfigurationChanged(config);

        mDelegate.onConfigurationChanged(config);

        // Before runtime start the player misses the change and gets no replay later.
        if (mRuntimeStarted) {
            mUnityPlayer.configurationChanged(config);
        } else {

            Log.d(TAG, "Skip onConfigurationChanged()");
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        Log.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        mDelegate.onWindowFocusChanged(hasFocus);

        // Stored even when skipped, so the later replay uses the newest value.
        mHasWindowFocus = hasFocus;

        if (mRuntimeStarted) {

            focusUnityPlayer();
        } else {
            // The pending flag is consumed either by resumeUnityPlayer's first run or by the next
            // focus change after runtime start.
            mNeedSetUnityWindowFocus = true;
            Log.d(TAG, "Skip onWindowFocusChanged()");
        }
    }

    // Pass multiple-key events straight to UnityPlayer once the runtime has started
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE after runtime start goes to the player, and the player's result is
        // returned. Every other event goes to the delegate first, and super dispatches it on to
        // onKeyDown or onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE &&
            mRuntimeStarted) {

            return mUnityPlayer.injectEvent(event);
        }

        Log.d(TAG, "Skip dispatchKeyEvent()");

        return mDelegate.dispatchKeyEvent(event) ||
               super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        if (mRuntimeStarted) {

            // The injection result is ignored; the delegate and the platform still get the key,
            // and their result is returned.
            mUnityPlayer.injectEvent(event);
        }

        Log.d(TAG, "Skip onKeyUp()");

        return mDelegate.onKeyUp(keyCode, event) ||
               super.onKeyUp(keyCode, event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (mRuntimeStarted) {

            // As in onKeyUp, the player, the delegate and the platform all see the key-down.
            mUnityPlayer.injectEvent(event);
        }

        Log.d(TAG, "Skip onKeyDown()");

        return mDelegate.onKeyDown(keyCode, event) ||
               super.onKeyDown(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {

        if (mRuntimeStarted) {

            // The player sees the touch, but the return value comes from the delegate or the
            // platform.
            mUnityPlayer.injectEvent(event);
        }

        Log.d(TAG, "Skip onTouchEvent()");

        return mDelegate.onTouchEvent(event) ||
               super.onTouchEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {

        if (mRuntimeStarted) {

            // Unlike the key and touch handlers, after runtime start the event goes only to the
            // player, and neither the delegate nor super sees it.
            return mUnityPlayer.injectEvent(event);
        }

        Log.d(TAG, "Skip onGenericMotionEvent()");

        return mDelegate.onGenericMotionEvent(event) ||
               super.onGenericMotionEvent(event);
    }

    private String getString(ContentResolver resolver, Uri uri, String key)
    {
        String retValue = "0"; // default
        String codeString = "name = ?";
        Cursor cursor = resolver.query(uri, new String[] {"name", "value"}, codeString, new String[]{key}, null);
        if ( cursor == null)
            return "false";

        try {
            while (cursor.moveToNext()) {
                retValue = cursor.getString(cursor.getColumnIndex("value"));
                if ( retValue != null) {
                    Log.d(TAG, "(name , value) = (" + key + " , " + retValue +")" );
                }
                else {
                    Log.e(TAG, "null value at name : " + key);
                }
            }
        } finally {
            cursor.close();
        }

        return retValue;
    }

    /**
     * Static accessor for the instance set in the constructor; it is null until an activity is
     * constructed.
     */
    public static WVRUnityVRActivity getInstance() {
        Log.d(TAG, "getInstance");
        return mInstance;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] Permission, int[] GrantResult){

        Log.d(TAG, "onRequestPermissionResult");
        if(mPermissionCallback != null) {
            boolean[] ResultArray = new boolean[Permission.length];
            for (int i = 0; i < Permission.length; i++) {
                ResultArray[i] = (GrantResult[i] == PackageManager.PERMISSION_GRANTED);
            }
            mPermissionCallback.onRequestCompletedwithObject(new GrantedResult(Permission, ResultArray));
        }
    }

    /**
     * Replaces any earlier callback; only one receives results.
     */
    public void setRequestPermissionCallback(final PermissionCallback cb) {
        Log.d(TAG, "setRequestPermissionCallback");
        mPermissionCallback = cb;
    }

    /**
     * Single slot; a later call replaces the earlier callback, and null stops notifications.
     */
    public void setOEMChangedCB(final OEMConfigCallback cb) {
        Log.i(TAG, "setOEMChangedCB.");
        mCB = cb;
    }

    /**
     * Returns the cached value when present. Otherwise it asks the delegate each time without
     * caching. Example: a key outside KeyArray always goes to the delegate. A missing value comes
     * back as "", never null.
     */
    public String getJsonRawData(final String key) {
        String v = "";

        if (configStrMap.containsKey(key)) {
            v = configStrMap.get(key);
        } else {
            v = mDelegate.getConfigData(key);
            Log.d(TAG, "Get " + key + " from native");
            if (v == null) {
                Log.i(TAG, "OEMConfig key " + key + " not found");
                v = "";
            }
        }

        return v;
	}
}
