package com.htc.vr.permission.client;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.htc.vr.client.OEMConfigStore;
import com.htc.vr.unity.AppDriver;
import com.htc.vr.unity.WVRUnityVRActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import vive.wave.vr.oem.lib.VRConfigServiceStandIn;
import vive.wave.vr.oem.notification.server.NotificationItem;
import vive.wave.vr.oem.notification.server.NotificationServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String PERMISSION_SERVICE = "com.htc.packageinstallerforvr.permission.PermissionService";
    private static final String[] PERMISSIONS = {CAMERA, RECORD_AUDIO};

    private final List<GrantedResult> results = new ArrayList<>();
    private final List<UsbGrantedResult> usbResults = new ArrayList<>();
    private ActivityController<WVRUnityVRActivity> controller;
    private PermissionManager pm;

    @Before
    public void freshManager() {
        // PermissionManager is a singleton; clearing it gives each test a manager tied to its own
        // activity, and OEM properties don't leak between tests.
        ReflectionHelpers.setStaticField(PermissionManager.class, "mInstance", null);
        OEMConfigStore.clear();
    }

    private void launch() {
        controller = Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
        AppDriver.settle();
        pm = PermissionManager.getInstance();
    }

    private void idle() {
        // Advances the looper clock 3 s so delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static UsbDevice device(String name) {
        // Made without a constructor; only the fields these tests read are set.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", name);
        ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[0]);
        return device;
    }

    private static ShadowUsbManager usb() {
        return shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
    }

    @Test
    public void systemDialogAnswersThroughTheActivityIn2D() {
        launch();
        // The activity callback and the request callback share one list, so one entry means the
        // answer arrived once.
        controller.get().setRequestPermissionCallback(results::add);
        assertTrue(pm.isInitialized());
        // No permission installer is installed, so the system dialog is used.
        assertFalse(pm.showDialogOnVRScene());

        pm.requestPermissions(PERMISSIONS, results::add);
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // Granting CAMERA and denying RECORD_AUDIO must come back as {true, false}.
        controller.get().onRequestPermissionsResult(asked.requestCode, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(1, results.size());
        assertArrayEquals(new boolean[] {true, false}, results.get(0).results);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        assertTrue(pm.isPermissionGranted(CAMERA));
        // shouldGrantPermission is the inverse of the current grant state for each permission.
        assertFalse(pm.shouldGrantPermission(CAMERA));
        assertFalse(pm.isPermissionGranted(RECORD_AUDIO));
        assertTrue(pm.shouldGrantPermission(RECORD_AUDIO));
    }

    @Test
    public void notificationIsPostedBeforeTheSystemDialog() throws Exception {
        NotificationServiceStandIn notifications = new NotificationServiceStandIn();
        AppDriver.installService("com.htc.vr.notification", "com.htc.vr.singleton.notification.service",
                notifications);
        launch();

        pm.requestPermissions(PERMISSIONS, null);
        idle();
        long deadline = System.currentTimeMillis() + 3000;
        // The notification is posted off the main thread; poll for up to 3 s.
        while (notifications.posted.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        WVRUnityVRActivity activity = controller.get();
        assertTrue(notifications.whiteList.contains(activity.getPackageName()));
        NotificationItem item = notifications.posted.get(0);
        assertEquals("permission_request", item.key);
        assertEquals(activity.getString(R.string.notify_title), item.title);
        assertEquals(activity.getString(R.string.notify_content), item.content);
        // The notification comes first; the system dialog is not shown yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // A USB request while the runtime request is in process is skipped; the next one is not.
        UsbDevice device = device("/dev/bus/usb/003/001");
        usb().addOrUpdateUsbDevice(device, false);
        pm.requestUsbPermission(usbResults::add);
        idle();

        deadline = System.currentTimeMillis() + 10000;
        // The system dialog follows after a delay; wait up to 10 s of real time.
        while (shadowOf(activity).getLastRequestedPermission() == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        usb().addOrUpdateUsbDevice(device, true);
        pm.requestUsbPermission(usbResults::add);
        idle();
        // Only the second USB request is answered.
        assertEquals(1, usbResults.size());
        assertTrue(usbResults.get(0).result);
    }

    @Test
    public void installerAnswersIn3DOneRequestAtATime() {
        AppDriver.installPermissionInstaller();
        launch();
        PackageInfo info = shadowOf(controller.get().getPackageManager())
                .getInternalMutablePackageInfo(controller.get().getPackageName());
        // CAMERA is already granted in the package info, so the installer's answer for it is true.
        info.requestedPermissions = new String[] {CAMERA};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        assertTrue(pm.showDialogOnVRScene());
        assertTrue(pm.isInitialized());

        pm.requestPermissions(PERMISSIONS, results::add);
        // Not initialized while a request is in flight; the CAMERA request made now is dropped.
        assertFalse(pm.isInitialized());
        pm.requestPermissions(new String[] {CAMERA}, results::add);
        idle();

        assertEquals(1, results.size());
        // One answer only, for the first request: CAMERA granted, RECORD_AUDIO denied.
        assertArrayEquals(new boolean[] {true, false}, results.get(0).results);
        assertTrue(pm.isInitialized());
    }

    @Test
    public void pauseAndFailedBindAnswerAllFalseIn3D() {
        AppDriver.installPermissionInstaller();
        launch();
        assertTrue(pm.isInitialized());

        pm.requestPermissions(PERMISSIONS, results::add);
        // Pausing answers the pending request with all false, synchronously.
        controller.pause();
        assertEquals(1, results.size());
        assertArrayEquals(new boolean[] {false, false}, results.get(0).results);
        // A request made while paused gets no answer at all.
        pm.requestPermissions(PERMISSIONS, results::add);
        idle();
        assertEquals(1, results.size());

        controller.resume();
        // When the installer can't be bound, the request fails at once with all false, before any
        // idling.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PERMISSION_SERVICE);
        pm.requestPermissions(PERMISSIONS, results::add);
        assertEquals(2, results.size());
        assertArrayEquals(new boolean[] {false, false}, results.get(1).results);
    }

    @Test
    public void oemPropertyDecidesTheDialogWhenTheConfigServiceIsThere() {
        AppDriver.installPermissionInstaller();
        // show_2d_notify true makes the manager use 2D even though the installer is present.
        OEMConfigStore.put("PermissionMgr_property", "{\"behavior\":{\"show_2d_notify\":true}}");
        AppDriver.installService("com.htc.vr.oem", "com.htc.vr.intent.action.OEMVRConfigService",
                new VRConfigServiceStandIn());
        launch();

        assertTrue(pm.isShow2D());
        assertFalse(pm.showDialogOnVRScene());
    }

    @Test
    public void usbDeviceAlreadyGrantedOrAskedThroughUsbManagerIn2D() {
        launch();
        UsbDevice granted = device("/dev/bus/usb/001/001");
        // Already granted: answered with this same device and true.
        usb().addOrUpdateUsbDevice(granted, true);
        pm.requestUsbPermission(usbResults::add);
        idle();
        assertEquals(1, usbResults.size());
        assertSame(granted, usbResults.get(0).device);
        assertTrue(usbResults.get(0).result);

        usb().removeUsbDevice(granted);
        UsbDevice asked = device("/dev/bus/usb/001/002");
        usb().addOrUpdateUsbDevice(asked, false);
        pm.requestUsbPermission(usbResults::add);
        idle();
        // Not granted yet: no answer until the permission broadcast arrives.
        assertEquals(1, usbResults.size());

        usb().addOrUpdateUsbDevice(asked, true);
        // Broadcast under the manager's action, carrying the device and the grant flag.
        controller.get().sendBroadcast(new Intent("com.htc.vr.intent.action.usb.permission")
                .putExtra(UsbManager.EXTRA_DEVICE, asked)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        idle();
        assertEquals(2, usbResults.size());
        assertSame(asked, usbResults.get(1).device);
        assertTrue(usbResults.get(1).result);
    }

    @Test
    public void usbPermissionFromInstallerIn3DAndDetachEndsIt() {
        AppDriver.installPermissionInstaller();
        AppDriver.installService("com.htc.vr.oem", "com.htc.vr.intent.action.OEMVRConfigService",
                new VRConfigServiceStandIn());
        launch();
        assertTrue(pm.isInitialized());
        idle();
        UsbDevice device = device("/dev/bus/usb/001/003");
        usb().addOrUpdateUsbDevice(device, false);

        pm.requestUsbPermission(usbResults::add);
        // Run only the first queued task, then grant, so the grant lands while the request is
        // pending.
        shadowOf(Looper.getMainLooper()).runOneTask();
        usb().addOrUpdateUsbDevice(device, true);
        idle();
        assertEquals(1, usbResults.size());
        assertSame(device, usbResults.get(0).device);
        assertTrue(usbResults.get(0).result);

        usb().addOrUpdateUsbDevice(device, false);
        pm.requestUsbPermission(usbResults::add);
        shadowOf(Looper.getMainLooper()).runOneTask();
        Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Detach is delivered straight to the registered receivers; it ends the pending request
        // with false.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(detached.getAction())) {
                receiver.broadcastReceiver.onReceive(receiver.context, detached);
            }
        }
        assertEquals(2, usbResults.size());
        assertFalse(usbResults.get(1).result);
    }

    @Test
    public void onlyTheFirstOfSeveralUsbDevicesIsHandled() {
        launch();
        usb().addOrUpdateUsbDevice(device("/dev/bus/usb/002/001"), false);
        usb().addOrUpdateUsbDevice(device("/dev/bus/usb/002/002"), false);
        UsbManager manager = (UsbManager) controller.get().getSystemService(Context.USB_SERVICE);
        // Index 1 of the device list, which is then granted; the other stays ungranted.
        UsbDevice second = new ArrayList<>(manager.getDeviceList().values()).get(1);
        usb().addOrUpdateUsbDevice(second, true);

        pm.requestUsbPermission(usbResults::add);
        idle();
        // No answer: only the first listed device is handled, and it was never granted.
        assertTrue(usbResults.isEmpty());
    }
}
