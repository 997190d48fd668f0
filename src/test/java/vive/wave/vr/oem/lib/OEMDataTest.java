/*
 * Checks OEMData's typed put and get calls against OEMDataProviderStandIn, registered with
 * Robolectric under OEMData.AUTHORITY. It also checks what those calls give with no provider, a
 * null resolver or an unmapped name, and how the IME and notification settings classes look up
 * installed services. The Data subclass builds the name-to-URI map that every OEMData call here
 * resolves names through, and the row helper seeds the provider's (name, type) rows. Each test
 * sets up its own provider and packages, so no state carries from one test to the next.
 */
package vive.wave.vr.oem.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.htc.vr.ime.manager.KeyboardManagerStandIn;
import com.htc.vr.ime.server.IMEServiceSetting;
import com.htc.vr.unity.AppDriver;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vive.wave.vr.oem.notification.server.NotificationServiceSetting;
import vive.wave.vr.oem.notification.server.NotificationServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class OEMDataTest {
    /** An OEM service's data map, as a library caller builds it. */
    static class Data extends OEMData {
        /**
         * Every listed name maps to the same CONTENT_URI/system path. "all" is put last, so a name
         * "all" passed in would end up mapped to the all path.
         */
        Data(String... names) {
            URIResolvingMap = new HashMap<>();
            for (String name : names) {
                URIResolvingMap.put(name, Uri.withAppendedPath(CONTENT_URI, "system"));
            }
            URIResolvingMap.put("all", Uri.withAppendedPath(CONTENT_URI, "all"));
        }
    }

    /**
     * Writes one (name, type) row straight through the resolver at CONTENT_URI. The first test
     * calls it for each name before any put or get on that name.
     */
    private static void row(ContentResolver resolver, String name, int type) {
        ContentValues values = new ContentValues();
        values.put(OEMData.NAME, name);
        values.put(OEMData.TYPE, type);
        resolver.insert(OEMData.CONTENT_URI, values);
    }

    @Test
    public void putThenGetEachTypeAndListAll() {
        Robolectric.setupContentProvider(OEMDataProviderStandIn.class, OEMData.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[] names = {"s", "i", "b", "f", "d", "arr"};
        for (int k = 0; k < names.length; k++) {
            // k / 2 + 1 pairs the six names by type: s and i get 1, b and f get 2, d and arr get
            // 3. The getAllKeys asserts below expect this grouping.
            row(resolver, names[k], k / 2 + 1);
        }
        Data data = new Data(names);

        // Only putString's result is checked for a mapped name, and it must be 1. The other puts'
        // results are checked only in the unmapped cases at the end.
        assertEquals(1, data.putString(resolver, "s", "text"));
        data.putInt(resolver, "i", 42);
        data.putBoolean(resolver, "b", true);
        data.putFloat(resolver, "f", 0.1f);
        data.putDouble(resolver, "d", 2.5);
        data.putStringArray(resolver, "arr", new String[] {"A", "B", "C"});

        assertEquals("text", data.getString(resolver, "s"));
        assertEquals(42, data.getInt(resolver, "i"));
        assertTrue(data.getBoolean(resolver, "b"));
        // A delta of 0 means the float must come back exactly as stored.
        assertEquals(0.1f, data.getFloat(resolver, "f"), 0f);
        assertEquals(2.5, data.getDouble(resolver, "d"), 0);
        assertArrayEquals(new String[] {"A", "B", "C"}, data.getStringArray(resolver, "arr"));
        // Storing an empty array must read back as a zero-length array, not null, or .length would
        // throw.
        data.putStringArray(resolver, "arr", new String[0]);
        assertEquals(0, data.getStringArray(resolver, "arr").length);

        Map<String, String> all = data.getAllData(resolver);
        // Six entries, one per seeded name, with values as strings, so the int 42 reads back as
        // "42".
        assertEquals(6, all.size());
        assertEquals("42", all.get("i"));
        String[][] keys = data.getAllKeys(resolver);
        // getAllKeys is expected to give one array per type, 1 to 3 in order, with names in the
        // order their rows were inserted.
        assertArrayEquals(new String[] {"s", "i"}, keys[0]);
        assertArrayEquals(new String[] {"b", "f"}, keys[1]);
        assertArrayEquals(new String[] {"d", "arr"}, keys[2]);

        // Both the resolver is null and the name is unmapped, so these asserts don't tell which of
        // the two gives the default. Gets give null or -1, and every put gives -1.
        assertNull(data.getString(null, "unmapped"));
        assertEquals(-1, data.getInt(null, "unmapped"));
        assertEquals(-1, data.putString(null, "unmapped", "x"));
        assertEquals(-1, data.putInt(null, "unmapped", 1));
        assertEquals(-1, data.putBoolean(null, "unmapped", true));
        assertEquals(-1, data.putFloat(null, "unmapped", 1f));
        assertEquals(-1, data.putDouble(null, "unmapped", 1.0));
        assertEquals(-1, data.putStringArray(null, "unmapped", new String[] {"A"}));
    }

    @Test
    public void readsWithoutTheProviderGiveTheDefaults() {
        // No provider is set up under the authority in this test, so reads fall back to null, an
        // empty map and an empty key array.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Data data = new Data("s");
        assertNull(data.getString(resolver, "s"));
        assertEquals(0, data.getAllData(resolver).size());
        assertEquals(0, data.getAllKeysOfType(resolver, 1).length);
    }

    @Test
    public void serviceLookupsAnswerInstalledServicesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(IMEServiceSetting.getManagerServiceIntent(context));
        assertNull(NotificationServiceSetting.getServiceIntent(context));

        // An app that is not part of the system answers both actions: neither lookup picks it.
        AppDriver.installService("com.a.other", "com.htc.vr.singleton.ime.manager.service",
                new KeyboardManagerStandIn());
        AppDriver.installService("com.a.other", "com.htc.vr.singleton.notification.service",
                new NotificationServiceStandIn());
        // Clearing FLAG_SYSTEM after installing makes com.a.other a non-system app, whatever flags
        // installService gave it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.a.other")
                .applicationInfo.flags &= ~ApplicationInfo.FLAG_SYSTEM;
        assertNull(IMEServiceSetting.getManagerServiceIntent(context));
        assertNull(NotificationServiceSetting.getServiceIntent(context));

        // These packages keep the flags installService gives them, and both lookups are expected
        // to pick them over com.a.other.
        AppDriver.installService("com.htc.vr.ime", "com.htc.vr.singleton.ime.manager.service",
                new KeyboardManagerStandIn());
        AppDriver.installService("com.htc.vr.notification", "com.htc.vr.singleton.notification.service",
                new NotificationServiceStandIn());
        Intent ime = IMEServiceSetting.getManagerServiceIntent(context);
        // The IME intent is checked by component package and class. Its action is not asserted.
        assertEquals("com.htc.vr.ime", ime.getComponent().getPackageName());
        assertEquals(KeyboardManagerStandIn.class.getName(), ime.getComponent().getClassName());
        Intent notification = NotificationServiceSetting.getServiceIntent(context);
        // The notification intent is checked by action and component class. Its package is not
        // asserted.
        assertEquals("com.htc.vr.singleton.notification.service", notification.getAction());
        assertEquals(NotificationServiceStandIn.class.getName(), notification.getComponent().getClassName());
    }
}
