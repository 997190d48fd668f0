package com.htc.packageinstallerforvr.permission;

import com.htc.packageinstallerforvr.permission.IPermissionCallback;

interface IPermission {
    void requestPermissionsWithPackage(String pkg, in String[] permissions, IPermissionCallback cb);
}
