/*
 * Stand-in for the headset's settings providers content://vr_data2/{Role,Arena,Auth} (name, value)
 * and content://com.htc.vr.irrelevantsetting/sw_ipd (component, pkg_name, enable, value), kept in
 * SQLite. Each name a reader looks for has its row, since the writers only update. A query answers
 * the table's rows and leaves matching to the caller; update and insert apply what they are given.
 */
package com.htc.vr.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class SettingsProviderStandIn extends ContentProvider {
    public static final String HMD_COMPONENT = "com.htc.vr.hmd/.HMDService";
    private static final List<String> TABLES = Arrays.asList("Role", "Arena", "Auth", "sw_ipd");
    private static final String[] ARENA_NAMES = {"arena_visible", "arena_developer",
            "arena_ground_x", "arena_ground_y", "arena_ground_z", "arena_ground_yaw",
            "arena_head_x", "arena_head_y", "arena_head_z", "arena_head_yaw",
            "arena_range_shape", "arena_range_width", "arena_freewall"};

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[] {"Role", "Arena", "Auth"}) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
                }
                db.execSQL("CREATE TABLE sw_ipd (_id INTEGER PRIMARY KEY, component TEXT,"
                        + " pkg_name TEXT, enable TEXT, value TEXT)");
                seed(db, "Role", "role_default", "0");
                seed(db, "Auth", "auth_hmd", HMD_COMPONENT);
                for (String name : ARENA_NAMES) {
                    seed(db, "Arena", name, "0");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
        return true;
    }

    private static void seed(SQLiteDatabase db, String table, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        db.insert(table, null, values);
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("unknown table: " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // ContentResolver.query hands selection, selectionArgs and sortOrder to the provider to
        // apply. This stub drops all three, so every row of the table comes back in _id order,
        // whatever the caller asked for.
        return mHelper.getReadableDatabase().query(table(uri), projection, null, null, null, null, "_id");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
