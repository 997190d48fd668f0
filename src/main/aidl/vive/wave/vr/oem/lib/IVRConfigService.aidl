package vive.wave.vr.oem.lib;

interface IVRConfigService {
    String getConfigValue(String name);
}
