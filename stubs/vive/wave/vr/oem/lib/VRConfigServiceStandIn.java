/*
 * Stand-in for the headset's OEM config service (action com.htc.vr.intent.action.OEMVRConfigService):
 * answers from the OEM config database stand-in, OEMConfigStore.
 */
package vive.wave.vr.oem.lib;

import com.htc.vr.client.OEMConfigStore;

public class VRConfigServiceStandIn extends IVRConfigService.Stub {
    @Override
    public String getConfigValue(String name) {
        return OEMConfigStore.get(name);
    }
}
