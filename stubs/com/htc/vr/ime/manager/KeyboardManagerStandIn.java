/*
 * Stand-in for the headset's keyboard manager service (action com.htc.vr.singleton.ime.manager.service).
 * getApi(client, 1) gives API 1 over the keyboard services it was given and remembers the client.
 */
package com.htc.vr.ime.manager;

import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyboardManagerStandIn extends IIMEManagerAgent.Stub {
    public final List<String> api1Clients = new CopyOnWriteArrayList<>();

    private final IMEServiceItem[] mServices;
    private IMEServiceItem mCurrent;

    private final IIMEManagerAPi1.Stub mApi1 = new IIMEManagerAPi1.Stub() {
        @Override
        public IMEServiceItem[] getAllIMEService() {
            return mServices;
        }

        @Override
        public boolean setCurrentIMEService(IMEServiceItem item) {
            mCurrent = item;
            return true;
        }

        @Override
        public IMEServiceItem getCurrentIMEService() {
            return mCurrent;
        }

        @Override
        public void addCallback(IIMEManagerCallbackApi1 callback) {}

        @Override
        public void delCallback(IIMEManagerCallbackApi1 callback) {}
    };

    public KeyboardManagerStandIn(IMEServiceItem... services) {
        mServices = services;
        mCurrent = services.length > 0 ? services[0] : null;
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public int getSupportMaxApi() {
        return 1;
    }

    @Override
    public IBinder getApi(String clientName, int apiId) {
        if (apiId != 1) {
            return null;
        }
        api1Clients.add(clientName);
        return mApi1;
    }

    @Override
    public IBinder getCurrentIMEAgent() {
        return null;
    }
}
