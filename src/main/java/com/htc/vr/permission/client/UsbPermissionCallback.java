package com.htc.vr.permission.client;

/**
 * Receives the outcome of a USB permission request.
 */
public interface UsbPermissionCallback {
	/**
	 * Called once per answered request; a detached device is reported with result false.
	 */
	void onRequestCompletedwithObject(UsbGrantedResult result);
}
