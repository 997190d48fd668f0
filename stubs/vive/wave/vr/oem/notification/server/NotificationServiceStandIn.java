/*
 * Stand-in for the headset's notification service (action com.htc.vr.singleton.notification.service):
 * API 1 keeps the white list and the notifications posted to it.
 */
package vive.wave.vr.oem.notification.server;

import android.os.IBinder;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class NotificationServiceStandIn extends IVRNServiceAgent.Stub {
    public final Set<String> whiteList = new CopyOnWriteArraySet<>();
    public final List<NotificationItem> posted = new CopyOnWriteArrayList<>();

    private final IVRNServiceApi1.Stub mApi1 = new IVRNServiceApi1.Stub() {
        @Override
        public void setWhiteName(String pkg, boolean white) {
            if (white) {
                whiteList.add(pkg);
            } else {
                whiteList.remove(pkg);
            }
        }

        @Override
        public void postNotification(NotificationItem item) {
            posted.add(item);
        }
    };

    @Override
    public IBinder getApi(String clientName, int apiId) {
        return apiId == 1 ? mApi1 : null;
    }
}
