package com.htc.packageinstallerforvr.permission;

interface IPermissionCallback {
    void updatePermissionResult(in String[] permission, in int[] result);
}
