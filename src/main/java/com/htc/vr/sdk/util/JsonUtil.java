/*
 * Static helpers that build org.json objects from strings or app assets and read typed values with
 * fallbacks. The float, boolean and int getters catch every exception and return the default,
 * while the string and array getters let JSONException reach the caller.
 */
package com.htc.vr.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * A null string gives null, while malformed text throws JSONException.
     */
    public static JSONObject getJSONObjectFromString(String strJson) throws JSONException {
        if (null != strJson) {
            return new JSONObject(strJson);
        }
        return null;
    }

    /**
     * Reads the asset in a single read of available() bytes and decodes it as UTF-8; an I/O or
     * parse failure returns null.
     */
    public static JSONObject getJSONObjectFromAsset(Context context, String fileName) {
        String strJson = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            strJson = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            return new JSONObject(strJson);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The default covers only a null object or an empty name; a missing key throws JSONException.
     */
    public static String getJsonString(JSONObject jsonObject, String name, String defaultValue) throws JSONException {
        if (null == jsonObject || name.isEmpty()) {
            return defaultValue;
        }
        return jsonObject.getString(name);
    }

    /**
     * Returns the same object after the put, or null when the object is null or the name is empty.
     */
    public static JSONObject putJsonString(JSONObject jsonObject, String name, String value) throws JSONException {
        if (null == jsonObject || name.isEmpty()) {
            return null;
        }
        return jsonObject.put(name, value);
    }

    /**
     * Any failure, such as a missing key, a non-numeric value or a null key, is logged and yields
     * the default.
     */
    public static float getJsonFloat(JSONObject jsonObject, String key, float defaultValue) {
        try {
            if (null == jsonObject || key.isEmpty()) {
                return defaultValue;
            }
            return (float) jsonObject.getDouble(key);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return defaultValue;
    }

    public static boolean getJsonBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        try {
            if (null == jsonObject || key.isEmpty()) {
                return defaultValue;
            }
            return jsonObject.getBoolean(key);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return defaultValue;
    }

    public static int getJsonInt(JSONObject jsonObject, String key, int defaultValue) {
        try {
            if (null == jsonObject || key.isEmpty()) {
                return defaultValue;
            }
            return jsonObject.getInt(key);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return defaultValue;
    }

    /**
     * Reads one element of an array; a negative index gives the default, an index past the end
     * throws JSONException, and a value that is not an array throws ClassCastException.
     */
    public static float getJsonFloatArray(
            JSONObject parent,
            String key,
            int index,
            float defaultVal) throws JSONException {

        if (null == parent || key.isEmpty() || index < 0) {
            return defaultVal;
        }

        JSONArray jWaveData = (JSONArray) parent.get(key);
        return (float) jWaveData.getDouble(index);
    }

    /**
     * Copies the whole array into floats, narrowing each double; returns null for a null parent or
     * an empty key.
     */
    public static float[] getJsonFloatArray(JSONObject parent, String key) throws JSONException {

        if (null == parent || key.isEmpty()) {
            return null;
        }

        JSONArray jWaveData = (JSONArray) parent.get(key);
        float[] output = new float[jWaveData.length()];
        for (int i = 0; i < jWaveData.length(); i++) {
            output[i] = (float) jWaveData.getDouble(i);
        }

        return output;
    }
}
