package com.htc.vr.unity;

import android.content.Context;
import android.util.Log;

/**
 * Holds the activity's context and package name for resource lookups.
 */
public class ResourceWrapper {
	private static final String TAG = "ResourceWrapper";

	private static ResourceWrapper mInstance;

	private Context mContext;
	private String mPackageName;

	/**
	 * Created on first call and shared; its fields stay null until the setters run.
	 */
	public static ResourceWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new ResourceWrapper();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
		Log.d(TAG, "Package name = " + mPackageName);
	}
}
