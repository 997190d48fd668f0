/*
 * Tests the IPC value types and the OEM service interface under Robolectric's Parcel. roundTrip
 * writes a value to a fresh parcel, rewinds it, reads it back through the type's CREATOR and
 * recycles the parcel. The first test checks chosen fields of each type after a round trip,
 * including nulls, nested bundles and arrays. The second pins intToEnum lookups, which answer null
 * for unmapped codes except where a type maps them to a fallback. The third drives a Stub through
 * the Proxy that asInterface builds.
 */
package vive.wave.vr.oem.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.htc.vr.ime.manager.IMEServiceItem;
import com.htc.vr.ime.server.IMEParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vive.wave.vr.oem.lib.VROEMEvent.VRArenaVisible;
import vive.wave.vr.oem.lib.VROEMEvent.VRDeviceErrorStatus;
import vive.wave.vr.oem.lib.VROEMEvent.VREventType;
import vive.wave.vr.oem.lib.VROEMEvent.VRTrackingMode;
import vive.wave.vr.oem.notification.server.NotificationItem;

@RunWith(RobolectricTestRunner.class)
public class IpcTypesTest {
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Rewinds to the start; without it, reading would begin after the written data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Recycled in finally so the parcel returns to the pool even when reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void parcelablesSurviveARoundTrip() {
        IMEServiceItem item = roundTrip(new IMEServiceItem("kb", 3, "1.0", "pkg", "srv", null),
                IMEServiceItem.CREATOR);
        assertEquals("kb", item.name);
        assertEquals(3, item.icon);
        assertEquals("srv", item.serviceName);
        // A null settingName comes back as null, not as an empty string.
        assertNull(item.settingName);

        // Positional arguments: in this call "abc" lands in exist, 480 in height, "extra" in
        // extraString and 5 in buttonId, and rot is null.
        IMEParameter param = roundTrip(new IMEParameter(1, 2, 3, "abc", 4, 1, 2, new double[] {1, 2, 3},
                null, 640, 480, 1, "en", "title", 9, "extra", 5), IMEParameter.CREATOR);
        assertEquals("abc", param.exist);
        assertEquals(2, param.selectEnd);
        assertArrayEquals(new double[] {1, 2, 3}, param.pos, 0);
        assertNull(param.rot);
        assertEquals(480, param.height);
        assertEquals("extra", param.extraString);
        assertEquals(5, param.buttonId);

        Bundle extra = new Bundle();
        extra.putString("k", "v");
        NotificationItem note = roundTrip(new NotificationItem("key", "title", "content", 7, "pkg", 1, extra),
                NotificationItem.CREATOR);
        assertEquals("content", note.content);
        assertEquals(7, note.iconId);
        assertEquals("v", note.extra.getString("k"));

        VROEMEvent event = roundTrip(new VROEMEvent(VREventType.VREventType_IpdChanged, 2,
                VRDeviceType.VRDeviceType_HMD, VRExternalTrackerType.VRExternalTrackerType_Invalid,
                VRDeviceErrorStatus.VRDeviceErrorStatus_None, VRTrackingMode.VRTrackingMode_6DoF,
                VRArenaVisible.VRArenaVisible_ForceOn, new float[] {63.5f, 1f, 9f}, 123L, new int[] {1}),
                VROEMEvent.CREATOR);
        assertSame(VREventType.VREventType_IpdChanged, event.getEventType());
        assertSame(VRDeviceType.VRDeviceType_HMD, event.getDeviceType());
        assertSame(VRTrackingMode.VRTrackingMode_6DoF, event.getTrackingMode());
        assertSame(VRArenaVisible.VRArenaVisible_ForceOn, event.getArenaVisibleSetting());
        // The input id was never given, so it comes back as VRInputId_Invalid.
        assertSame(VRInputId.VRInputId_Invalid, event.getInputId());
        // Three IPD floats go in and two come out (63.5 and 1, with 9 dropped); the
        // screen-protection array {1} comes back padded to {1, 0}.
        assertArrayEquals(new float[] {63.5f, 1f}, event.getIPDArray(), 0);
        assertArrayEquals(new int[] {1, 0}, event.getScreenProtectionArray());
        assertEquals(123L, event.getTick());

        VROEMDeviceAction action = roundTrip(new VROEMDeviceAction(VROEMDeviceAction.ActionType.Recenter,
                VROEMDeviceAction.DeviceProtocol.USB), VROEMDeviceAction.CREATOR);
        assertSame(VROEMDeviceAction.ActionType.Recenter, action.getActionType());
        assertSame(VROEMDeviceAction.DeviceProtocol.USB, action.getDeviceProtocol());

        VRAQPerformanceData perf = roundTrip(new VRAQPerformanceData(50, 60, 2, 3, 72, 90, true, "up", 1),
                VRAQPerformanceData.CREATOR);
        assertEquals(60, perf.getGpuUsage());
        assertEquals(90, perf.getRefreshRate());
        assertEquals(true, perf.getIsGpuBound());
        assertEquals(1, perf.getFoveationLevel());

        // An enum's round trip yields the same constant instance.
        assertSame(RecenterType.RecenterType_Controller,
                roundTrip(RecenterType.RecenterType_Controller, RecenterType.CREATOR));
    }

    @Test
    public void intToEnumMapsAnswerNullForUnknownValues() {
        // 1024 maps to VRDeviceType_Other while 3 is unmapped; VRTrackingMode answers its Invalid
        // constant for -99 instead of null.
        assertSame(VRDeviceType.VRDeviceType_Other, VRDeviceType.intToEnum(1024));
        assertNull(VRDeviceType.intToEnum(3));
        assertNull(RecenterType.intToEnum(5));
        assertNull(VRExternalTrackerType.intToEnum(9));
        assertNull(VRInputId.intToEnum(-2));
        assertSame(VRTrackingMode.VRTrackingMode_Invalid, VRTrackingMode.intToEnum(-99));
        assertNull(VREventType.intToEnum(1));
        assertNull(VROEMDeviceAction.ActionType.intToEnum(99));
        assertNull(VROEMDeviceAction.DeviceProtocol.intToEnum(5));
    }

    @Test
    public void binderCallGoesThroughStubAndProxy() throws Exception {
        IBinder api = new Binder();
        IVROEMService.Stub service = new IVROEMService.Stub() {
            @Override
            public int getMinApiVersion() {
                return 1;
            }

            @Override
            public int getMaxApiVersion() {
                return 3;
            }

            @Override
            public IBinder getApi(int version) {
                // Only version 2 returns the API binder, so version 1 tests the null path.
                return version == 2 ? api : null;
            }

            // Returning null keeps asInterface from finding a local object, so it wraps the stub
            // in a Proxy and the calls go through transact.
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        };
        IVROEMService proxy = IVROEMService.Stub.asInterface(service);
        assertNotSame(service, proxy);
        assertEquals(1, proxy.getMinApiVersion());
        assertEquals(3, proxy.getMaxApiVersion());
        // The binder comes back through the proxy as the same object.
        assertSame(api, proxy.getApi(2));
        assertNull(proxy.getApi(1));
    }
}
