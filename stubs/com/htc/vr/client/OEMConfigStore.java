/*
 * Stand-in for the headset's OEM config database. A run or a test fills it; the runtime's
 * delegate stand-in and the OEM config service stand-in answer from it.
 */
package com.htc.vr.client;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OEMConfigStore {
    private static final Map<String, String> sValues = new ConcurrentHashMap<>();

    private OEMConfigStore() {}

    public static void put(String key, String value) {
        sValues.put(key, value);
    }

    public static String get(String key) {
        return sValues.get(key);
    }

    public static void clear() {
        sValues.clear();
    }

    public static Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : sValues.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }
}
