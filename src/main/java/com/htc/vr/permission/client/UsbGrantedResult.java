package com.htc.vr.permission.client;

import android.hardware.usb.UsbDevice;

/**
 * The USB device asked for and whether access to it was granted.
 */
public class UsbGrantedResult {
	public UsbDevice device;
	/**
	 * False both on denial and when the request ends without an answer.
	 */
	public boolean result;

	public UsbGrantedResult(UsbDevice device, boolean result) {
		this.device = device;
		this.result = result;
	}
}
