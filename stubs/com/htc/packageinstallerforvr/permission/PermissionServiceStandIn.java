/*
 * Stand-in for the headset's permission installer service (package com.htc.packageinstallerforvr,
 * action com.htc.packageinstallerforvr.permission.PermissionService). The person's choice is made
 * in the headset; this answers with each permission's grant state for the asking package as the
 * package manager reports it.
 */
package com.htc.packageinstallerforvr.permission;

import android.content.Context;
import android.os.RemoteException;

public class PermissionServiceStandIn extends IPermission.Stub {
    private final Context mContext;

    public PermissionServiceStandIn(Context context) {
        mContext = context;
    }

    @Override
    public void requestPermissionsWithPackage(String pkg, String[] permissions, IPermissionCallback cb)
            throws RemoteException {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = mContext.getPackageManager().checkPermission(permissions[i], pkg);
        }
        cb.updatePermissionResult(permissions, results);
    }
}
