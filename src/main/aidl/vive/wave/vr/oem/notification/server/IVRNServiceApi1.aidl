package vive.wave.vr.oem.notification.server;

import vive.wave.vr.oem.notification.server.NotificationItem;

interface IVRNServiceApi1 {
    void setWhiteName(String pkg, boolean white);
    void postNotification(in NotificationItem item);
}
