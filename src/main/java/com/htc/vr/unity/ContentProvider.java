/*
 * Reads and writes VR runtime settings (controller role, arena/virtual wall, floor height,
 * play-area centre, yaw, range shape and width, free wall, passenger mode and a per-component
 * software IPD) through an Android ContentResolver against fixed content URIs. setContext must run
 * before any read or write, because it supplies the resolver that every method uses. Each write
 * builds a ContentValues with a name/value pair and updates the row whose name column matches.
 * Each read queries name and value columns and scans the cursor for the first row whose leading
 * name token matches the key. The software IPD methods also share mComponentName and
 * softwareIpdhasValue, so a read is expected before a write.
 */
package com.htc.vr.unity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ContentProvider {
	private static String LOG_TAG = "ContentProvider";

	/**
	 * Row keys stored in the provider's name column; a setter and its reader must use the same
	 * key, and the _Head variants are separate rows from the ground ones.
	 */
	private static String name_playAreaCenterX_Head = "arena_head_x";
	private static String name_playAreaCenterZ_Head = "arena_head_z";
	private static String name_arenaRangeShape = "arena_range_shape";
	private static String name_arenaRangeWidth = "arena_range_width";
	private static String name_yawOfHead = "arena_head_yaw";
	private static String name_Role = "role_default";
	private static String name_arena = "arena_visible";
	private static String name_setFloorHeight_Head = "arena_head_y";
	private static String name_selectHMD = "auth_hmd";
	private static String name_setFloorHeight = "arena_ground_y";
	private static String name_setPassengerMode = "arena_developer";
	private static String name_arenaFreeWall = "arena_freewall";
	private static String name_playAreaCenterX = "arena_ground_x";
	private static String name_playAreaCenterZ = "arena_ground_z";
	private static String name_yawOfGround = "arena_ground_yaw";
	/**
	 * Several of these URI strings are identical, so the arena-related keys (visibility, passenger
	 * mode, free wall, floor, centre, yaw, range) all live under one provider path and differ only
	 * by row name.
	 */
	private static String uriString_Role = "content://vr_data2/Role";
	private static String uriString_arena = "content://vr_data2/Arena";
	private static String uriString_setSoftwareIpd = "content://com.htc.vr.irrelevantsetting/sw_ipd";
	private static String uriString_setPassengerMode = "content://vr_data2/Arena";
	private static String uriString_arenaFreeWall = "content://vr_data2/Arena";
	private static String uriString_Arena = "content://vr_data2/Arena";
	private static String uriString_selectHMD = "content://vr_data2/Auth";

	/**
	 * Static, so it is shared by every instance, while resolver is per instance and is only set by
	 * setContext.
	 */
	private static Context mContext;

	private ContentResolver resolver = null;

	/**
	 * Scratch result shared by all read methods; each read resets it to null first, then
	 * overwrites it with every row scanned.
	 */
	private String readvalue = null;

	/**
	 * Parsed once per instance at construction; they do not depend on the context, so they are
	 * ready before setContext runs.
	 */
	private Uri uri_Role = Uri.parse(uriString_Role);
	private Uri uri_Arena = Uri.parse(uriString_Arena);
	private Uri uri_setPassengerMode = Uri.parse(uriString_setPassengerMode);
	private Uri uri_setSoftwareIpd = Uri.parse(uriString_setSoftwareIpd);
	private Uri uri_selectHMD = Uri.parse(uriString_selectHMD);
	private Uri uri_arenaContent = Uri.parse(uriString_arena);
	private Uri uri_arenaFreeWall = Uri.parse(uriString_arenaFreeWall);

	/**
	 * Component string taken from the HMD auth row by getComponentName; its part before the first
	 * "/" is written as pkg_name, and it is the key that selects the software IPD row.
	 */
	public String mComponentName;
	public String isEnable;
	public String value;

	/**
	 * Last enable/value pair sent in an update by writeSoftwareIpdValue; only the update branch
	 * sets them.
	 */
	private String current_isEnable;
	private String current_value;

	/**
	 * Chooses update versus insert in writeSoftwareIpdValue; set by readSoftwareIpdValue when a
	 * row for mComponentName is found, or after an insert.
	 */
	private boolean softwareIpdhasValue;

	private static ContentProvider mInstance;
	
	/**
	 * Lazily creates one shared instance on the first call and returns it afterwards; the public
	 * constructor still allows other instances, each needing its own setContext call.
	 */
	public static ContentProvider getInstance() {
		if (mInstance == null) {
			mInstance = new ContentProvider();
		}
		return mInstance;
	}
	
	public ContentProvider() {
		Log.i(LOG_TAG, "constructor");
	}

	/**
	 * Must precede any read or write; until it runs, resolver is null and every resolver call
	 * throws NullPointerException.
	 */
	public void setContext(Context context) {
		mContext = context;
		resolver = mContext.getContentResolver();
	}

	/**
	 * Updates the controller role row selected by name; the name column is rewritten with the same
	 * key, so only value changes.
	 */
	public void writeControllerRoleValue(String value)
	{
		String selection = "name = ?";
		String[] selectionArgs = {name_Role};

		ContentValues values = new ContentValues();
		values.put("name", name_Role );
		values.put("value", value);
			
		resolver.update(uri_Role, values , selection, selectionArgs );
		
		Log.d(LOG_TAG, "writeControllerRoleValue() " + value );
	}
	
	/**
	 * The int is boxed into ContentValues, so the provider receives an Integer, while
	 * readVirtualWallValue returns the stored value as a String.
	 */
	public void writeVirtualWallValue(int value)
	{
		String selection = "name = ?";
		String[] selectionArgs = {name_arena};

		ContentValues values = new ContentValues();
		values.put("name", name_arena );
		values.put("value", value);
			
		resolver.update(uri_Arena, values , selection, selectionArgs );
		
		Log.d(LOG_TAG, "writeVirtualWallValue() " + value );
	}

	/**
	 * Returns the value of the first row whose name starts with the arena visibility key, or null
	 * when the cursor is null or no row matches.
	 */
	public String readVirtualWallValue() {
		String selection = "name = '?'";
		String[] selectionArgs = {name_arena};
		readvalue = null;
		String[] projection = new String[] { "name", "value" };
		Cursor cursor = resolver.query(uri_Arena, projection, selection, selectionArgs, null);

		if (cursor != null) {
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			// Unlike the other readers, a non-matching row is skipped silently and a single error
			// is logged only after the whole cursor is scanned.
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				// only the first space-separated token of the stored name is compared
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");

				if (nameSplit[0].equals(name_arena)) {
					return readvalue;
				}
			}
			Log.e(LOG_TAG, "Cannot found assinged key");
		} else {
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}
	
	
	
	
	/**
	 * Stores the passenger mode flag as an Integer in the arena table, keyed by its own row name.
	 */
	public void writePassengerModeValue(int value)
	{
		String selection = "name = ?";
		String[] selectionArgs = {name_setPassengerMode};

		ContentValues values = new ContentValues();
		values.put("name", name_setPassengerMode );
		values.put("value", value);
			
		resolver.update(uri_setPassengerMode, values , selection, selectionArgs );
		
		Log.d(LOG_TAG, "writePassengerModeValue() " + value );
	}

	/**
	 * Same scan as readVirtualWallValue, except that an error is logged for each row whose name
	 * does not match.
	 */
	public String readPassengerModeValue() {
		String selection = "name = '?'";
		String[] selectionArgs = {name_setPassengerMode};
		readvalue = null;
		String[] projection = new String[] { "name", "value" };
		Cursor cursor = resolver.query(uri_setPassengerMode, projection, selection, selectionArgs, null);

		if (cursor != null) {
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");

				if (nameSplit[0].equals(name_setPassengerMode)) {
					Log.d(LOG_TAG, " nameValue.equals(name_setPassengerMode): getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
					return readvalue;
				} else
					Log.e(LOG_TAG, "Cannot found assinged key");
			}
		} else {
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}

	/**
	 * Expects "enable/value", for example "1/64", which gives isEnable "1" and value "64"; without
	 * a "/", str[1] throws ArrayIndexOutOfBoundsException. mComponentName must already be set,
	 * normally by readSoftwareIpdValue; if it is null, the split below throws.
	 */
	public void writeSoftwareIpdValue(String value)
	{
		String selection = "component = ?";
		String[] selectionArgs = {mComponentName};
		String pkgName = null;
		// For a component such as "com.example.app/.Main" this yields "com.example.app".
		pkgName = selectionArgs[0].split("/")[0];
		// value is given as "enable/value"
		String[] str = value.split("/");
		isEnable = str[0];
		this.value = str[1];

		ContentValues values = new ContentValues();
		// When the flag is set, the row keyed by component is updated and current_* keep the last
		// written pair. When it is clear, a full new row is inserted that includes component and
		// pkg_name, and the flag is set so later writes update that row.
		if (softwareIpdhasValue) {
			if (isEnable != null) {
				values.put("enable", isEnable);
				current_isEnable = isEnable;
			}
			if (this.value != null)
			{
				values.put("value", this.value );
				current_value = this.value;
			}
			resolver.update(uri_setSoftwareIpd, values, selection, selectionArgs);
		}
		else
		{
			values.put("component", mComponentName);
			values.put("pkg_name", pkgName);
			values.put("enable", isEnable);
			values.put("value", this.value);
			resolver.insert(uri_setSoftwareIpd, values);
			softwareIpdhasValue = true;
		}
		
		Log.d(LOG_TAG, "writeSoftwareIpdValue() " + this.value );
	}

	/**
	 * Refreshes mComponentName first, then scans every row of the IPD table for the component. On
	 * a match it returns that row's value and sets softwareIpdhasValue so the next write updates.
	 */
	public String readSoftwareIpdValue() {
		getComponentName();
		Log.d(LOG_TAG, "mComponentName " + mComponentName);
		String selection = "name = '?'";
		readvalue = null;
		String[] projection = new String[] { "component", "enable", "value" };
		// No selection is passed, so all rows are returned and the match is done in the loop on
		// the component column.
		Cursor cursor = resolver.query(uri_setSoftwareIpd, projection, null, null, null);

		if (cursor != null) {
			int component = cursor.getColumnIndex("component");
			int isEnable = cursor.getColumnIndex("enable");
			int value = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(component);
				String isEnableValue = cursor.getString(isEnable);
				readvalue = cursor.getString(value);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (component, enable , value) = (" + nameSplit[0] + " , " + isEnableValue + " , " + readvalue + ")");

				// Only the text before the first space of the component column is compared, so
				// trailing text after a space does not stop a match.
				if (nameSplit[0].equals(mComponentName)) {
					Log.d(LOG_TAG, " nameValue.equals(mComponentName): getString: (component, enable, value) = (" + nameSplit[0] + " , " + readvalue + ")");
					softwareIpdhasValue = true;
					return readvalue;
				} else
					Log.e(LOG_TAG, "Cannot found assinged key");
			}
		} else {
			Log.e(LOG_TAG, "Cannot found query value");
		}
		// The flag is set above once the current component's row is found, so the next write
		// updates it. readvalue holds the value of the last row scanned; it stays null only when
		// no row was read or that row's value was null, and then the next write inserts.
		if( readvalue == null )
		{
			softwareIpdhasValue = false;
		}
		return null;
	}

	/**
	 * Reads the value column of the HMD auth row into mComponentName; if several rows come back,
	 * the last one wins. With a null cursor or no rows, the previous mComponentName is kept.
	 */
	private void getComponentName() {
		String[] projection = new String[]{"name", "value"};
		String selection = "name = ?";
		String[] selectionArgs = {name_selectHMD};
		Cursor cursor = resolver.query(uri_selectHMD, projection, selection, selectionArgs, null);
		if (cursor== null) {
			Log.e(LOG_TAG, "cursor is null");
		} else {
			try {
				// Any exception from the cursor is caught and printed, and the finally block still
				// closes the cursor.
				while (cursor.moveToNext()) {
					mComponentName = cursor.getString(cursor.getColumnIndex("value"));
					Log.d(LOG_TAG, "getComponentName = " + mComponentName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}

		}
	}

	/**
	 * Writes the ground floor height row; the string is stored unchanged, with no parsing.
	 */
	public void writeFloorHeightValue(String value)
	{
		Log.d(LOG_TAG, "writeFloorHeightValue() " + value);
		String selection = "name = ?";
		String[] selectionArgs = {name_setFloorHeight};

		ContentValues values = new ContentValues();
		values.put("name", name_setFloorHeight);
		values.put("value", value);

		resolver.update(uri_arenaContent, values , selection, selectionArgs );
		Log.d(LOG_TAG, "writeFloorHeightValue() done");
	}
	/**
	 * Expects "x,z", for example "1.5,-2.0", which writes "1.5" to the X row and "-2.0" to the Z
	 * row. Without a comma, str[1] throws in the log call before anything is written.
	 */
	public void writePlayAreaCenterValue(String value)
	{
		String str[] = value.split(",");
		Log.d(LOG_TAG, "writePlayAreaCenterValue() x: " + str[0] + ", z: " + str[1]);
		String selection = "name = ?";
		String[] selectionArgs1 = {name_playAreaCenterX};
		String[] selectionArgs2 = {name_playAreaCenterZ};

		ContentValues values = new ContentValues();
		values.put("name", name_playAreaCenterX);
		values.put("value", str[0]);

		// Elements returned by split are never null, so this check and the one for z pass whenever
		// split produced them.
		if (str[0] instanceof String) {
			resolver.update(uri_arenaContent, values, selection, selectionArgs1);
			// The same ContentValues is reused; putting name and value again replaces both
			// entries, so the second update carries only the Z pair.
			values.put("name", name_playAreaCenterZ);
			values.put("value", str[1]);

			if (str[1] instanceof String) {
				resolver.update(uri_arenaContent, values, selection, selectionArgs2);
				Log.d(LOG_TAG, "writePlayAreaCenterValue() done");
			} else {
				Log.e(LOG_TAG, "writePlayAreaCenterValue() z is NOT String datatype, can't update value");
			}
		} else {
			Log.e(LOG_TAG, "writePlayAreaCenterValue() x is NOT String datatype, can't update value");
		}
	}


	/**
	 * Head variant of the floor height; it writes a separate row from writeFloorHeightValue in the
	 * same arena table.
	 */
	public void writeFloorHeightValue_Head(String value)
	{
		Log.d(LOG_TAG, "writeFloorHeightValue_Head() " + value);
		String selection = "name = ?";
		String[] selectionArgs = {name_setFloorHeight_Head};

		ContentValues values = new ContentValues();
		values.put("name", name_setFloorHeight_Head);
		values.put("value", value);

		resolver.update(uri_arenaContent, values , selection, selectionArgs );
		Log.d(LOG_TAG, "writeFloorHeightValue_Head() done");
	}
	/**
	 * Same "x,z" parsing and two-step update as writePlayAreaCenterValue, but against the head
	 * centre rows.
	 */
	public void writePlayAreaCenterValue_Head(String value)
	{
		String str[] = value.split(",");
		Log.d(LOG_TAG, "writePlayAreaCenterValue_Head() x: " + str[0] + ", z: " + str[1]);
		String selection = "name = ?";
		String[] selectionArgs1 = {name_playAreaCenterX_Head};
		String[] selectionArgs2 = {name_playAreaCenterZ_Head};

		ContentValues values = new ContentValues();
		values.put("name", name_playAreaCenterX_Head);
		values.put("value", str[0]);

		if (str[0] instanceof String) {
			resolver.update(uri_arenaContent, values, selection, selectionArgs1);
			values.put("name", name_playAreaCenterZ_Head);
			values.put("value", str[1]);

			if (str[1] instanceof String) {
				resolver.update(uri_arenaContent, values, selection, selectionArgs2);
				Log.d(LOG_TAG, "writePlayAreaCenterValue_Head() done");
			} else {
				Log.e(LOG_TAG, "writePlayAreaCenterValue_Head() z is NOT String datatype, can't update value");
			}
		} else {
			Log.e(LOG_TAG, "writePlayAreaCenterValue_Head() x is NOT String datatype, can't update value");
		}
	}

	/**
	 * Writes the ground yaw row; the value is stored as the given string.
	 */
	public void writeYAWValue(String value) {
		Log.d(LOG_TAG, "writeYawValue() " + value);
		String selection = "name = ?";
		String[] selectionArgs = {name_yawOfGround};

		ContentValues values = new ContentValues();
		values.put("name", name_yawOfGround);
		values.put("value", value );

		// instanceof is false only for null, so a null value is logged and not written, while a
		// non-null string always goes to the update.
		if( value instanceof String ) {
			resolver.update(uri_arenaContent, values, selection, selectionArgs);

		}else Log.e(LOG_TAG, "writeYawValue() value is NOT String datatype, can't update value");
	}
	/**
	 * Head yaw counterpart of writeYAWValue, with the same null handling.
	 */
	public void writeHeadYAWValue(String value) {
		Log.d(LOG_TAG, "writeHeadYAWValue() " + value);
		String selection = "name = ?";
		String[] selectionArgs = {name_yawOfHead};

		ContentValues values = new ContentValues();
		values.put("name", name_yawOfHead);
		values.put("value", value );

		if( value instanceof String ) {
			resolver.update(uri_arenaContent, values, selection, selectionArgs);

		}else Log.e(LOG_TAG, "writeHeadYAWValue() value is NOT String datatype, can't update value");
	}

	/**
	 * The entry log prints the value field, which holds the last software IPD value, not the floor
	 * height.
	 */
	public String readFloorHeightValue()
	{
		Log.d(LOG_TAG, "readFloorHeightValue() " + value);
		String selection = "name = '?'";
		String[] selectionArgs = {name_setFloorHeight};
		readvalue = null;
		String[] projection = new String[]{"name", "value"};
		Cursor cursor = resolver.query(uri_arenaContent, projection, selection, selectionArgs, null);
		
		if(cursor != null){
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
				if (nameSplit[0].equals(name_setFloorHeight)) {
					Log.d(LOG_TAG, " nameValue.equals(name_setFloorHeight): getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
					return readvalue;
				} else {
					Log.e(LOG_TAG, "Cannot found assinged key");
				}
			}
		}else{
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}
	public String readFloorHeightValue_Head() {
		Log.d(LOG_TAG, "readFloorHeightValue_Head() " + value);
		String selection = "name = '?'";
		String[] selectionArgs = {name_setFloorHeight_Head};
		readvalue = null;
		String[] projection = new String[]{"name", "value"};
		Cursor cursor = resolver.query(uri_arenaContent, projection, selection, selectionArgs, null);

		if (cursor != null) {
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
				if (nameSplit[0].equals(name_setFloorHeight_Head)) {
					Log.d(LOG_TAG, " nameValue.equals(readFloorHeightValue_Head): getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
					return readvalue;
				} else {
					Log.e(LOG_TAG, "Cannot found assinged key");
				}
			}
		} else {
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}

	/**
	 * Reads the ground X centre only; the caller pairs it with readPlayAreaCenterValueZ to rebuild
	 * the "x,z" pair that writePlayAreaCenterValue takes.
	 */
	public String readPlayAreaCenterValueX()
	{
		Log.d(LOG_TAG, "readPlayAreaCenterValueX() " + value);
		String selection = "name = '?'";
		String[] selectionArgs = {name_playAreaCenterX};
		readvalue = null;
		String[] projection = new String[]{"name", "value"};
		Cursor cursor = resolver.query(uri_arenaContent, projection, selection, selectionArgs, null);
		
		if(cursor != null){
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
				if (nameSplit[0].equals(name_playAreaCenterX)) {
					Log.d(LOG_TAG," nameValue.equals(name_playAreaCenterX): getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
					return readvalue;
				} else {
					Log.e(LOG_TAG, "Cannot found assinged key");
				}

			}
		}else{
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}
	/**
	 * Same scan as readPlayAreaCenterValueX, but for the Z row.
	 */
	public String readPlayAreaCenterValueZ()
	{
		Log.d(LOG_TAG, "readPlayAreaCenterValueZ() " + value);
		String selection = "name = '?'";
		String[] selectionArgs = {name_playAreaCenterZ};
		readvalue = null;
		String[] projection = new String[]{"name", "value"};
		Cursor cursor = resolver.query(uri_arenaContent, projection, selection, selectionArgs, null);
		
		if(cursor != null){
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
				if (nameSplit[0].equals(name_playAreaCenterZ)) {
					Log.d(LOG_TAG," nameValue.equals(name_playAreaCenterZ): getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
					return readvalue;
				} else {
					Log.e(LOG_TAG, "Cannot found assinged key");
				}
			}
		}else{
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}
	/**
	 * Returns the ground yaw; there is no matching reader for the head yaw row.
	 */
	public String readYAWValue() {
		Log.d(LOG_TAG, "readYAWValue() " + value);
		String selection = "name = '?'";
		String[] selectionArgs = {name_yawOfGround};
		readvalue = null;
		String[] projection = new String[]{"name", "value"};
		Cursor cursor = resolver.query(uri_arenaContent, projection, selection, selectionArgs, null);

		if(cursor != null){
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
				if (nameSplit[0].equals(name_yawOfGround)) {
					Log.d(LOG_TAG," nameValue.equals(name_yawOfGround): getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
					return readvalue;
				} else {
					Log.e(LOG_TAG, "Cannot found assinged key");
				}
			}
		}else{
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}
	/**
	 * The shape is written as the given string, and, as with yaw, only a null value skips the
	 * update.
	 */
	public void writeArenaRangeShapeValue(String value) {
		Log.d(LOG_TAG, "writeArenaRangeShapeValue() " + value);
		String selection = "name = ?";
		String[] selectionArgs = {name_arenaRangeShape};
		
		ContentValues values = new ContentValues();
		values.put("name", name_arenaRangeShape);
		values.put("value", value);

		// This is the success branch, although it logs at error level.
		if( value instanceof String ) {
			Log.e(LOG_TAG, "writeArenaRangeShapeValue() value is Integer datatype, update value");
			resolver.update(uri_arenaContent, values, selection, selectionArgs);

		}else{
			Log.e(LOG_TAG, "writeArenaRangeShapeValue() value is NOT Integer datatype, can't update value");
		}

	}
	/**
	 * Converts the width with Integer.valueOf before the null check, so a null or non-numeric
	 * string such as "2.5" throws NumberFormatException and nothing is written; "3" is stored as
	 * Integer 3.
	 */
	public void writeArenaRangeWidthValue(String value) {
		Log.d(LOG_TAG, "writeArenaRangeWidthValue() " + value );
		String selection = "name = ?";
		String[] selectionArgs = {name_arenaRangeWidth};

		ContentValues values = new ContentValues();
		values.put("name", name_arenaRangeWidth);
		values.put("value", Integer.valueOf(value));

		if( value instanceof String ) {
			resolver.update(uri_arenaContent, values, selection, selectionArgs);

		}else {
			Log.e(LOG_TAG, "writeArenaRangeWitdhValue() value is NOT String datatype, can't update value");
		}
	}

	/**
	 * Writes the free-wall row through its own URI constant, which has the same URI string as the
	 * other arena rows.
	 */
	public void writeArenaFreeWallValue(String value)
	{
		Log.d(LOG_TAG, "writeArenaFreeWallValue() " + value);
		String selection = "name = ?";
		String[] selectionArgs = {name_arenaFreeWall};

		ContentValues values = new ContentValues();
		values.put("name", name_arenaFreeWall);
		values.put("value", value);
		resolver.update(uri_arenaFreeWall, values , selection, selectionArgs );
		Log.d(LOG_TAG, "writeArenaFreeWallValue() done");
	}

	/**
	 * Returns the free-wall string from the first row whose leading name token matches, or null
	 * when the cursor is null or no row matches.
	 */
	public String readArenaFreeWallValue()
	{
		Log.d(LOG_TAG, "readArenaFreeWallValue()");
		String selection = "name = '?'";
		String[] selectionArgs = {name_arenaFreeWall};
		readvalue = null;
		String[] projection = new String[]{"name", "value"};
		Cursor cursor = resolver.query(uri_arenaFreeWall, projection, selection, selectionArgs, null);
		
		if(cursor != null){
			int nameColumn = cursor.getColumnIndex("name");
			int valueColumn = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				String nameValue = cursor.getString(nameColumn);
				readvalue = cursor.getString(valueColumn);
				String[] nameSplit = nameValue.split(" ");
				Log.d(LOG_TAG, "getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
				if (nameSplit[0].equals(name_arenaFreeWall)) {
					Log.d(LOG_TAG," nameValue.equals(name_arenaFreeWall): getString: (name , value) = (" + nameSplit[0] + " , " + readvalue + ")");
					return readvalue;
				} else {
					Log.e(LOG_TAG, "Cannot found assinged key");
				}
			}
		}else{
			Log.e(LOG_TAG, "Cannot found query value");
		}
		return null;
	}
	


}
