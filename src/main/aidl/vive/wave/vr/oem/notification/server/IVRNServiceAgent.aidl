package vive.wave.vr.oem.notification.server;

interface IVRNServiceAgent {
    IBinder getApi(String clientName, int apiId);
}
