/*
 * Shared constants for talking to the keyboard manager service: controller button bit flags,
 * service state values, error codes (0 for none, negatives for failures), and keyboard mode
 * values. A single lookup turns the manager action string into an explicit intent aimed at a
 * system service. IMEParameter uses the mode values as its defaults.
 */
package com.htc.vr.ime.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IMEServiceSetting {

    /**
     * The action string used both to query matching services and, copied, as the action of the
     * returned intent.
     */
    private static final String ManagerServiceAction = "com.htc.vr.singleton.ime.manager.service";

    /**
     * Each button is one bit: MENU 1, GRIP 2, VOLUME_UP 4, VOLUME_DOWN 8, TOUCH_PAD 16, TRIGGER
     * 32, BUMPER 64. MAX 0x7F = 127 is all seven bits set, and DEFAULT 0x70 = 16 + 32 + 64, which
     * is TOUCH_PAD, TRIGGER and BUMPER.
     */
    public static final int CONTROLLER_BUTTON_MIN = 0;
    public static final int CONTROLLER_BUTTON_MENU = 1;
    public static final int CONTROLLER_BUTTON_GRIP = 1 << 1;
    public static final int CONTROLLER_BUTTON_VOLUME_UP = 1 << 2;
    public static final int CONTROLLER_BUTTON_VOLUME_DOWN = 1 << 3;
    public static final int CONTROLLER_BUTTON_TOUCH_PAD = 1 << 4;
    public static final int CONTROLLER_BUTTON_TRIGGER = 1 << 5;
    public static final int CONTROLLER_BUTTON_BUMPER = 1 << 6;
    public static final int CONTROLLER_BUTTON_MAX = 0x7F;
    public static final int CONTROLLER_BUTTON_DEFAULT = 0x70;

    /**
     * State values are plain sequential numbers 0 to 5, not bits.
     */
    public static final int SERVICE_STATE_STARTING = 0;
    public static final int SERVICE_STATE_IDLE = 1;
    public static final int SERVICE_STATE_BUSY = 2;
    public static final int SERVICE_STATE_DRAWING = 3;
    public static final int SERVICE_STATE_ERROR = 4;
    public static final int SERVICE_STATE_DESTROY = 5;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_BUSY = -1;
    public static final int ERROR_DISCONNECT_OVERLAY = -20;
    public static final int ERROR_CHARACTER_LIBRARY = -30;
    public static final int ERROR_INVALID_OPERATION = -40;
    public static final int ERROR_INVALID_PARAMETER = -50;
    public static final int ERROR_RE_SHOW_KEYBOARD = -60;

    /**
     * Mode values are consecutive numbers, not distinct bits; 3 equals 1 | 2, so OR-ing them
     * together would be ambiguous.
     */
    public static final int MODE_FLAG_NO_HIDE_KEYBOARD = 1;
    public static final int MODE_FLAG_FIX_MOTION = 2;
    public static final int MODE_FLAG_DYNAMIC_MOTION = 3;
    public static final int MODE_FLAG_AUTO_FIT_CAMERA = 4;

    /**
     * Returns an explicit intent for the first system service found for the manager action, or
     * null when none resolves.
     */
    public static Intent getManagerServiceIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent serviceIntent = new Intent(ManagerServiceAction);
        List<ResolveInfo> ril = packageManager.queryIntentServices(serviceIntent, PackageManager.MATCH_SYSTEM_ONLY);
        if (ril == null || ril.size() == 0) {
            return null;
        }
        // Only system packages are listed. When several answer the action, the first result from
        // queryIntentServices is taken.
        ResolveInfo resolveInfo = ril.get(0);
        String packageName = resolveInfo.serviceInfo.packageName;
        String serviceClassName = resolveInfo.serviceInfo.name;
        ComponentName componentName = new ComponentName(packageName, serviceClassName);
        // Copying the query intent keeps the action, and setting the component makes it explicit,
        // which Android requires for binding to a service.
        Intent intent = new Intent(serviceIntent);
        intent.setComponent(componentName);
        return intent;
    }
}
