/*
 * Tests this package's ContentProvider settings class, reached through its getInstance singleton,
 * against the settings provider registered under two authorities. Each test resets the singleton
 * and launches the activity first. Values are read back either through the class's own readers or
 * by querying the provider directly with stored, which scans name and value rows. The tests cover
 * every writer, the insert-then-update path of the software IPD value across two instances, and
 * malformed input throwing with the stored rows left as they were.
 */
package com.htc.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.net.Uri;

import com.htc.vr.data.SettingsProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
    /**
     * Two tables of one authority, plus the software IPD table of the other.
     */
    private static final Uri ROLE = Uri.parse("content://vr_data2/Role");
    private static final Uri ARENA = Uri.parse("content://vr_data2/Arena");
    private static final Uri IPD = Uri.parse("content://com.htc.vr.irrelevantsetting/sw_ipd");

    private ContentProvider settings;

    @Before
    public void launch() {
        // Registered before the launch so the activity's startup reaches the providers.
        Robolectric.setupContentProvider(SettingsProviderStandIn.class, "vr_data2");
        Robolectric.setupContentProvider(SettingsProviderStandIn.class, "com.htc.vr.irrelevantsetting");
        // Clears the singleton so getInstance does not hand back an object kept from an earlier
        // test.
        ReflectionHelpers.setStaticField(ContentProvider.class, "mInstance", null);
        Robolectric.buildActivity(WVRUnityVRActivity.class).setup();
        AppDriver.settle();
        settings = ContentProvider.getInstance();
    }

    /**
     * Queries the whole table with no selection and scans it for the matching name, so it answers
     * null when no row has that name. The cursor is closed by try-with-resources.
     */
    private static String stored(Uri uri, String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                if (name.equals(c.getString(c.getColumnIndex("name")))) {
                    return c.getString(c.getColumnIndex("value"));
                }
            }
        }
        return null;
    }

    private static int rows(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void eachWriteIsReadBack() {
        // The role value has no reader used here, so it is checked in the Role table directly
        // under role_default.
        settings.writeControllerRoleValue("1");
        assertEquals("1", stored(ROLE, "role_default"));
        settings.writeVirtualWallValue(1);
        assertEquals("1", settings.readVirtualWallValue());
        settings.writePassengerModeValue(1);
        assertEquals("1", settings.readPassengerModeValue());
        settings.writeFloorHeightValue("1.6");
        assertEquals("1.6", settings.readFloorHeightValue());
        // The head floor height is a separate value: writing it leaves the floor height at 1.6, as
        // the next assertion shows.
        settings.writeFloorHeightValue_Head("1.7");
        assertEquals("1.7", settings.readFloorHeightValue_Head());
        assertEquals("1.6", settings.readFloorHeightValue());
        // The value is "X,Z": "1.5,-2.0" is read back as X 1.5 and Z -2.0.
        settings.writePlayAreaCenterValue("1.5,-2.0");
        assertEquals("1.5", settings.readPlayAreaCenterValueX());
        assertEquals("-2.0", settings.readPlayAreaCenterValueZ());
        settings.writePlayAreaCenterValue_Head("0.5,0.25");
        assertEquals("0.5", stored(ARENA, "arena_head_x"));
        assertEquals("0.25", stored(ARENA, "arena_head_z"));
        settings.writeYAWValue("90");
        assertEquals("90", settings.readYAWValue());
        settings.writeHeadYAWValue("45");
        assertEquals("45", stored(ARENA, "arena_head_yaw"));
        settings.writeArenaRangeShapeValue("circle");
        assertEquals("circle", stored(ARENA, "arena_range_shape"));
        settings.writeArenaRangeWidthValue("300");
        assertEquals("300", stored(ARENA, "arena_range_width"));
        settings.writeArenaFreeWallValue("1,2;3,4");
        assertEquals("1,2;3,4", settings.readArenaFreeWallValue());
    }

    @Test
    public void softwareIpdIsInsertedOnceThenUpdated() {
        // Null before any write, since the table has no row yet.
        assertNull(settings.readSoftwareIpdValue());
        settings.writeSoftwareIpdValue("1/63");
        // The reader answers the part after the slash, so "1/64" reads back as "64".
        settings.writeSoftwareIpdValue("1/64");
        assertEquals("64", settings.readSoftwareIpdValue());
        // One row after two writes: the second write updated the first row instead of inserting
        // another.
        assertEquals(1, rows(IPD));

        // A second instance, built outside getInstance, reads the row the singleton wrote, and its
        // own write updates that same row.
        ContentProvider restarted = new ContentProvider();
        restarted.setContext(RuntimeEnvironment.getApplication());
        assertEquals("64", restarted.readSoftwareIpdValue());
        restarted.writeSoftwareIpdValue("1/65");
        assertEquals("65", settings.readSoftwareIpdValue());
        assertEquals(1, rows(IPD));
        assertEquals(SettingsProviderStandIn.HMD_COMPONENT, settings.mComponentName);
    }

    @Test
    public void malformedValuesThrowBeforeAnythingIsWritten() {
        // "1.5" has no comma, so the Z part is missing and the write throws; arena_ground_x keeps
        // its "0", showing nothing was written before the throw.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> settings.writePlayAreaCenterValue("1.5"));
        assertEquals("0", stored(ARENA, "arena_ground_x"));
        // "wide" is not a number, so parsing throws and the stored width stays "0".
        assertThrows(NumberFormatException.class, () -> settings.writeArenaRangeWidthValue("wide"));
        assertEquals("0", stored(ARENA, "arena_range_width"));
    }
}
