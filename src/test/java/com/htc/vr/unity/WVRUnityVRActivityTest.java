/*
 * Tests the activity's lifecycle by reading the messages logged under UnityPlayer for the engine
 * and under WVR_Runtime for the runtime. The main rule is that until the runtime check running on
 * the common pool completes, the engine gets no focus, resume or input; holdPool delays that
 * check. Other tests cover a configuration change without recreation, finishing, surface state
 * reports and the hasXRSDK switch, OEM configuration caching and change callbacks, and finishing
 * on an added display while paused. OEMConfigStore is cleared before each test, so each sees only
 * what it puts.
 */
package com.htc.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.htc.vr.client.OEMConfigStore;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WVRUnityVRActivityTest {
    private static final String MIRROR = "mirror_screen_setting";

    @Before
    public void clearConfig() {
        OEMConfigStore.clear();
    }

    private static List<String> engine() {
        return AppDriver.logs("UnityPlayer");
    }

    private static int count(List<String> logs, String msg) {
        return Collections.frequency(logs, msg);
    }

    /**
     * Settles after setup so the runtime check has finished and the engine is resumed before the
     * test continues.
     */
    private static ActivityController<WVRUnityVRActivity> launch() {
        ActivityController<WVRUnityVRActivity> controller =
                Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
        AppDriver.settle();
        return controller;
    }

    /**
     * Sends six inputs: a key, a touch, a joystick scroll, low memory, a critical memory trim and
     * a configuration change. It then counts matching lines in the whole engine log, so lines
     * logged earlier with these prefixes are counted too.
     */
    private static int injectAll(WVRUnityVRActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, 1, 0);
        scroll.setSource(InputDevice.SOURCE_JOYSTICK);
        activity.onGenericMotionEvent(scroll);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        int injected = 0;
        for (String line : engine()) {
            if (line.startsWith("injectEvent") || line.equals("lowMemory")
                    || line.startsWith("configurationChanged")) {
                injected++;
            }
        }
        return injected;
    }

    @Test
    public void engineWaitsForRuntimeCheckThenGetsFocusResumeAndInput() throws Exception {
        // The pool is held so the runtime check cannot run while the activity starts and receives
        // input.
        CountDownLatch release = AppDriver.holdPool();
        ActivityController<WVRUnityVRActivity> controller;
        try {
            controller = Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
            controller.windowFocusChanged(true);
            // None of the six inputs reaches the engine before the check, though the scroll still
            // reaches the runtime, as the next checks show.
            assertEquals(0, injectAll(controller.get()));
            assertTrue(engine().isEmpty());
            assertEquals(1, count(AppDriver.logs("WVR_Runtime"), "onGenericMotionEvent"));
            assertFalse(AppDriver.logs("WVRUnityActivity").contains("Start VR Runtime"));
        } finally {
            release.countDown();
        }
        // After release, settle runs the check and the held-back focus and resume reach the engine
        // in that order.
        AppDriver.settle();

        assertTrue(controller.get().mUnityPlayer.isAttachedToWindow());
        assertEquals(Arrays.asList("windowFocusChanged true", "resume"), engine());
        // Once started, each of the six inputs reaches the engine: 6.
        assertEquals(6, injectAll(controller.get()));
    }

    @Test
    public void runtimeStartDuringResumeStillResumesTheEngine() throws Exception {
        CountDownLatch release = AppDriver.holdPool();
        ActivityController<WVRUnityVRActivity> controller;
        try {
            // Created and started but not resumed, so the pool can be released from inside
            // onResume.
            controller = Robolectric.buildActivity(WVRUnityVRActivity.class).create().start();
            // The runtime's check completes inside onResume, right after it skipped the engine.
            ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
                @Override
                public void println(String line) {
                    if (line.endsWith("Skip onResume()")) {
                        release.countDown();
                        long deadline = System.nanoTime() + 5000000000L;
                        while (!ForkJoinPool.commonPool().isQuiescent() && System.nanoTime() < deadline) {
                            Thread.onSpinWait();
                        }
                    }
                }
            };
            controller.resume();
        } finally {
            // Restored first, so later logging in this JVM is not sent to the spinning stream.
            ShadowLog.stream = null;
            release.countDown();
        }
        AppDriver.settle();
        // The engine still gets exactly one resume; there is no focus line because window focus
        // was never given.
        assertEquals(Arrays.asList("resume"), engine());
    }

    @Test
    public void configurationChangeIsHandledWithoutRecreating() {
        ActivityController<WVRUnityVRActivity> controller = launch();
        WVRUnityVRActivity activity = controller.get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // Flips the orientation so the new configuration differs from the current one.
        config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);

        // Same instance, so the change was handled in place and the activity was not recreated.
        assertSame(activity, controller.get());
        assertEquals(Arrays.asList("resume", "configurationChanged " + config), engine());
        assertEquals(1, count(AppDriver.logs("WVR_Runtime"), "onConfigurationChanged"));
    }

    @Test
    public void finishingStopsRuntimeQuitsEngineAndKillsProcess() {
        ActivityController<WVRUnityVRActivity> controller = launch();
        // Finishing and then pausing is what stops the runtime, quits the engine and kills the
        // process.
        controller.get().finish();
        controller.pause();

        assertTrue(AppDriver.logs("WVR_Runtime").contains("informStop"));
        assertTrue(engine().contains("quit"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void surfaceStatesReachEngineAndRuntime() {
        WVRUnityVRActivity activity = launch().get();
        // A 1600x900 frame is reported as CHANGED_RIGHT and 900x1600 as CHANGED_WRONG; both resync
        // the runtime window, hence the count of 2.
        AppDriver.surfaceCreatedAndChanged(activity, 1600, 900);
        SurfaceHolder portrait = AppDriver.holder(900, 1600);
        for (SurfaceHolder.Callback cb : AppDriver.callbacks(activity)) {
            cb.surfaceChanged(portrait, PixelFormat.RGBX_8888, 900, 1600);
            cb.surfaceDestroyed(portrait);
        }

        List<String> logs = AppDriver.logs("WVRUnityActivity");
        assertTrue(logs.contains("surfaceChanged 0 0 1600 900 state:CHANGED_RIGHT"));
        assertTrue(logs.contains("surfaceChanged 0 0 900 1600 state:CHANGED_WRONG"));
        assertEquals(2, count(AppDriver.logs("WVR_Runtime"), "resyncWindow"));
        assertTrue(engine().contains("UnitySendMessage [WaveVR] signalSurfaceState CREATED"));
        assertTrue(engine().contains("UnitySendMessage [WaveVR] signalSurfaceState DESTROYED"));

        // A static flag, restored in finally whatever happens in the loop.
        ReflectionHelpers.setStaticField(WVRUnityVRActivity.class, "hasXRSDK", true);
        try {
            for (SurfaceHolder.Callback cb : AppDriver.callbacks(activity)) {
                cb.surfaceChanged(AppDriver.holder(1600, 900), PixelFormat.RGBX_8888, 1600, 900);
                cb.surfaceDestroyed(portrait);
            }
        } finally {
            ReflectionHelpers.setStaticField(WVRUnityVRActivity.class, "hasXRSDK", false);
        }
        // The DESTROYED count ends at two across both rounds.
        assertEquals(2, count(engine(), "UnitySendMessage [WaveVR] signalSurfaceState DESTROYED"));
    }

    @Test
    public void oemConfigIsReadAtStartAndChangesNotifyTheEngine() {
        OEMConfigStore.put("battery_indicator", "{ \"level\":1 }");
        // A value kept as raw text, read back unchanged at the end.
        OEMConfigStore.put("not_cached", "raw");
        ActivityController<WVRUnityVRActivity> controller = launch();
        WVRUnityVRActivity activity = controller.get();
        AtomicInteger notified = new AtomicInteger();
        activity.setOEMChangedCB(notified::incrementAndGet);
        assertEquals("{ \"level\":1 }", activity.getJsonRawData("battery_indicator"));

        Intent changed = new Intent("com.htc.vr.sdk.action.OEM_CONFIG_CHANGED");
        // A broadcast with no value changed does not notify.
        activity.sendBroadcast(changed);
        AppDriver.settle();
        assertEquals(0, notified.get());

        // Changing the value and broadcasting notifies once and refreshes the cached JSON.
        OEMConfigStore.put("battery_indicator", "{ \"level\":2 }");
        activity.sendBroadcast(changed);
        AppDriver.settle();
        assertEquals(1, notified.get());
        assertEquals("{ \"level\":2 }", activity.getJsonRawData("battery_indicator"));

        // Pause and resume with nothing changed does not notify; a change made while paused is
        // noticed on resume and notifies.
        controller.pause().resume();
        assertEquals(1, notified.get());
        controller.pause();
        OEMConfigStore.put("battery_indicator", "{ \"level\":3 }");
        controller.resume();
        assertEquals(2, notified.get());

        assertEquals("raw", activity.getJsonRawData("not_cached"));
        // An unknown key answers "" rather than null.
        assertEquals("", activity.getJsonRawData("missing"));
    }

    @Test
    public void displayAddedWhilePausedFinishesUnlessWorkaroundIsOff() {
        // With the workaround off, a display added while paused leaves the activity running; with
        // it on, the activity finishes.
        OEMConfigStore.put(MIRROR, "{ \"mirror_screen_workaround1\":0 }");
        ActivityController<WVRUnityVRActivity> kept = launch().pause();
        ShadowDisplayManager.addDisplay("w100dp-h200dp");
        // Idling the main looper delivers the display-added callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.get().isFinishing());

        OEMConfigStore.put(MIRROR, "{ \"mirror_screen_workaround1\":1 }");
        ActivityController<WVRUnityVRActivity> finished = launch().pause();
        ShadowDisplayManager.addDisplay("w100dp-h200dp");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished.get().isFinishing());
    }
}
