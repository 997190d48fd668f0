/*
 * Runs one full app session under Robolectric with every log line echoed to standard output and
 * nothing asserted. It installs the headset's services and settings providers, seeds two OEM
 * configuration entries, builds and focuses the activity, and feeds it a 2880x1600 surface, a key
 * press and a touch. It then pauses, stops and destroys the activity. AppDriver.settle follows
 * each phase so background work runs and its log lines appear.
 */
package com.htc.vr.unity;

import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.htc.vr.client.OEMConfigStore;
import com.htc.vr.data.SettingsProviderStandIn;
import com.htc.vr.ime.manager.KeyboardManagerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import vive.wave.vr.oem.lib.OEMData;
import vive.wave.vr.oem.lib.OEMDataProviderStandIn;
import vive.wave.vr.oem.lib.VRConfigServiceStandIn;
import vive.wave.vr.oem.notification.server.NotificationServiceStandIn;

/**
 * Starts the app under Robolectric the way Android would and prints its log (see the README).
 * Not one of the tests: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Echoes every log line to stdout; it is reset at the end so later runs in the same JVM
        // stay quiet.
        ShadowLog.stream = System.out;
        installHeadsetServices();
        // Seeded before the activity is built so the values are present when startup reads the
        // configuration.
        OEMConfigStore.put("controller_property", "{ \"controller_singleBeam\":1 }");
        OEMConfigStore.put("mirror_screen_setting", "{ \"mirror_screen_workaround1\":1 }");

        ActivityController<WVRUnityVRActivity> controller =
                Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
        // Focus is given after setup, as the window system would once the activity is shown.
        controller.windowFocusChanged(true);
        AppDriver.settle();

        WVRUnityVRActivity activity = controller.get();
        Log.i("AppStart", "player attached to the window: " + activity.mUnityPlayer.isAttachedToWindow());
        // Sends the surface callbacks with a 2880x1600 frame; the size is carried as given through
        // holder and surfaceChanged.
        AppDriver.surfaceCreatedAndChanged(activity, 2880, 1600);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.settle();

        // Tears down in lifecycle order, then settles so shutdown work also reaches the log.
        controller.pause().stop().destroy();
        AppDriver.settle();
        ShadowLog.stream = null;
    }

    /** The headset's services and settings providers, installed as the system would have them. */
    private static void installHeadsetServices() {
        // Called before the activity is built so its service binds and provider queries find these
        // entries.
        AppDriver.installPermissionInstaller();
        AppDriver.installService("com.htc.vr.oem", "com.htc.vr.intent.action.OEMVRConfigService",
                new VRConfigServiceStandIn());
        AppDriver.installService("com.htc.vr.notification", "com.htc.vr.singleton.notification.service",
                new NotificationServiceStandIn());
        AppDriver.installService("com.htc.vr.ime", "com.htc.vr.singleton.ime.manager.service",
                new KeyboardManagerStandIn());
        // The same provider class serves two authorities, each set up as its own registration.
        Robolectric.setupContentProvider(SettingsProviderStandIn.class, "vr_data2");
        Robolectric.setupContentProvider(SettingsProviderStandIn.class, "com.htc.vr.irrelevantsetting");
        Robolectric.setupContentProvider(OEMDataProviderStandIn.class, OEMData.AUTHORITY);
    }
}
