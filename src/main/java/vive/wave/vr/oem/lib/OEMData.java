package vive.wave.vr.oem.lib;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Manage data or settings to those attribute for specific OEM project
 *
 *  {@hide}
 */
public abstract class OEMData {
    private static final String TAG = "OEMData";
    /**
     * Maps each setting name to the content Uri that holds it. The key "all" is the Uri queried
     * for the whole table. Nothing in this class fills it, and a name absent from it resolves to a
     * null Uri.
     */
    protected HashMap<String, Uri> URIResolvingMap;

    //Device name read from the system property ro.product.device
    public static final String EXE_DEVICE_NAME_FROMSYSPROP = getSystemProp("ro.product.device", "");

    // BaseColumn : {name, value} pairs
    public static final String
            NAME                = "name",
            VALUE               = "value",
            TYPE                = "type";

    //AUTHORITY
    public static final String AUTHORITY = "oem_data";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    // Used for VirtualWall asset
    public static class VirtualWall {
        /**
         * Setting names for the virtual wall. They are passed as the name argument of the get and
         * put methods and looked up in URIResolvingMap.
         */
        public static final String IS_SUPPORT_CAMERA = "isSupportCamera";
        public static final String CAMERA_NAME = "cameraName";
        public static final String EXTEND_HEIGHT = "extendHeight";
        public static final String SCALED_TILE = "scaledTile";
        public static final String SCALED_CAMERA = "scaledCamera";
        public static final String TILE_NAME = "tileName";
    }

    public static class Notification {
        public static final String PACKAGE_NAME_LIST = "package_name_list";

        public static final String DEVICE_EVENT_LIST = "device_event_list";

        public static final String TMP_THRESHOLD_MIN = "tmp_threshold_min";
        public static final String TMP_THRESHOLD_LEVEL1 = "tmp_threshold_level1";
        public static final String TMP_THRESHOLD_LEVEL2 = "tmp_threshold_level2";
        public static final String TOAST_INTERVAL_TIME = "toast_interval_time";

        public static final String BATTERY_LEVEL1 = "battery_level1";
    }

    public static class System {
        public static final String DASHBOARD_PACKAGENAME = "dashboard_packageName";
        public static final String DASHBOARD_SERVICEENAME = "dashboard_serviceName";
        public static final String IME_PACKAGENAME = "ime_packageName";
        public static final String IME_SERVICEENAME = "ime_serviceName";
        public static final String VRHOME_PACKAGENAME = "vrhome_packageName";
        public static final String VRHOME_SERVICEENAME = "vrhome_serviceName";
        public static final String WAVE_SERVICE = "wavevr_service";
        public static final String LAUNCH_MODE = "launchMode";
        public static final String COMBO_KEY = "combo_key";
        public static final String CUSTOMIZED_BRAND_LOGO = "customized_brand_logo";
        public static final String CUSTOMIZED_BRAND_LOGO_DURATION = "customized_brand_logo_duration";
        public static final String MIRROR_SCREEN_SETTING = "mirror_screen_setting";
        public static final String PROJECT_NAME = "projectName";
        public static final String GAZETRIGGER_TYPE = "gazeTriggerType";
        public static final String INTERACTION_MODE = "interactionMode";

        public static final String DEVICE_MANAGER = "device_manager";
        public static final String DEVICE_SERVICE_PKG = "device_service_pkg";
        public static final String PERMISSION_MANAGER_PROPERTY = "PermissionMgr_property";
        public static final String CONTROLLER_PROPERTY = "controller_property";
        public static final String NECKMODEL_PROPERTY = "neckmodel_property";
        public static final String PSENSOR_DURATION = "psensor_duration";
        public static final String ADAPTIVEQUALITY_PROPERTY = "adaptiveQuality_property";
        public static final String PASSTHROUGH_OVERLAY_PROPERTY = "passthrough_overlay_property";
        public static final String OVERLAY_PROPERTY = "overlay_property";
        public static final String OVERLAY_CONTROLLER_POSITION = "overlayControllerPosition";
        public static final String RECENTER_DURATION = "recenter_duration";
        public static final String FADEOUT_DURATION_OEM = "fadeout_duration_OEM";
        public static final String DOUBLE_POWERKEY_UNPAIR_ENABLED = "double_powerkey_unpair_enabled";
        public static final String PERFORMANCE_PROPERTY = "performance_property";
        public static final String KIOSK_MODE = "kiosk_mode";
        public static final String KIOSK_PACKAGE_NAME = "kiosk_package_name";
        public static final String KIOSK_ACTIVITY_NAME = "kiosk_activity_name";
        public static final String KIOSK_LAUNCHER_PACKAGE_NAME = "kiosk_launcher_package_name";
        public static final String KIOSK_LAUNCHER_ACTIVITY_NAME = "kiosk_launcher_activity_name";
        public static final String RESET_VIEW_ENABLE = "reset_view_enable";

        public static final String SCREEN_RECORDING_ENABLE_VOICE = "screen_recording_enable_voice";
        public static final String SCREEN_RECORDING_SCREEN_WIDTH = "screen_recording_screen_width";
        public static final String SCREEN_RECORDING_SCREEN_HEIGHT = "screen_recording_screen_height";
        public static final String SCREEN_RECORDING_BIT_RATE = "screen_recording_bit_rate";
        public static final String SCREEN_RECORDING_FRAME_RATE = "screen_recording_frame_rate";
        public static final String SCREEN_RECORDING_ROTATION = "screen_recording_rotation";
        public static final String SCREEN_RECORDING_STATUS = "screen_recording_status";

        public static final String WATCHDOG_CONFIG = "watchdog_config";
    }

    /**
     * The instance wrappers only resolve the Uri by name. An unmapped name hands a null Uri to the
     * static method, and putString answers that with -1 and getString with null.
     */
    public int putString(ContentResolver resolver, String name, String value){
        return putString(resolver, URIResolvingMap.get(name), name, value);
    }

    public int putInt(ContentResolver resolver, String name, int value){
        return putInt(resolver, URIResolvingMap.get(name), name, value);
    }

    public int putBoolean(ContentResolver resolver, String name, boolean value){
        return putBoolean(resolver, URIResolvingMap.get(name), name, value);
    }

    public int putDouble(ContentResolver resolver, String name, double value){
        return putDouble(resolver, URIResolvingMap.get(name), name, value);
    }

    public int putFloat(ContentResolver resolver, String name, float value){
        return putFloat(resolver, URIResolvingMap.get(name), name, value);
    }

    public int putStringArray(ContentResolver resolver, String name, String[] value){
        return putStringArray(resolver, URIResolvingMap.get(name), name, value);
    }

    public String getString(ContentResolver resolver, String name){
        return getString(resolver, URIResolvingMap.get(name), name);
    }

    public int getInt(ContentResolver resolver, String name){
        return getInt(resolver, URIResolvingMap.get(name), name);
    }

    public boolean getBoolean(ContentResolver resolver, String name){
        return getBoolean(resolver, URIResolvingMap.get(name), name);
    }

    public double getDouble(ContentResolver resolver, String name){
        return getDouble(resolver, URIResolvingMap.get(name), name);
    }

    public float getFloat(ContentResolver resolver, String name){
        return getFloat(resolver, URIResolvingMap.get(name), name);
    }

    public String[] getStringArray(ContentResolver resolver, String name){
        return getStringArray(resolver, URIResolvingMap.get(name), name);
    }

    //Query all data's key at specified project
    public String[][] getAllKeys(ContentResolver resolver){
        // Row i holds the names whose TYPE column equals i + 1. Rows of any other type are not
        // returned.
        String[][] allkeys = new String[3][];

        allkeys[0] = getAllKeysOfType(resolver, 1);
        allkeys[1] = getAllKeysOfType(resolver, 2);
        allkeys[2] = getAllKeysOfType(resolver, 3);
        return allkeys;
    }

    public  String[] getAllKeysOfType(ContentResolver resolver , int type){

        // The query runs under this process's identity instead of the incoming Binder caller's.
        // The finally block restores the caller's identity.
        long ident = Binder.clearCallingIdentity();
        String keys[] = new String[]{NAME};
        String mSelection = TYPE + " = ?";
        String[] mSelectionArgs = {String.valueOf(type)};

        Cursor cursor = resolver.query(URIResolvingMap.get("all"),
                keys,   mSelection, mSelectionArgs, null);
        // The array is sized from the row count up front. count starts at -1, so the pre-increment
        // writes index 0 first.
        String[] array = new String[null == cursor ? 0 : cursor.getCount()];
        int count = -1;
        try {
            while (null != cursor && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(NAME));
                array[++count] = name;
            }
        } finally {
            if (null != cursor) cursor.close();
            Binder.restoreCallingIdentity(ident);
        }
        return array;
    }

    //Query all data and get a hash table with value string and name as key
    public HashMap<String, String> getAllData(ContentResolver resolver){

        long ident = Binder.clearCallingIdentity();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        String select[] =new String[] {NAME, VALUE};

        // Reads every row through the Uri mapped to "all".
        Cursor cursor = resolver.query(URIResolvingMap.get("all"),
                select, null, null, null);
        try {
            while (null != cursor && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(NAME));
                String value = cursor.getString(cursor.getColumnIndex(VALUE));
                // Rows with a null or empty name are dropped. A repeated name keeps the value from
                // the later row. Null values are still stored under their name.
                if( name != null && !name.isEmpty())
                {
                    dataMap.put(name, value);
                }
            }
        } finally {
            if (null != cursor) cursor.close();
            Binder.restoreCallingIdentity(ident);
        }
        return dataMap;
    }


    /**
     * @param resolver
     * @param key
     * @param value
     * @hide
     */
    public static synchronized int putString(ContentResolver resolver, Uri uri, String key, String value){
        //Check if current OEM service is compatible with APP request
        if( null == uri  || uri.getPath().isEmpty()){
            // A null Uri or an empty path means the name is not mapped. Nothing is written and -1
            // is returned.
            Log.w(TAG, "Some parameter lost, please check version of OEM Service match requirement of APP.");
            return -1;
        }

        Log.d(TAG, "SetString :: " + key + " => " + value + " || Uri " + uri.getPath());
        // The method is synchronized on the class, so writes through every instance are
        // serialized. It calls only update, matching rows by NAME, and never inserts. A key
        // without an existing row depends on the provider's result.
        int update;
        String mSelection = NAME + " = ?";
        String[] mSelectionArgs = { key };
        ContentValues values = new ContentValues();
        values.put(NAME, key);
        values.put(VALUE, value);

        update = resolver.update(uri, values, mSelection, mSelectionArgs);
        // A negative count is only logged, and the count is returned unchanged.
        if(update < 0) Log.e(TAG, "update data failed");
        else Log.i(TAG, "update " + update + " data success");
        return update;
    }

    /**
     * Get an string value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @param uri for this column.
     * @return configuration String value, or null if none were found.
     * @hide
     */
    public static String getString(ContentResolver resolver, Uri uri, String key){

        //Check if current OEM service is compatible with APP request
        if( null == uri  || uri.getPath().isEmpty()){
            // Same check as putString. An unmapped name returns null without querying.
            Log.w(TAG, "getString: Seems lost some parameter, Please check version of OEM Service match requirement of APP ");
            return null;
        }
        String value = null;
        String selection = NAME + " = ?";
        // The identity is cleared only around the query and the cursor walk, and restored in
        // finally.
        long ident = Binder.clearCallingIdentity();
        Cursor cursor = resolver.query(uri , new String[]{NAME, VALUE}, selection, new String[]{key}, null);
        try {
            // Returns the first matching row whose VALUE is non-null. Rows with a null VALUE are
            // logged and skipped, and when no row qualifies the result is null.
            while (null != cursor && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(VALUE));

                if( value != null)
                {
                    Log.d(TAG, "getString: (name , value) = (" + key + " , " + value + ")");
                    return value;
                }
                else
                {
                    Log.e(TAG, "null value at name : " + key);
                }
            }
        } finally {
            if (null != cursor) cursor.close();
            Binder.restoreCallingIdentity(ident);
        }

        return null;
    }


    /**
     * Set an int value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @param value to set for the key.
     * @param uri for this column.
     * @hide
     */
    public  static int putInt(ContentResolver resolver, Uri uri, String key, int value){
        Log.d(TAG, "SetInteger :: " + key + " => " + value + " || Uri " + (null == uri ? null : uri.getPath()));
        return putString(resolver, uri, key, Integer.toString(value));
    }

    /**
     * Retrieve an int value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @param uri for this column.
     * @return configuration int value, or default value: -1 if none were found.
     * @hide
     */
    public static int getInt(ContentResolver resolver, Uri uri, String key){

        String id = getString(resolver, uri, key);
        if (id != null)
        {
            Log.d(TAG, "getInt: (name , value) = (" + key + " , " + id + ")");
            // parseInt throws NumberFormatException when the stored text is not a decimal int,
            // e.g. "1.5".
            return Integer.parseInt(id);
        }


        // A stored "-1" also returns -1, so callers cannot tell a missing key from that value.
        Log.e(TAG, " Null value get from name : " + key + " return -1");
        return -1;
    }

    /**
     * Set an boolean value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @param value to set for the key.
     * @hide
     */
    public static int putBoolean(ContentResolver resolver, Uri uri, String key, boolean value){
        Log.d(TAG, "SetBoolean :: " + key + " => " + value + " || Uri " + (null == uri ? null : uri.getPath()));
        return putString(resolver, uri, key, Boolean.toString(value));
    }
    /**
     * Retrieve an Boolean value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @return configuration boolean value, or default value: false if none were found.
     * @hide
     */
    public static boolean getBoolean(ContentResolver resolver, Uri uri, String key){

        String bl = getString(resolver, uri, key);
        if (bl != null)
        {
            Log.d(TAG, "getBoolean: (name , value) = (" + key + " , " + bl + ")");
            // parseBoolean yields true only for "true" in any letter case. "1" or "yes" read back
            // as false.
            return Boolean.parseBoolean(bl);
        }


        Log.e(TAG, " Null value get from name : " + key + " return false");
        return false;
    }

    /**
     * Set an float value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @param value to set for the key.
     * @hide
     */
    public static int putFloat(ContentResolver resolver, Uri uri, String key, float value){
        Log.d(TAG, "SetFloat :: " + key + " => " + value + " || Uri " + (null == uri ? null : uri.getPath()));
        // String.valueOf gives the shortest text that parses back to the same float, e.g. 0.1f is
        // stored as "0.1".
        return putString(resolver, uri, key, String.valueOf(value));
    }

    /**
     * Retrieve an Float value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @return configuration float value, or default value: 0 if none were found.
     * @hide
     */
    public static float getFloat(ContentResolver resolver, Uri uri, String key){

        String mfloat = getString(resolver, uri, key);
        if (mfloat != null)
        {
            Log.d(TAG, "getFloat: (name , value) = (" + key + " , " + mfloat + ")");
            // parseFloat throws NumberFormatException on non-numeric text. Surrounding whitespace
            // is accepted.
            return Float.parseFloat(mfloat);
        }


        // A missing key and a stored 0 both return 0.0f.
        Log.e(TAG, " Null value get from name : " + key + " return 0.0f");
        return 0.0f;
    }

    /**
     * Set an double value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @param value to set for the key.
     * @hide
     */
    public static int putDouble(ContentResolver resolver, Uri uri, String key, double value){
        Log.d(TAG, "putDouble :: " + key + " => " + value + " || Uri " + (null == uri ? null : uri.getPath()));
        // Stored with String.valueOf, so getDouble's parseDouble reads the same double back.
        return putString(resolver, uri, key, String.valueOf(value));
    }

    /**
     * Retrieve an Double value for the given key.
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @return configuration double value, or default value: 0.0 if none were found.
     * @hide
     */
    public static double getDouble(ContentResolver resolver, Uri uri, String key){

        String mDouble = getString(resolver, uri, key);
        if (mDouble != null)
        {
            Log.d(TAG, "getDouble: (name , value) = (" + key + " , " + mDouble + ")");
            // Same parsing rule as getFloat, at double precision.
            return Double.parseDouble(mDouble);
        }


        Log.e(TAG, " Null value get from name : " + key + " return 0.0");
        // A missing key and a stored 0 both return 0.0.
        return 0.0;
    }


    /**
     * Set an string array value for the given key.
     * @param resolver to retrieve from.
     * @param  key to target the settings for.
     * @param value to set for the key.
     * @hide
     */
    public static int putStringArray(ContentResolver resolver, Uri uri, String key, String[] value){
        String array = "{[";
        //Generate format
        String item;
        for(int index = 0 ; index < value.length; index++)
        {
            item = "\"" + value[index] + "\"," ;
            array =  array.concat(item);
        }

        array += "]}";
        Log.d(TAG, "SetStringArray :: " + key + " => " + array + " || Uri " + (null == uri ? null : uri.getPath()));
        return putString(resolver, uri, key, array);
    }

    /**
     * Retrieve an string array value for the given key.
     *          Example : value save as format "{[ "A", "B", "C"]}"
     *          will be get as value {"A", "B", "C"}
     * @param resolver to retrieve from.
     * @param key to target the settings for.
     * @return configuration String array value, or default value: empty array if none were found.
     * @hide
     */
    public static String[] getStringArray(ContentResolver resolver, Uri uri, String key){
        String array = getString(resolver, uri, key);

        // The slicing below expects every item quoted and followed by a comma, as the loop in
        // putStringArray builds. For {["A","B","C",]} the first step leaves "A","B","C",]}. The
        // second step cuts from index 1 to one before "]", giving A","B","C".
        if (array != null)  {
            //[[A,B,C]]
            array = array.substring(array.indexOf("[") + 1).trim();
            // An empty list, {[]}, leaves no item to cut out.
            if (array.startsWith("]")) {
                return new String[0];
            }

            // parse double array
            array = array.substring(1, array.indexOf("]") - 1).trim();
            // Drops the last quote, leaving A","B","C.
            array = array.substring(0, array.length() - 1);
            // Splits on quote, comma, quote, with optional spaces around the comma, giving A, B
            // and C.
            String[] strings = array.split("\\\"\\s*,\\s*\\\"");

            //This mean we get null list from OEM service
            if(strings.length == 0) {
                return new String[0];
            }
            Log.d(TAG, "getStringArr: (name , value) = (" + key + " , " + strings.toString() + ")");
            return strings;
        }
        else{
            Log.e(TAG, " Null value get from name : " + key + " return -1");
            // A missing key returns an empty array, never null.
            return new String[0];
        }
    }



    private static String getSystemProp(String key, String def) throws IllegalArgumentException {
        // SystemProperties is looked up by reflection at run time. get is static, so the receiver
        // passed to invoke is ignored. Any failure other than IllegalArgumentException is logged
        // and def is returned.
        try {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            Class systemProperties = Class.forName("android.os.SystemProperties");
            //Parameters Types
            @SuppressWarnings("unchecked")
            Method get = systemProperties.getMethod("get",new Class[]{ String.class, String.class });
            def = (String) get.invoke(systemProperties,key, def);
        }
        catch(IllegalArgumentException e){
            Log.d(TAG, "get: IllegalArgumentException");
            // Only an IllegalArgumentException raised by invoke itself lands here and is rethrown.
            // One raised inside get arrives wrapped in InvocationTargetException and falls to the
            // general catch.
            throw e;
        }catch (Exception e) {
            Log.d(TAG, "get: exception");
        }

        return def;
    }
}
