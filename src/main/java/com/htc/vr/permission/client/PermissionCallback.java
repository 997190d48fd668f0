package com.htc.vr.permission.client;

/**
 * Receives the outcome of a runtime permission request.
 */
public interface PermissionCallback {
	/**
	 * Receives one result per answered request, its arrays aligned by index.
	 */
	void onRequestCompletedwithObject(GrantedResult result);
}
