package com.htc.packageinstallerforvr.permission;

import android.hardware.usb.UsbDevice;

interface IUsbPermissionCallback {
    void updatePermissionResult(in UsbDevice device, boolean result);
}
