/*
 * Stand-in for the headset's USB permission service (package com.htc.packageinstallerforvr,
 * action com.htc.packageinstallerforvr.permission.UsbPermissionService): answers with UsbManager's
 * permission for the device.
 */
package com.htc.packageinstallerforvr.permission;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.RemoteException;

public class UsbPermissionServiceStandIn extends IUsbPermission.Stub {
    private final Context mContext;

    public UsbPermissionServiceStandIn(Context context) {
        mContext = context;
    }

    @Override
    public void requestUsbPermission(UsbDevice device, IUsbPermissionCallback cb) throws RemoteException {
        UsbManager usb = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        cb.updatePermissionResult(device, usb.hasPermission(device));
    }
}
