package com.htc.vr.permission.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.htc.packageinstallerforvr.permission.IPermission;
import com.htc.packageinstallerforvr.permission.IPermissionCallback;
import com.htc.packageinstallerforvr.permission.IUsbPermission;
import com.htc.packageinstallerforvr.permission.IUsbPermissionCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import vive.wave.vr.oem.lib.IVRConfigService;
import vive.wave.vr.oem.notification.server.IVRNServiceAgent;
import vive.wave.vr.oem.notification.server.IVRNServiceApi1;
import vive.wave.vr.oem.notification.server.NotificationItem;

/**
 * Client-side singleton that asks for runtime and USB permissions, either through the VR package
 * installer's bound services (3D, in-scene) or through the system dialog (2D). Only one request of
 * either kind runs at a time, guarded by isInProcess.
 */
public class PermissionManager {
	private static final String TAG = "Java_PermissionManager";
	private static String mPackageName;

	private static PermissionManager mInstance = null;
	private int connectState = 0;
	private String[] mRequestString = null;
	private boolean mResultArray[] = null;
	private IPermission PermissionService = null;
	private IUsbPermission UsbPermissionService = null;
	private final int CONNECT_NOT_START = 0;
	private final int CONNECTING = 1;
	private final int CONNECTED = 2;
	private boolean isPermissionServiceExist = false;
	private PermissionCallback mCallback = null;
	private UsbPermissionCallback mUsbCallback = null;
	/**
	 * Set when a request starts and cleared when it completes, fails or is reported as failed on
	 * pause. A second request made while it is set is dropped with a log line, and its callback is
	 * never called.
	 */
	private boolean isInProcess = false;
	private boolean isOnPause = false;
	private final String PermissionManagerPackageName = "com.htc.packageinstallerforvr";
	private final String NotificationServices = "com.htc.vr.singleton.notification.service";
	private final String ConfigServices = "com.htc.vr.intent.action.OEMVRConfigService";
	private final String SHOW_2D_NOTIFY = "show_2d_notify";
	private final String Behavior = "behavior";
	private final int REQUEST_CODE = 1;
	private Thread mWorkThread = null;
	private Thread mInitThread = null;
	private PackageManager mPackageManager = null;
	private Activity mActivity = null;
	private IVRNServiceAgent mNSAgent;
	private IVRNServiceApi1 mNSApi1;
	private IVRConfigService mConfigs;
	private ServiceConnection mNotificationConnection = null;
	private ServiceConnection mConfigServiceConnection = null;
	private boolean isNotificationServiceExist = false;
	private boolean isInstallPackage = false;
	private boolean isShow2DNotify = false;
	private final int WaitTime = 5000;
	private final int INIT_DELAY_TIME= 500;
	private boolean isOEMSerivcesExist = false;
	private boolean mIsOEMServiceReay = false;
	private final int MAX_INIT_COUNT = 10;
	private final String DATABASE_READY = "database_ready";
	private final String ACTION_USB_PERMISSION = "com.htc.vr.intent.action.usb.permission";
	/**
	 * Marks a USB permission pass as running. It is tracked apart from isInProcess because the USB
	 * flow can finish through a broadcast, a detach or a service callback.
	 */
	private final AtomicBoolean mIsRequestUsbPermission = new AtomicBoolean(false);

	private final int DEFAULT_PERMISSION_TYPE = 1;
	private final int USB_PERMISSION_TYPE = 2;

	private boolean mResult = false;
	private UsbDevice mDevice;

	private final int MAX_SUPPORT_OTG_DEVICE = 2;
	private AtomicBoolean mConfigsReady = new AtomicBoolean(false);
	private int mRetryCount = 0;

	/**
	 * Lazily creates the shared instance. mPackageName is static, so every instance sees the last
	 * value set.
	 */
	public static PermissionManager getInstance() {
		if (mInstance == null)
			mInstance = new PermissionManager();
		return mInstance;
	}

	public PermissionManager() {
		Log.i(TAG, "constructor");
	}

	private IPermissionCallback cb = new IPermissionCallback.Stub() {
		@Override
		public void updatePermissionResult(String permission[], int[] result) {
			synchronized (PermissionManager.class) {
				Log.d(TAG, "callback permission count = " + permission.length
						+ " result count = " + result.length);
				// Results that arrive when no request is in process are ignored. This happens
				// after onPause has already reported the request as denied, and it keeps the
				// callback from firing twice.
				if(isInProcess){
					mResultArray = new boolean[result.length];
					for (int i = 0; i < result.length; i++) {
						Log.i(TAG, "Permission[" + i + "] = " + permission[i]
								+ " result[" + i + "] = " + result[i]);
						mResultArray[i] = (result[i] == PackageManager.PERMISSION_GRANTED);
					}
					requestPermissionCompleted();
				}
			}
		}

		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			Log.d(TAG, "onRequestPermissionResult");
		}
	};

	/**
	 * Probe connection only. The service is unbound as soon as it connects, because the bind is
	 * used only to learn whether the service exists.
	 */
	private ServiceConnection checkConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder boundService) {
			Log.d(TAG, "PermissionService is exist");

			try {
    			mActivity.unbindService(checkConnection);
    		} catch (Exception e) {
    			Log.d(TAG, "unbindService fail: checkConnection");
    		}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "checkConnection onServiceDisconnected");
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder boundService) {
			// Binding is asynchronous, so the request is sent from here. mRequestString must
			// already be filled before connectPermissionService is called.
			PermissionService = IPermission.Stub.asInterface(boundService);
			connectState = CONNECTED;
			Log.d(TAG, "PermissionService connected, connectState = "
					+ connectState);
			if (PermissionService == null)
				Log.d(TAG, "PermissionService is null");
			requestPermission();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			PermissionService = null;
			connectState = CONNECT_NOT_START;
			Log.d(TAG, "onServiceDisconnected, connectState = " + connectState);
		}
	};

	private ServiceConnection mUsbConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			UsbPermissionService = IUsbPermission.Stub.asInterface(boundService);
			connectState = CONNECTED;
			Log.d(TAG, "UsbPermissionService connected, connectState = "
					+ connectState);
			if (UsbPermissionService == null)
				Log.d(TAG, "PermissionService is null");
			requestUsbPermissionService();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			UsbPermissionService = null;
			connectState = CONNECT_NOT_START;
			Log.d(TAG, "onServiceDisconnected, connectState = " + connectState);
		}

	};

	/**
	 * isPermissionServiceExist takes the result of bindService; false, or a SecurityException,
	 * means the installer service cannot be reached.
	 */
	private void checkServerConnection() {
		if (mActivity != null) {
			Intent intent = new Intent(
					"com.htc.packageinstallerforvr.permission.PermissionService");
			intent.setPackage(PermissionManagerPackageName);
			try {
				isPermissionServiceExist = mActivity.bindService(intent,
						checkConnection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				isPermissionServiceExist = false;
			}

			if (isPermissionServiceExist == false) {
				Log.e(TAG,
						"checkServerConnection fail, PermissionService might haven't been installed");

				try {
					mActivity.unbindService(checkConnection);
				} catch (Exception e) {
					Log.d(TAG, "unbindService fail: checkConnection");
				}
			}
		}
	}

	public void setPackageName(String pn) {
		mPackageName = pn;
		Log.d(TAG, "Package name = " + mPackageName);
	}

	/**
	 * In 2D mode this only marks the pause, because the system dialog owns the result. In 3D mode
	 * a pending permission request is reported with every entry denied, and a pending USB request
	 * completes with the current mDevice/mResult.
	 */
	public void onPauseAndReturnFail() {
		Log.i(TAG, "onPause");
		if (isShow2D()) {
			isOnPause = true;
			return;
		}
		synchronized (PermissionManager.class) {
			isOnPause = true;
			if (isInProcess && !mIsRequestUsbPermission.get()) {
				Log.i(TAG, "onPause and request still in process");
				String permission[] = mRequestString;
				if (mRequestString != null) {
					mResultArray = new boolean[mRequestString.length];
					for (int i = 0; i < mRequestString.length; i++) {
						Log.i(TAG, "Permission[" + i + "] = " + permission[i]
								+ " result[" + i + "] = " + mResultArray[i]);
						mResultArray[i] = false;
					}
					requestPermissionCompleted();
				}
			} else if (isInProcess && mIsRequestUsbPermission.get()) {
				Log.i(TAG, "onPause and requestUsb still in process");
				requestUsbPermissionCompleted();
			}
		}
	}

	/**
	 * Clearing the USB flag here lets the attach broadcast or the retry runnable start a new USB
	 * pass after returning to the foreground.
	 */
	public void onResume() {
		Log.i(TAG, "onResume");
		synchronized (PermissionManager.class) {
			isOnPause = false;
			mIsRequestUsbPermission.set(false);
		}
	}

	private void connectPermissionService(int type) {
		Log.i(TAG, "start to bind PermissionService ");
		// Reset before the activity check, so an early return leaves the state at
		// CONNECT_NOT_START rather than a stale CONNECTED.
		connectState = CONNECT_NOT_START;
		if (mActivity == null) {
			Log.i(TAG, "mActivity is null ");
			return;
		}
		try {
			connectState = CONNECTING;
			switch (type) {
				case DEFAULT_PERMISSION_TYPE:
					Intent intent = new Intent("com.htc.packageinstallerforvr.permission.PermissionService");
					intent.setPackage(PermissionManagerPackageName);
					isPermissionServiceExist = mActivity.bindService(intent,
							mConnection, Context.BIND_AUTO_CREATE);
					break;
				case USB_PERMISSION_TYPE:
					Intent usbIntent = new Intent("com.htc.packageinstallerforvr.permission.UsbPermissionService");
					usbIntent.setPackage(PermissionManagerPackageName);
					isPermissionServiceExist = mActivity.bindService(usbIntent,
							mUsbConnection, Context.BIND_AUTO_CREATE);
					break;
			}
		} catch (SecurityException e) {
			isPermissionServiceExist = false;
			connectState = CONNECT_NOT_START;
			Log.e(TAG,
					"bind PermissionService fail due to SecurityException, connectState = " + connectState);
		}

		if (isPermissionServiceExist == false) {
			connectState = CONNECT_NOT_START;
			Log.e(TAG, "bind PermissionService fail, connectState = "
					+ connectState);

			// Only the default connection is unbound here. A failed USB bind is unbound later in
			// requestUsbPermissionCompleted.
			if (type == DEFAULT_PERMISSION_TYPE) {
				try {
					mActivity.unbindService(mConnection);
				} catch (Exception e) {
					Log.d(TAG, "unbindService fail: mConnection");
				}
			}
		}
	}

	private void requestPermission() {
		if (connectState == CONNECTED && PermissionService != null) {
			try {
				PermissionService.requestPermissionsWithPackage(mPackageName, mRequestString, cb);
			} catch (RemoteException e) {
				Log.e(TAG,
						"remote exception when call requestPermission");
			}
		}
	}

	private void requestUsbPermissionService() {
		Log.d(TAG, "call requestUsbPermissionService ");
		if (connectState == CONNECTED && UsbPermissionService != null) {
			try {
				UsbPermissionService.requestUsbPermission(mDevice, mIUsbCallback);
			} catch (RemoteException e) {
				Log.e(TAG,
						"remote exception when call requestPermission");
			}
		}
	}


	private void requestPermissions3D(String permission[],PermissionCallback unitycb) {
		Log.d(TAG, "call requsetPermission3D");
		if (unitycb == null) {
			Log.w(TAG, "[WARNING] unity callback is null.");
		}
		synchronized (PermissionManager.class) {
			if (isPermissionServiceExist == false) {
				Log.e(TAG, "[SKIP] Permission Service is not initialized.");
				return;
			}
			if (isOnPause == true) {
				Log.e(TAG, "[SKIP] Activity is going to onPause.");
				return;
			}
			if (isInProcess == true) {
				Log.e(TAG, "[SKIP] Permission Manager is requesting.");
				return;
			}
			isInProcess = true;
			// The array is copied, so changes the caller makes to permission afterwards do not
			// alter the pending request or the reported result.
			int permissionLen = permission.length;
			mRequestString = new String[permissionLen];
			mCallback = unitycb;
			
			for(int i = 0; i < permissionLen; i++){
				mRequestString[i] = permission[i];
			}
			Log.i(TAG, "requestPermissions, length = " + mRequestString.length);
			Log.d(TAG, "PermissionManager is occupied by " + mPackageName);
		}

		connectPermissionService(DEFAULT_PERMISSION_TYPE);

		// A failed bind still completes the request, with every permission false, so the caller
		// always gets a callback and the lock is released.
		if (isPermissionServiceExist == false) {
			Log.i(TAG, "bind service fail, return fail result.");
			permission = mRequestString;
			if (mRequestString != null) {
				mResultArray = new boolean[mRequestString.length];

				for (int i = 0; i < mRequestString.length; i++) {
					mResultArray[i] = false;
					Log.i(TAG, "Permission[" + i + "] = " + permission[i]
							+ " result[" + i + "] = " + mResultArray[i]);
				}
				requestPermissionCompleted();
			}
		}
	}

	/**
	 * Checks only the host activity's own grant, through checkSelfPermission;
	 * shouldGrantPermission returns the exact inverse.
	 */
	public boolean isPermissionGranted(final String permittedString) {
		Log.d(TAG, "call isPermissionGranted");
		int permissionCheck = mActivity.checkSelfPermission(permittedString);
		return permissionCheck == PackageManager.PERMISSION_GRANTED;
	}

	public boolean shouldGrantPermission(final String permittedString) {
		Log.d(TAG, "call shouldGrantPermission");
		int permissionCheck = mActivity.checkSelfPermission(permittedString);
		return permissionCheck != PackageManager.PERMISSION_GRANTED;
	}

	public boolean showDialogOnVRScene(){
		Log.d(TAG,"call showDialogOnVRScene return value = " + (!isShow2D()) );
		return !isShow2D();
	}

	/**
	 * Returns false while a request is running or the activity is paused. In 2D mode it returns
	 * true without probing the installer service; otherwise it probes until the service is found.
	 */
	public boolean isInitialized() {
		if (mActivity == null) {
			Log.i(TAG, "mActivity is null, isInitialized return false");
			return false;
		}

		if (isInProcess) {
			Log.i(TAG, "In process, isInitialized return false");
			return false;
		}

		if (isOnPause) {
			Log.i(TAG, "In pause state, isInitialized return false");
			return false;
		}

		if (isShow2D()) {
			return true;
		}

		if (isPermissionServiceExist == false) {
			checkServerConnection();
		}

		return isPermissionServiceExist;
	}

	/**
	 * The lock is released before the callback runs, so the callback may start a new request.
	 */
	private void requestPermissionCompleted() {
		Log.d(TAG, "requestPermissionCompleted");
		connectState = CONNECT_NOT_START;

		try {
			mActivity.unbindService(mConnection);
		} catch (Exception e) {
			Log.d(TAG, "unbindService fail: mConnection");
		}
		isInProcess = false;
		if (mCallback != null) {
			Log.d(TAG, "requestPermissionCompleted with object");
			mCallback.onRequestCompletedwithObject(new GrantedResult(
					mRequestString, mResultArray));
		}
	}


	private void connectNotificationService() {
		Intent implicitIntent = new Intent();
		implicitIntent.setAction(NotificationServices);
		Intent explicitIntent = createExplicitFromImplicitIntent(mActivity,
				implicitIntent);
		mNotificationConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className,
					IBinder service) {
				Log.d(TAG,
						"onServiceConnected: ComponentName = " + className);
				mNSAgent = IVRNServiceAgent.Stub.asInterface(service);

				try {
					// The API key is "<package>/<activity class>", asking for API version 1; both
					// the white-listing and the posted notification go through this handle.
					IBinder iBinderApi1 = mNSAgent.getApi(mActivity
							.getPackageName()
							+ "/"
							+ mActivity.getClass().getName(), 1);
					mNSApi1 = IVRNServiceApi1.Stub.asInterface(iBinderApi1);
					// The worker runs only after the notification API handle has been obtained. If
					// mWorkThread has not been assigned yet, nothing starts.
					if(mWorkThread!=null){
						mWorkThread.start();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			public void onServiceDisconnected(ComponentName name) {
				mNSApi1 = null;
				mNSAgent = null;
			}
		};

		if (explicitIntent != null) {
			isNotificationServiceExist = mActivity.bindService(explicitIntent,
					mNotificationConnection, Context.BIND_AUTO_CREATE);
		} else {
			isNotificationServiceExist = false;
		}
	}

	/**
	 * Default rule: use the 2D flow only when the installer package is absent.
	 */
	private void setIsShow2DNotifyByDefault(){
		Log.d(TAG, "call setIsShow2DNotifyByDefault");
		isShow2DNotify = !isInstallPackage;
	}

	private void initIsShow2DNotify(){
		Log.d(TAG, "call initIShow2DNotify");
		if(mConfigs == null){
			Log.d(TAG, "call initIShow2DNotify and mConfigs is null");
			setIsShow2DNotifyByDefault();
			return ;
		}

        try {
            // Expected shape is {"behavior":{"show_2d_notify":true|false}}. A missing value, a
            // missing key or a parse error falls back to the default rule.
            String value = mConfigs.getConfigValue("PermissionMgr_property");
			Log.d(TAG, "onConfigsConnected: json data = " + value);
			if (value == null) {
				setIsShow2DNotifyByDefault();
			} else {
                JSONObject rootObject = new JSONObject(value);
				if (rootObject.has(Behavior)) {
                    JSONObject behaviorObject = rootObject.getJSONObject(Behavior);
					if (behaviorObject.has(SHOW_2D_NOTIFY)) {
						isShow2DNotify = behaviorObject.getBoolean(SHOW_2D_NOTIFY);
					} else {
                        isShow2DNotify = !isInstallPackage;
					}
				} else {
                    setIsShow2DNotifyByDefault();
				}
			}
		} catch (Exception e) {
			setIsShow2DNotifyByDefault();
			e.printStackTrace();
		}
	}

	private void connectConfigService() {
		Intent implicitIntent = new Intent();
		implicitIntent.setAction(ConfigServices);
		Intent explicitIntent = createExplicitFromImplicitIntent(mActivity,
				implicitIntent);
		mConfigServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className,
					IBinder service) {
				try{
    				mConfigs = IVRConfigService.Stub.asInterface(service);
					// A null database_ready value means the configuration is read at once. Any
					// non-null value means the database is polled first on a worker thread.
					if(mConfigs.getConfigValue(DATABASE_READY) == null){
						initIsShow2DNotify();
						mConfigsReady.set(true);
					}else {
                        mInitThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.currentThread().setName("Permission_Client");
                                    int count = 0;
                                    // Polls up to MAX_INIT_COUNT times, 500 ms apart, so about 5
                                    // s. After that it gives up, applies the default rule and ends
                                    // the loop by forcing the ready flag.
                                    while (mIsOEMServiceReay == false) {
                                        mIsOEMServiceReay = Boolean.parseBoolean(mConfigs.getConfigValue(DATABASE_READY));
                                        if (mIsOEMServiceReay == true) {
                                            Log.d(TAG, "OEM database is ready :" + mConfigs.getConfigValue(DATABASE_READY));
                                            initIsShow2DNotify();
                                        } else {
                                            if (count >= MAX_INIT_COUNT) {
                                                Log.d(TAG, "OEM database is not ready, try max times");
                                                isShow2DNotify = !isInstallPackage;
                                                mIsOEMServiceReay = true;
                                            } else {
                                                Log.d(TAG, "OEM database is not ready :" + mConfigs.getConfigValue(DATABASE_READY));
                                                count++;
                                                Thread.sleep(INIT_DELAY_TIME);
                                            }
                                        }
                                    } //end while
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Marked ready even when polling threw, so the USB retry loop in
                                // delayseconds stops waiting.
                                mConfigsReady.set(true);
                                try {
                                    if (mConfigServiceConnection != null) {
                                        mActivity.unbindService(mConfigServiceConnection);
                                    }
                                } catch (Exception e) {
                                    Log.w(TAG, "Unbind config service fail");
                                }
                            }
                        });
                        mInitThread.start();
                    } //end else
				}catch (Exception e){
					setIsShow2DNotifyByDefault();
					mConfigsReady.set(true);
					mConfigs = null;
    				if (mConfigServiceConnection != null) {
    					mActivity.unbindService(mConfigServiceConnection);
    				}

    				e.printStackTrace();
				}

			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "onbind configs service");
				mConfigs = null;
    			if (mConfigServiceConnection != null) {
    				mActivity.unbindService(mConfigServiceConnection);
    			}
			}
		};

		if (explicitIntent != null) {
			isOEMSerivcesExist = mActivity
					.bindService(explicitIntent, mConfigServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			isOEMSerivcesExist = false;

		}
	}

	private static Intent createExplicitFromImplicitIntent(Context context,
			Intent implicitIntent) {

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent,
				PackageManager.MATCH_SYSTEM_ONLY);

		// Returns null unless exactly one system-only service matches. Zero matches or several
		// ambiguous ones both leave the service unbound.
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}

		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(component);
		return explicitIntent;
	}

	private boolean isInstallPermissionsManagerPackage() {
		if (mPackageManager == null) {
			Log.e(TAG, "Can not find main activity");
		}
		List<ApplicationInfo> packages = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(PermissionManagerPackageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no OEM config service, the 2D flow is used only when the installer package is absent.
	 * With the service present, an installed installer follows show_2d_notify, and a missing
	 * installer always uses 2D.
	 */
	public boolean isShow2D() {
		if (isOEMSerivcesExist == false) {
			Log.d(TAG,"OEMServices is not exist");
			return !isInstallPackage;
		}else if(isInstallPackage && isShow2DNotify){
			return true;
		}else if(isInstallPackage && !isShow2DNotify){
			return false;
		}else if(!isInstallPackage && isShow2DNotify){
			return true;
		}else{
			return !isInstallPackage && !isShow2DNotify;
		}
	}

	/**
	 * The system dialog delivers its result to the activity's onRequestPermissionsResult with
	 * REQUEST_CODE 1, not to PermissionCallback. So the lock is released as soon as the dialog is
	 * requested.
	 */
	private void requestPermissions2D(final String permission[]) {
		mActivity.requestPermissions(permission, REQUEST_CODE);

		//release lock
		isInProcess = false;

		try {
			if (mNotificationConnection != null && isNotificationServiceExist) {
				mActivity.unbindService(mNotificationConnection);
				mNotificationConnection = null;
			}
		} catch (Exception e) {
			Log.d(TAG, "unbindService fail: mNotificationConnection");
		}
	}

    private void requestPermissions2D(final String permission[],PermissionCallback unitycb) {
    	Log.d(TAG, "call requestPermission2D");

		synchronized (PermissionManager.class) {
			if (isOnPause == true) {
				Log.e(TAG, "[SKIP] Activity is going to onPause.");
				return;
			}
			if (isInProcess == true) {
				Log.e(TAG, "[SKIP] Permission Manager is requesting.");
				return;
			}
			isInProcess = true;
		}

		connectNotificationService();

		if(isNotificationServiceExist == false){
			requestPermissions2D(permission);
			return ;
		}

		// Started from the notification service connection callback
		mWorkThread = new Thread(new Runnable(){
			public void run() {
				try {
					Thread.currentThread().setName("Permission_Client");
					NotificationItem item;
					mNSApi1.setWhiteName(mActivity.getPackageName(),
							true);
					item = new NotificationItem(
							mActivity
									.getResources()
									.getString(
											R.string.notify_key),
							mActivity
									.getResources()
									.getString(
											R.string.notify_title),
							mActivity
									.getResources()
									.getString(
											R.string.notify_content),
							1,
							mActivity.getPackageName(),
							0);
					mNSApi1.postNotification(item);
					// Waits WaitTime (5000 ms) after posting the notification before the system
					// dialog is shown.
					Thread.sleep(WaitTime);
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the lock is released and the notification service is unbound.
					// The permission dialog is not shown, and unitycb is never called on this
					// path.
					isInProcess = false;
					try {
						mActivity.unbindService(mNotificationConnection);
					} catch (Exception ex) {
						Log.d(TAG, "unbindService fail: mNotificationConnection");
					}
					mWorkThread.interrupt();
					return;
				}
				//request permission
				requestPermissions2D(permission);
			}
		});
	}

	public void requestPermissions(String[] permission,PermissionCallback unitycb) {
		if(isShow2D()){
			requestPermissions2D(permission, unitycb);
		}else{
			requestPermissions3D(permission, unitycb);
		}
	}

	public void setActivity(Activity at) {
		Log.d(TAG, "call setActivity");
		// The package manager must be set before isInstallPermissionsManagerPackage runs, because
		// that method uses it unconditionally.
		mPackageManager = at.getPackageManager();
		mActivity = at;
		isInstallPackage = isInstallPermissionsManagerPackage();
		Log.d(TAG, "set package name = " + at.getPackageName());
		mPackageName = at.getPackageName();
		// Starts the asynchronous config read. Until it finishes, isShow2D works from the initial
		// isShow2DNotify value (false).
		connectConfigService();
		IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(ACTION_USB_PERMISSION);
		// Registered here and unregistered only in release(); setActivity should be paired with
		// release().
		mActivity.registerReceiver(mUsbReceiver, filter);
	}

	/////////////Usb permission/////////////////////
    private void requestUsbPermissionCompleted() {
    	Log.d(TAG, "requestUsbPermissionCompleted");
    	if (mUsbCallback != null) {
    		Log.d(TAG, "requestPermissionCompleted with object");
    		mUsbCallback.onRequestCompletedwithObject(new UsbGrantedResult(mDevice, mResult));
    	}
		connectState = CONNECT_NOT_START;

        try{
            mActivity.unbindService(mUsbConnection);
        }catch (Exception e){
            Log.d(TAG, "unbindService fail: mUsbConnection");
        }
	isInProcess = false;
        mIsRequestUsbPermission.set(false);
	}

    private boolean isUsbPermissionGranted(UsbDevice device) {
    	Log.d(TAG, "call isUsbPermissionGranted");
    	UsbManager mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
    	return mUsbManager.hasPermission(device);
    }

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable delayseconds = new Runnable() {

		@Override
		public void run() {
            // Waits up to 10 retries of 200 ms, about 2 s, for the config read. After that it
            // proceeds anyway, so isShow2D may use the default rule.
            if(mConfigsReady.get() || mRetryCount >= 10) {
				requestUsbPermission();
            	mRetryCount = 0;
            } else {
				Log.d(TAG, "Retry to wait configs ready. counnt="+mRetryCount);
				mRetryCount++;
				mHandler.postDelayed(delayseconds, 200);
            }
		}
	};

    public void requestUsbPermission(UsbPermissionCallback cb) {
        Log.d(TAG, "call requestUsbPermission(cb)");
        if(mActivity == null) {
            Log.w(TAG, "Activity is null");
            return;
        }
    	mUsbCallback  = cb;
        mRetryCount = 0;
		mHandler.post(delayseconds);
    }

	/**
	 * Synchronized on the instance, while the other request paths lock PermissionManager.class.
	 */
	private synchronized void requestUsbPermission() {
		Log.d(TAG, "requestUsbPermission empty parameter");
		if(mUsbCallback == null) {
			Log.w(TAG, "Callback can not be null");
			return;
		}
		if(mIsRequestUsbPermission.get()){
			Log.d(TAG, "In process to request usb permission."+mIsRequestUsbPermission);
			return;
		}

		mIsRequestUsbPermission.set(true);
		UsbManager mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice>  mDeviceList = mUsbManager.getDeviceList();
		Iterator<?> mDeviceIterator = mDeviceList.values().iterator();
		UsbDevice device;
		int deviceCount = 0;

		while(mDeviceIterator.hasNext()){
			deviceCount++;
			device = (UsbDevice)mDeviceIterator.next();
			Log.d(TAG, "Production Name" + device.getProductName() +", Has permission ="+mUsbManager.hasPermission(device));
			// Only the first device in the map is acted on. Reaching a second device ends the loop
			// and clears the in-progress flag.
			if(deviceCount >= MAX_SUPPORT_OTG_DEVICE){
				Log.w(TAG, "Only support one device in same time. count="+deviceCount);
				mIsRequestUsbPermission.set(false);
				break;
			}

			if(!mUsbManager.hasPermission(device)){
                if(isShow2D()) {
                    requestUsbPermissions2D(device, mUsbCallback);
                }else {
                    requestUsbPermissions3D(device, mUsbCallback);
                }
			} else {
				// An already granted device is reported as granted without any dialog or service
				// call.
				Log.d(TAG, "When request usb permission, the permission is grant");
				if(mUsbCallback != null){
					mUsbCallback.onRequestCompletedwithObject(new UsbGrantedResult(device, true));
				}
				mIsRequestUsbPermission.set(false);
				break;
			}
		}// while

		// With no devices attached nothing else clears the flag, so it is cleared here to keep
		// later requests from being blocked.
		if(mDeviceList.size() == 0){
			mIsRequestUsbPermission.set(false);
		}

		Log.d(TAG, "Leave requestUSBPermissions device list size =" + mDeviceList.size());
	}

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @SuppressWarnings({"unchecked", "deprecation"})
		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "Usb receiver get action"+action);
            switch (action) {
				case UsbManager.ACTION_USB_DEVICE_ATTACHED:
					Log.d(TAG, "in ACTION_USB_DEVICE_ATTACHED..."+mActivity.getPackageName());
	       			// Read only for logging; the attach path always re-runs the full check through
	       			// delayseconds.
	       			Boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
					Log.d(TAG, "get permission " + permission);
					if(mUsbCallback != null){
						mRetryCount = 0;
						mHandler.post(delayseconds);
					}
					break;
				case UsbManager.ACTION_USB_DEVICE_DETACHED:
					Log.d(TAG, "in ACTION_USB_DEVICE_DETACHED");
					// Unplugging during a running USB request completes it, so the lock does not
					// stay held.
					if(isInProcess && mIsRequestUsbPermission.get()){
						requestUsbPermissionCompleted();
					}
					break;
				case ACTION_USB_PERMISSION:
					Log.d(TAG, "in ACTION_USB_PERMISSION"+mActivity.getPackageName());
					UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Granted only if the broadcast says so, a device is present and UsbManager
                    // confirms the permission.
                    Boolean result = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            && usbDevice != null && isUsbPermissionGranted(usbDevice);
                    synchronized (this) {
                        if (mUsbCallback != null) {
                            mUsbCallback.onRequestCompletedwithObject(new UsbGrantedResult(usbDevice, result));
                        } else {
                            Log.d(TAG, "Usb Callback is null");
                        }
                        mIsRequestUsbPermission.set(false);
                    }
                    break;
				default:
                    break;
			}
		}
	};

	//usb service
	private void requestUsbPermissions2D(UsbDevice device, UsbPermissionCallback cb)
	{
        Log.d(TAG, "call requestUsbPermission2D");
        if(mActivity == null) {
            Log.w(TAG, "Activity is null");
            return;
        }

		synchronized (PermissionManager.class) {
			if (isOnPause == true) {
				Log.e(TAG, "[SKIP] Activity is going to onPause.");
				mIsRequestUsbPermission.set(false);
				return;
			}
			if (isInProcess == true) {
				Log.e(TAG, "[SKIP] Permission Manager is requesting.");
				mIsRequestUsbPermission.set(false);
				return;
			}
			isInProcess = true;
		}


        UsbManager mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
        mUsbCallback = cb;
        // The result comes back as an ACTION_USB_PERMISSION broadcast handled by mUsbReceiver.
        // Both locks are released right after the dialog is requested.
        mUsbManager.requestPermission(device, PendingIntent.getBroadcast(mActivity, 0, new Intent(ACTION_USB_PERMISSION), 0));
		isInProcess = false;
		mIsRequestUsbPermission.set(false);
	}

	private void requestUsbPermissions3D(UsbDevice device, UsbPermissionCallback cb)
	{
		Log.d(TAG, "call requsetUsbPermission3D");

		if (cb == null) {
			Log.w(TAG, "[WARNING] unity callback is null.");
		}
		synchronized (PermissionManager.class) {
			if (isPermissionServiceExist == false) {
				Log.e(TAG, "[SKIP] Permission Service is not initialized.");
				mIsRequestUsbPermission.set(false);
				return;
			}
			if (isOnPause == true) {
				Log.e(TAG, "[SKIP] Activity is going to onPause.");
				mIsRequestUsbPermission.set(false);
				return;
			}
			if (isInProcess == true) {
				Log.e(TAG, "[SKIP] Permission Manager is requesting.");
				mIsRequestUsbPermission.set(false);
				return;
			}

			isInProcess = true;
			mDevice = device;
			mResult = false;
			mUsbCallback = cb;
			Log.d(TAG, "PermissionManager is occupied by " + mPackageName);
		}

		connectPermissionService(USB_PERMISSION_TYPE);

		// A failed bind completes at once with a null device and false, so the callback still
		// fires and both flags are cleared.
		if (isPermissionServiceExist == false) {
			Log.i(TAG, "bind service fail, return fail result.");
			mResult = false;
			mDevice = null;
			requestUsbPermissionCompleted();
		}
	}

    private IUsbPermissionCallback mIUsbCallback = new IUsbPermissionCallback.Stub() {
            @Override
            public void updatePermissionResult (UsbDevice device, boolean result) {
            	Log.d(TAG, "updatePermissionResult");
                Log.d(TAG, "usb updatePermissionResult device = " + device);
                Log.d(TAG, "usb updatePermissionResult resut = " + result);
                // The service's device and result replace the stored ones before completion
                // reports them.
                mDevice = device;
                mResult = result;
                requestUsbPermissionCompleted();
            }
    };

	public void release(){
        Log.d(TAG, "call release");
        if (mUsbReceiver != null && mActivity != null) {
            try{
                mActivity.unregisterReceiver(mUsbReceiver);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}
}
