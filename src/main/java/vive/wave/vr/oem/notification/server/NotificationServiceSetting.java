package vive.wave.vr.oem.notification.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class NotificationServiceSetting {
    public static final int APP_STATUS_ON_NONE = 0;
    public static final int APP_STATUS_ON_CREATE = 1;
    public static final int APP_STATUS_ON_START = 2;
    public static final int APP_STATUS_ON_RE_START = 3;
    public static final int APP_STATUS_ON_RESUME = 4;
    public static final int APP_STATUS_ON_PAUSE = 5;
    public static final int APP_STATUS_ON_STOP = 6;
    public static final int APP_STATUS_ON_DESTROY = 7;
    public static final int APP_STATUS_ON_FIRST_APP_ENTER = 8;
    public static final int APP_STATUS_ON_LAST_APP_QUIT = 9;
    // notification enable mode
    public static final int ENABLE_NORMAL_MODE = 0;
    public static final int ENABLE_HOME_MODE = 1;
    public static final int DISABLE_MODE = 2;
    public static final int HIDE_MODE = 3;

    public static final int ACTION_FINISH_ALL_VR_APP = 1;
    public static final String ERR_PERMISSION = "error_permission";
    private static final String ServiceAction = "com.htc.vr.singleton.notification.service";

    /**
     * Returns an explicit Intent targeting the first system service that answers the action, or
     * null when none is installed; callers must check for null before binding.
     */
    public static Intent getServiceIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent searchIntent = new Intent(ServiceAction);
        List<ResolveInfo> apps = pm.queryIntentServices(searchIntent, PackageManager.MATCH_SYSTEM_ONLY);
        if (apps == null || apps.size() == 0) {
            return null;
        }
        // Only services of system packages are listed. When several match, the first entry
        // returned by PackageManager is chosen, so the pick depends on its ordering.
        ResolveInfo resInfo = apps.get(0);
        String packageName = resInfo.serviceInfo.packageName;
        String serviceName = resInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, serviceName);
        // Copying searchIntent keeps the action while setComponent makes the Intent explicit,
        // which bindService requires on newer Android releases.
        Intent intent = new Intent(searchIntent);
        intent.setComponent(component);

        return intent;
    }

}
