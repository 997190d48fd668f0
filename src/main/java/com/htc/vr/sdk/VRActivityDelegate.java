package com.htc.vr.sdk;

import android.app.Activity;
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

import com.htc.vr.client.abi.ActivityDelegate;
import com.htc.vr.client.abi.ClientModule;

import java.util.concurrent.CompletableFuture;

/**
 * VR API Class. A VR Activity delegate. override all the default api of activity, and forward to {@link ActivityDelegate}
 */
@SuppressWarnings({"Deprecated"})
public final class VRActivityDelegate
{
    private String TAG = "VRActivityDelegate";

    // Host activity; the delegate is created lazily from the loaded client module.
    private Activity mActivity;
    // Null until createDelegate runs; methods that do not call createDelegate throw
    // NullPointerException if they are reached before one of the creating calls.
    private ActivityDelegate mDelegate;

    /**
     * constructor
     *
     * @param activity Your class which extend from {@link Activity}
     */
    public VRActivityDelegate(Activity activity) {
        mActivity = activity;
    }

    // Loads the client module and asks it for the real delegate, at most once per instance.
    private void createDelegate()
    {
        // Several entry points call this, so a second call must not load the module again or
        // replace the existing delegate.
        if (mDelegate != null) {
            return;
        }

        String pkgName = mActivity.getPackageName();
        // Host-side version string, logged next to the module's own version so the two can be
        // compared.
        String clientVer = "5.3.0-u26";
        Logger.version("(client host)   " + pkgName + ": " + clientVer);

        // Loading can touch the module folder on disk, so it happens only on the first call.
        ClientModule clientModule = ClientModuleLoader.getInstance(mActivity).load();
        String moduleVer = clientModule.getVersionName();
        Logger.version("(client module) " + pkgName + ": " + moduleVer);

        // The module builds the delegate around this activity; every later call is forwarded to
        // it.
        mDelegate = clientModule.createActivityDelegate(mActivity);
    }

    /**
     * Please see {@link Activity#dispatchGenericMotionEvent(MotionEvent)}
     *
     * @param ev The MotionEvent object containing full information about the event.
     * @return True if the event was handled, false otherwise.
     */
    public boolean dispatchGenericMotionEvent (MotionEvent ev)
    {
        // Needs a delegate already created by onCreate or by the other creating calls.
        return mDelegate.dispatchGenericMotionEvent(ev);
    }

    /**
     * Please see {@link Activity#dispatchKeyEvent(KeyEvent)}. If the item has focus, it gets first
     * crack at the key event.
     *
     * @param event The key event.
     * @return True if the event points handled it, return true
     */
    public boolean dispatchKeyEvent (KeyEvent event)
    {
        return  mDelegate.dispatchKeyEvent(event);
    }

    /**
     * Please see {@link Activity#dispatchKeyShortcutEvent(KeyEvent)}
     *
     * @param event The key event.
     * @return True if the event was handled, false otherwise.
     */
    public boolean dispatchKeyShortcutEvent (KeyEvent event)
    {
        return mDelegate.dispatchKeyShortcutEvent(event);
    }

    /**
     * Please see {@link Activity#dispatchPopulateAccessibilityEvent(AccessibilityEvent)}
     *
     * @param event A {@link AccessibilityEvent#TYPE_WINDOW_STATE_CHANGED} event.
     * @return True if the event population was completed.
     */
    public boolean dispatchPopulateAccessibilityEvent (AccessibilityEvent event)
    {
        return mDelegate.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Please see {@link Activity#dispatchTouchEvent(MotionEvent)}
     *
     * @param ev The motion event being dispatched
     * @return Return true if this event was consumed.
     */
    public boolean dispatchTouchEvent (MotionEvent ev)
    {
        return mDelegate.dispatchTouchEvent(ev);
    }

    /**
     * Please see {@link Activity#dispatchTrackballEvent(MotionEvent)}
     *
     * @param ev The motion event being dispatched.
     * @return Return true if this event was consumed.
     */
    public boolean dispatchTrackballEvent (MotionEvent ev)
    {
        return mDelegate.dispatchTrackballEvent(ev);
    }

    /**
     * Please see {@link Activity#onAttachedToWindow()}
     */
    public void onAttachedToWindow ()
    {
        mDelegate.onAttachedToWindow();
    }

    /**
     * Please see {@link Activity#onBackPressed()}
     */
    public void onBackPressed ()
    {
        mDelegate.onBackPressed();
    }

    /**
     * Please see {@link Activity#onConfigurationChanged(Configuration)}
     *
     * @param newConfig The new device configuration.
     */
    public void onConfigurationChanged (Configuration newConfig)
    {
        mDelegate.onConfigurationChanged(newConfig);
    }

    /**
     * Please see {@link Activity#onCreate(Bundle, PersistableBundle)}
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this
     *                           Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
     * @param persistentState    If non-null, this is the persistent state that was previously given to onSaveInstanceState(Bundle, PersistableBundle).
     */
    public void onCreate (Bundle savedInstanceState, PersistableBundle persistentState)
    {
        // This onCreate overload also creates the delegate, so either overload can be the first
        // call.
        createDelegate();
        mDelegate.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Please see {@link Activity#onDetachedFromWindow()}
     */
    public void onDetachedFromWindow ()
    {
        mDelegate.onDetachedFromWindow();
    }

    /**
     * Please see {@link Activity#onGenericMotionEvent(MotionEvent)}
     *
     * @param event The generic motion event being processed.
     * @return Return true if you have consumed the event, false if you haven't.
     */
    public boolean onGenericMotionEvent (MotionEvent event)
    {
        return mDelegate.onGenericMotionEvent(event);
    }

    /**
     * Please see {@link Activity#onKeyDown(int, KeyEvent)}
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return If you handled the event, return true. If you want to allow the event to be handled by the next receiver,
     * return false.
     */
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        return mDelegate.onKeyDown(keyCode, event);
    }

    /**
     * Please see {@link Activity#onKeyLongPress(int, KeyEvent)}
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return If you handled the event, return true. If you want to allow the event to be handled by the next receiver,
     * return false.
     */
    public boolean onKeyLongPress (int keyCode, KeyEvent event)
    {
        return mDelegate.onKeyLongPress(keyCode, event);
    }

    /**
     * Please see {@link Activity#onKeyUp(int, KeyEvent)}
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return If you handled the event, return true. If you want to allow the event to be handled by the next receiver,
     * return false.
     */
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        return mDelegate.onKeyUp(keyCode, event);
    }

    /**
     * Please see {@link Activity#onKeyMultiple(int, int, KeyEvent)}
     *
     * @param keyCode     A key code that represents the button pressed, from KeyEvent.
     * @param repeatCount The number of times the action was made.
     * @param event       The KeyEvent object defining the original sequence of events, as well as the
     *                    expanded sequence of events to be performed.
     * @return Returns a boolean value that indicates whether this event is consumed by the method.
     * <ol>
     * <li>true - indicates that this method handles the event using an expanded repeat count and no further handling is necessary.</li>
     * <li>false - indicates that this method does not handle the event using an expanded repeat count and that the event should be passed to other handlers.</li>
     * </ol>
     */
    public boolean onKeyMultiple (int keyCode, int repeatCount, KeyEvent event)
    {
        return mDelegate.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Please see {@link Activity#onKeyShortcut(int, KeyEvent)}
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return If you handled the event, return true. If you want to allow the event to be handled by the next receiver,
     * return false.
     */
    public boolean onKeyShortcut (int keyCode, KeyEvent event)
    {
        return mDelegate.onKeyShortcut(keyCode, event);
    }

    /**
     * Please see {@link Activity#onLowMemory()}
     */
    public void onLowMemory ()
    {
        mDelegate.onLowMemory();
    }

    /**
     * Please see {@link Activity#onPostCreate(Bundle, PersistableBundle)}
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this
     *                           Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     * @param persistentState    If non-null, this is the persistent state that was previously given to onSaveInstanceState(Bundle, PersistableBundle).
     */
    public void onPostCreate (Bundle savedInstanceState, PersistableBundle persistentState)
    {
        // Forwards as is; the delegate must already exist from onCreate.
        mDelegate.onPostCreate(savedInstanceState, persistentState);
    }

    /**
     * Please see {@link Activity#onRestoreInstanceState(Bundle, PersistableBundle)}
     *
     * @param savedInstanceState contains the activity state most recently supplied in onSaveInstanceState(Bundle).
     *                           Note: Otherwise it is null.
     * @param persistentState    The data most recently supplied in onSaveInstanceState(Bundle, PersistableBundle).
     */
    public void onRestoreInstanceState (Bundle savedInstanceState, PersistableBundle persistentState)
    {
        mDelegate.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * Please see {@link Activity#onSaveInstanceState(Bundle, PersistableBundle)}
     *
     * @param outState           Bundle in which to place your saved state.
     * @param outPersistentState State which will be passed to onCreate(Bundle) or onRestoreInstanceState(Bundle, PersistableBundle) if the process is killed and restarted by specifying an identifier to use to save the persistent state.
     */
    public void onSaveInstanceState (Bundle outState, PersistableBundle outPersistentState)
    {
        mDelegate.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Please see {@link Activity#onTouchEvent(MotionEvent)}.
     *
     * @param event The touch screen event being processed.
     * @return Return true if you have consumed the event, false if you haven't.
     */
    public boolean onTouchEvent (MotionEvent event)
    {
        return mDelegate.onTouchEvent(event);
    }

    /**
     * Please see {@link Activity#onTrackballEvent(MotionEvent)}
     *
     * @param event The rotary motion event being processed.
     * @return Return true if you have consumed the event, false if you haven't.
     */
    public boolean onTrackballEvent (MotionEvent event)
    {
        return mDelegate.onTrackballEvent(event);
    }

    /**
     * Please see {@link Activity#onTrimMemory(int level)}
     *
     * @param level The context of the trim, giving a hint of the amount of trimming the application may like to perform.
     *              May be {@link ComponentCallbacks#TRIM_MEMORY_COMPLETE},{@link ComponentCallbacks#TRIM_MEMORY_MODERATE},
     *              {@link ComponentCallbacks#TRIM_MEMORY_BACKGROUND},{@link ComponentCallbacks#TRIM_MEMORY_UI_HIDDEN},
     *              {@link ComponentCallbacks#TRIM_MEMORY_RUNNING_CRITICAL},{@link ComponentCallbacks#TRIM_MEMORY_RUNNING_LOW},
     *              {@link ComponentCallbacks#TRIM_MEMORY_RUNNING_MODERATE}.
     */
    public void onTrimMemory (int level)
    {
        mDelegate.onTrimMemory(level);
    }

    /**
     * Please see {@link Activity#onUserInteraction()}
     */
    public void onUserInteraction ()
    {
        mDelegate.onUserInteraction();
    }

    /**
     * Please see {@link Activity#onWindowAttributesChanged(WindowManager.LayoutParams)}
     *
     * @param params The new window layout parameters.
     */
    public void onWindowAttributesChanged (WindowManager.LayoutParams params)
    {
        // Window attributes can change before onCreate, so this call creates the delegate too.
        createDelegate();
        mDelegate.onWindowAttributesChanged(params);
    }

    /**
     * Please see {@link Activity#onWindowFocusChanged(boolean)}
     *
     * @param hasFocus Whether the window of this activity has focus.
     */
    public void onWindowFocusChanged (boolean hasFocus)
    {
        mDelegate.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called when the activity is starting. This is where most initialization
     * should go: calling { setContentView(int)} to inflate the
     * activity's UI, using {@link Activity#findViewById} to programmatically interact
     * with widgets in the UI, calling
     * {@link Activity#managedQuery(android.net.Uri, String[], String, String[], String)} to retrieve
     * cursors for data being displayed, etc.
     * <p>You can call {@link Activity#finish} from within
     * this function, in which case onDestroy() will be immediately called
     * without any of the rest of the activity lifecycle
     * ({@link Activity#onStart}, {@link Activity#onResume}, {@link Activity#onStop}) executing.</p>
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down
     *                           then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
     *                           <b><i>Note: Otherwise it is null.</i></b>
     */
    public void onCreate (Bundle savedInstanceState)
    {
        // Usually the first call; it loads the module and creates the delegate before forwarding.
        createDelegate();
        mDelegate.onCreate(savedInstanceState);
    }

    /**
     * Do the final cleanup before the activity is finishing. It is closely
     * analogous to onStop(), but it is not guaranteed that onStop() and any following method callbacks will
     * actually be called.
     * <p><b><i>Note: The method doesn't guarantee to be called.</i></b> For example, when this Activity
     * is being shutdown in order to free up resources needed elsewhere, following methods such as onResume() method
     * and any other methods that are symmetric to this Activity's onCreate() method will not be called.</p>
     */
    public void onDestroy ()
    {
        // The delegate is kept after this call, so a later onCreate on the same instance reuses
        // it.
        mDelegate.onDestroy();
    }

    /**
     * This is called for activities that set launchMode to "singleTop" in their
     * package, or if a client used the {@link Intent#FLAG_ACTIVITY_SINGLE_TOP} flag when calling
     * {@link Activity#startActivity}.  In either case, when the activity is re-launched while at the
     * top of the activity stack instead of a new instance of the activity being started, onNewIntent()
     * will be called on the existing instance with the Intent that was used to re-launch it.
     * <p>An activity will always be paused before receiving a new intent, so you can count on {@link Activity#onResume}
     * being called after this method.</p>
     * <p>Note that {@link Activity#getIntent} still returns the original Intent.  You can use
     * {@link Activity#setIntent} to update it to this new Intent.</p>
     *
     * @param intent The new intent that was started for the activity.
     */
    public void onNewIntent (Intent intent)
    {
        mDelegate.onNewIntent(intent);
    }

    /**
     * Activity lifecycle callback. Meaning described in  Activity Life Cycle Doc.
     */
    public void onPause ()
    {
        mDelegate.onPause();
    }

    /**
     * Called when activity start-up is complete (after onStart() and {@link Activity#onResume} methods have been
     * called). Applications will generally not implement this method;
     * it is intended for system classes to do final initialization after
     * application code has run. If you know what you're doing you can use this method.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this
     *                           Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    public void onPostCreate (Bundle savedInstanceState)
    {
        mDelegate.onPostCreate(savedInstanceState);
    }

    /**
     * Called when activity resume is complete (after {@link Activity#onResume} has been
     * called). Applications will generally not implement this method;
     * it is intended for system classes to do final setup after application
     * resume code has run.
     * <p><b><i>Note: This is primarily intended only
     * for use by system classes to do processing based on the state of another
     * class when that class is restored, and the current state of that class was not
     * something the application itself was involved with.</i></b>  When running
     * in the current activity's process, you can always use {@link Activity#onResume} for
     * this purpose.</p>
     */
    public void onPostResume ()
    {
        mDelegate.onPostResume();
    }

    /**
     * Please see {@link Activity#onRestart()}
     */
    public void onRestart ()
    {
        mDelegate.onRestart();
    }

    /**
     * Please see {@link Activity#onRestoreInstanceState(Bundle)}
     *
     * @param savedInstanceState Most recent saved state.
     */
    public void onRestoreInstanceState (Bundle savedInstanceState)
    {
        mDelegate.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Activity lifecycle callback. Meaning described in  Activity Life Cycle Doc.
     */
    public void onResume ()
    {
        mDelegate.onResume();
    }

    /**
     * Called when the activity is going to be stopped in order to be resumed
     * later. Try to place all of your activity state in this location.
     *
     * @param outState The Bundle which will be used to preserve state.
     */
    public void onSaveInstanceState (Bundle outState)
    {
        mDelegate.onSaveInstanceState(outState);
    }

    /**
     * Called when the VR activity becomes starting.
     */
    public void onStart ()
    {
        mDelegate.onStart();
    }

    /**
     * Activity lifecycle callback. Meaning described in  Activity Life Cycle Doc.
     */
    public void onStop ()
    {
        mDelegate.onStop();
    }

    /**
     * Please see {@link Activity#onUserLeaveHint()}
     */
    public void onUserLeaveHint ()
    {
        mDelegate.onUserLeaveHint();
    }

    /**
     * If any action that need be processed after activity onPause, please call this.
     */
    public void postPause ()
    {
        mDelegate.postPause();
    }

    /**
     * Get config data from VR service.
     *
     * @param what Config item
     * @return Config value
     */
    public String getConfigData (String what)
    {
        // Result and meaning of the key come entirely from the delegate.
        return mDelegate.getConfigData(what);
    }

    /**
     * Get extra information from VR service.
     *
     * @param what identifier
     * @return Bundle contains the result
     */
    public Bundle getConfigBundle (String what)
    {
        return mDelegate.getConfigBundle(what);
    }

    /**
     * Check to see whether external display is supported.
     *
     * @return CompletableFuture<Boolean> that completes with whether external display is supported.
     * return immediately.
     */
    public CompletableFuture<Boolean> supportExternalDisplay ()
    {
        // The future comes from the delegate; this call does not wait for it.
        return mDelegate.supportExternalDisplay();
    }

    /**
     * Each client activity must call this method before use vr view.
     *
     * @param view the view that you want to presents to LCD.
     */
    public void setVRPresentView (View view)
    {
        // Needs a delegate from an earlier onCreate or other creating call.
        mDelegate.setVRPresentView(view);
    }

    /**
     * Set the custom context surface type.
     *
     * @param type the surface type.
     */
    public void setCustomContextSurfaceType (int type)
    {
        // May be set before onCreate, so it creates the delegate on demand.
        createDelegate();
        mDelegate.setCustomContextSurfaceType(type);
    }

    /**
     * Hook the requested orientation of current activity.
     * @param requestedOrientation orientation of current activity requested.
     * @return boolean hooked
     */
    public boolean hookRequestedOrientation (int requestedOrientation) {
        return mDelegate.hookRequestedOrientation(requestedOrientation);
    }

    /**
     * Inform the VR activity that host activity just stop.
     */
    public void informStop () {
        mDelegate.informStop();
    }

    /**
     * Resync window.
     */
    public void resyncWindow() {
        mDelegate.resyncWindow();
    }

    /**
     * Hook the surface view of current activity.
     *
     * @param surfaceView to hook.
     */
    public void hookSurface(SurfaceView surfaceView) {
        mDelegate.hookSurface(surfaceView);
    }

    /**
     * Inform the VR activity that host activity started.
     *
     * @param doStart to do at start.
     */
    public void doVRStartActivity(Runnable doStart) {
        mDelegate.doVRStartActivity(doStart);
    }

    /**
     * Close vr activity.
     */
    public void closeVrActivity() {
        mDelegate.closeVrActivity();
    }
}
