package com.htc.vr.ime.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.htc.vr.ime.manager.IMEServiceItem;
import com.htc.vr.ime.manager.KeyboardManagerStandIn;
import com.htc.vr.unity.AppDriver;
import com.htc.vr.unity.WVRUnityVRActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class IMEManagerTest {
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keyboardManagerIsBoundForTheActivityLifetime() {
        KeyboardManagerStandIn manager = new KeyboardManagerStandIn(
                new IMEServiceItem("keyboard", 0, "1", "com.htc.vr.ime", "com.htc.vr.ime.Service", null));
        // Registered under the package and action the client looks for; without it onCreate binds
        // nothing.
        AppDriver.installService("com.htc.vr.ime", "com.htc.vr.singleton.ime.manager.service", manager);

        ActivityController<WVRUnityVRActivity> controller =
                Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
        // Lets the asynchronous bind and onServiceConnected run before checking.
        AppDriver.settle();
        // Exactly one getApi call, made with this app's package name.
        assertEquals(Collections.singletonList(controller.get().getPackageName()), manager.api1Clients);
        assertEquals(1, app().getBoundServiceConnections().size());

        controller.pause().stop().destroy();
        AppDriver.settle();
        assertTrue(app().getBoundServiceConnections().isEmpty());
        // After the full teardown the one connection is unbound exactly once.
        assertEquals(1, app().getUnboundServiceConnections().size());
    }

    @Test
    public void activityStartsWithNoKeyboardManagerInstalled() {
        ActivityController<WVRUnityVRActivity> controller =
                Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
        AppDriver.settle();
        // Without a manager the activity still reaches its window and nothing is bound.
        assertTrue(controller.get().getWindow().getDecorView().isAttachedToWindow());
        assertTrue(app().getBoundServiceConnections().isEmpty());
    }
}
