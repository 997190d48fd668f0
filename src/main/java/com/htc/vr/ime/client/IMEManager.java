package com.htc.vr.ime.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.htc.vr.ime.manager.IIMEManagerAPi1;
import com.htc.vr.ime.manager.IIMEManagerAgent;
import com.htc.vr.ime.server.IMEServiceSetting;

/**
 * Client of the headset's keyboard manager, bound for the activity's lifetime.
 */
public class IMEManager {
    private static final String TAG = "IMEManager";

    /**
     * Created by the first getInstance call and shared by every caller afterwards.
     */
    private static IMEManager mInstance = null;

    private Context mContext;
    private IIMEManagerAPi1 mApi1;
    private boolean mBound = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                IIMEManagerAgent agent = IIMEManagerAgent.Stub.asInterface(service);
                // Asks for interface version 1 under this app's package; mContext must already be
                // set.
                mApi1 = IIMEManagerAPi1.Stub.asInterface(agent.getApi(mContext.getPackageName(), 1));
                Log.d(TAG, "manager connected: " + name);
            } catch (RemoteException e) {
                Log.e(TAG, "getApi failed: " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the manager's process goes away; users of mApi1 must expect null.
            mApi1 = null;
        }
    };

    public static IMEManager getInstance() {
        if (mInstance == null) {
            mInstance = new IMEManager();
        }
        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void onCreate() {
        Intent intent = IMEServiceSetting.getManagerServiceIntent(mContext);
        // No manager installed: nothing is bound and mBound stays false, so onDestroy will not
        // unbind.
        if (intent == null) {
            Log.w(TAG, "keyboard manager service not found");
            return;
        }
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bind keyboard manager: " + mBound);
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPauseAndReturnFail() {
        Log.d(TAG, "onPause, no keyboard request pending");
    }

    public void onDestroy() {
        // Only unbind what bindService accepted; unbinding a connection that was never registered
        // throws.
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mApi1 = null;
    }
}
