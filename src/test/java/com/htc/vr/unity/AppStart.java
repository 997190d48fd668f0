package com.htc.vr.unity;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.htc.vr.client.OEMConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric the way Android would and prints its log (see the README).
 * Not one of the tests: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        OEMConfigStore.put("controller_property", "{ \"controller_singleBeam\":1 }");
        OEMConfigStore.put("mirror_screen_setting", "{ \"mirror_screen_workaround1\":1 }");

        ActivityController<WVRUnityVRActivity> controller =
                Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
        controller.windowFocusChanged(true);
        AppDriver.settle();

        WVRUnityVRActivity activity = controller.get();
        AppDriver.surfaceCreatedAndChanged(activity, 2880, 1600);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.settle();

        controller.pause().stop().destroy();
        AppDriver.settle();
        ShadowLog.stream = null;
    }
}
