/*
 * Describes one event raised by the VR runtime: its type, the device it concerns, button, error,
 * tracking mode, arena visibility, IPD and screen-protection values, and a tick count. Nested
 * enums give each category an integer code and a static map from code back to constant.
 * Constructors fill the subset of fields an event kind needs and leave the rest at invalid or none
 * defaults. writeToParcel sends codes, not ordinals, and the parcel constructor reads them back
 * through each intToEnum in exactly the same order, so the two must change together.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VROEMEvent implements Parcelable {
    /**
     * Codes are grouped by range but not sorted; for example, InteractionModeChanged is 1001 among
     * the 30000s. Parceling uses the code, so declaration order does not affect the parcel form.
     */
    public static enum VREventType {
        VREventType_None(0),
        VREventType_Quit(99),
        
        VREventType_DeviceConnected(100),
        VREventType_DeviceDisconnected(101),
        VREventType_DeviceStatusUpdate(102),
        VREventType_IpdChanged(105),
        VREventType_DeviceSuspend(106),
        VREventType_DeviceResume(107),
       
        VREventType_ButtonPressed(200), 
        VREventType_ButtonUnpressed(201),
        VREventType_TouchTapped(202),
        VREventType_TouchUntapped(203),
        
        VREventType_BatteryStatus_Update(30004),  
        VREventType_ChargeStatus_Update(30005),
        VREventType_DeviceErrorStatus_Update(30006), 
        VREventType_BatteryTemperatureStatus_Update(30007),
        VREventType_BatteryPercentage_Update(30008),
        
        VREventType_DeviceInfoUpdate(30030),
        
        VREventType_RecenterSuccess(30010),
        VREventType_RecenterFail(30011),
        VREventType_RecenterSuccess_3DoF(30012),
        VREventType_RecenterFail_3DoF(30013),
        VREventType_Settings_Arena(30021),
        
        VREventType_OutOfWall(30100),
        VREventType_BackWithinWall(30101),
        VREventType_DeviceLoading(30102),
        VREventType_DeviceLoadingDone(30103),
        VREventType_DevicePoseReady(30104),
        VREventType_ClientNativeReady(30105),
        VREventType_TrackingModeChanged(30106),
        VREventType_ArenaVisibleChanged(30107),
        VREventType_InteractionModeChanged(1001),

        VREventType_TrackingModeLoading(30109),
        VREventType_TrackingModeLoadingDone(30110),
        VREventType_SetScreenProtection(30115),

        VREventType_TouchpadSwipe_LeftToRight(30014),
        VREventType_TouchpadSwipe_RightToLeft(30015),
        VREventType_TouchpadSwipe_DownToUp(30016),
        VREventType_TouchpadSwipe_UpToDown(30017),
        ;                
        
        private final int eventType;
        /**
         * Each code must be unique: the static block puts every constant by code, and a repeated
         * code would leave only the later constant reachable through intToEnum.
         */
        private static Map<Integer, VREventType> map = new HashMap<Integer, VREventType>();
        static
        {
            for (VREventType value :  VREventType.values())
            {
                map.put(value.eventType, value);
            }
        };
        
        private VREventType(final int eventType)
        {
            this.eventType = eventType;
        }
        
        public int getValue()
        {
            return eventType;
        }
        
        public static boolean contains(int type) {
            return map.containsKey(type);
        }
        
        public static VREventType intToEnum(int eventType)
        {
            return map.get(eventType);
        }
    }
    
    /**
     * Each status occupies one bit, so the codes are powers of two from 1 to 512, plus 0 for none.
     * intToEnum maps only these single values, so a combined value such as 3 returns null.
     */
    public static enum VRDeviceErrorStatus {
    	VRDeviceErrorStatus_None(0),
        VRDeviceErrorStatus_BatteryOverheat(1<<0),
        VRDeviceErrorStatus_BatteryOverheatRestore(1<<1),
    	VRDeviceErrorStatus_BatteryOvervoltage(1<<2),
        VRDeviceErrorStatus_BatteryOvervoltageRestore(1<<3),
        VRDeviceErrorStatus_DeviceConnectFail(1<<4),
        VRDeviceErrorStatus_DeviceConnectRestore(1<<5),
        VRDeviceErrorStatus_DeviceLostTracking(1<<6),
        VRDeviceErrorStatus_DeviceTrackingRestore(1<<7),
        VRDeviceErrorStatus_ChargeFail(1<<8),
        VRDeviceErrorStatus_ChargeRestore(1<<9),
        ;
        
        private final int errorStatus;
        private static Map<Integer, VRDeviceErrorStatus> map = new HashMap<Integer, VRDeviceErrorStatus>();
        static
        {
            for (VRDeviceErrorStatus value :  VRDeviceErrorStatus.values())
            {
                map.put(value.errorStatus, value);
            }
        };
        
        private VRDeviceErrorStatus(final int errorStatus)
        {
            this.errorStatus = errorStatus;
        }
        
        public int getValue()
        {
            return errorStatus;
        }
        
        public static boolean contains(int errorStatus) {
            return map.containsKey(errorStatus);
        }
        
        public static VRDeviceErrorStatus intToEnum(int errorStatus)
        {
            return map.get(errorStatus);
        }
    }
    
    /**
     * Invalid's code -99 lies outside the real modes 0 and 1. Events built without a tracking mode
     * carry it.
     */
    public static enum VRTrackingMode {
    	VRTrackingMode_Invalid(-99),
    	VRTrackingMode_3DoF(0),
    	VRTrackingMode_6DoF(1),
    	;
    	
    	private final int trMode;
    	private static Map<Integer, VRTrackingMode> map = new HashMap<Integer, VRTrackingMode>();
    	static
    	{
    		for (VRTrackingMode value :  VRTrackingMode.values())
    		{
    			map.put(value.trMode, value);
    		}
    	};
    	
    	private VRTrackingMode(final int mode)
    	{
    		this.trMode = mode;
    	}
    	
    	public int getValue()
    	{
    		return trMode;
    	}
    	
    	public static boolean contains(int type) {
    		return map.containsKey(type);
    	}
    	
    	public static VRTrackingMode intToEnum(int mode)
    	{
    		return map.get(mode);
    	}
    }

    /**
     * Auto, ForceOn and ForceOff use codes 0 to 2. Invalid, -99, marks events that do not set
     * arena visibility.
     */
    public static enum VRArenaVisible {
    	VRArenaVisible_Invalid(-99),
    	VRArenaVisible_Auto(0),
    	VRArenaVisible_ForceOn(1),
    	VRArenaVisible_ForceOff(2),
    	;
  
    	private final int arenaVisible;
    	private static Map<Integer, VRArenaVisible> map = new HashMap<Integer, VRArenaVisible>();
    	static  {
    		for (VRArenaVisible value :  VRArenaVisible.values())  {
    			map.put(value.arenaVisible, value);
    		}
    	};
    	
    	private VRArenaVisible(final int visible) {
    		this.arenaVisible = visible;
    	}
    	
    	public int getValue() {
    		return arenaVisible;
    	}
    	
    	public static boolean contains(int type) {
    		return map.containsKey(type);
    	}
    	
    	public static VRArenaVisible intToEnum(int visible) {
    		return map.get(visible);
    	}
    }
    
	private VREventType eventType = VREventType.VREventType_None;
        /**
         * Kept as a raw int, unlike the enum fields, so no map lookup checks it on read.
         */
        private int deviceId = -1;
	private VRDeviceType deviceType = VRDeviceType.VRDeviceType_Invalid;
	private VRExternalTrackerType externalTrackerType = VRExternalTrackerType.VRExternalTrackerType_Invalid;
        private VRDeviceErrorStatus errorStatus = VRDeviceErrorStatus.VRDeviceErrorStatus_None;
    private VRTrackingMode trackingMode = VRTrackingMode.VRTrackingMode_Invalid;
    private VRInputId inputId = VRInputId.VRInputId_Invalid;
    private VRArenaVisible arenaVisibleSetting = VRArenaVisible.VRArenaVisible_Invalid;
    /**
     * Both arrays have fixed length two. The parcel constructor reads into these existing arrays,
     * which relies on the writer sending exactly two elements each, as writeToParcel here does.
     */
    private float[] ipdArray = {0.0f, 0.0f};
    private int[] screenProtectionArray = {0, 0};
    private long ticks = 0;
	
	/**
	 * Reads fields in the order writeToParcel writes them: type, device id, device type, tracker
	 * type, error status, input id, ticks, tracking mode, arena visibility, then the two arrays. A
	 * code missing from one of the maps shown here leaves that field null.
	 */
	protected VROEMEvent(Parcel in)
	{
            this.eventType = VREventType.intToEnum(in.readInt());
		    this.deviceId = in.readInt();
            this.deviceType = VRDeviceType.intToEnum(in.readInt());;
            this.externalTrackerType = VRExternalTrackerType.intToEnum(in.readInt());;
            this.errorStatus = VRDeviceErrorStatus.intToEnum(in.readInt());
	    this.inputId = VRInputId.intToEnum(in.readInt());
            this.ticks = in.readLong();
	    this.trackingMode = VRTrackingMode.intToEnum(in.readInt());
	    this.arenaVisibleSetting = VRArenaVisible.intToEnum(in.readInt());
	    in.readFloatArray(ipdArray);
        in.readIntArray(screenProtectionArray);
	}

	/**
	 * Builds an event with an input id and an error status. Tracking mode and arena visibility are
	 * set to Invalid, and both arrays keep their zero defaults.
	 */
	public VROEMEvent(VREventType evt, int deviceId, VRDeviceType deviceType, VRExternalTrackerType externalTrackerType, VRInputId inputId, VRDeviceErrorStatus errorStatus, long ticks)
	{
            this.eventType = evt;
	    this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.externalTrackerType = externalTrackerType;		
            this.inputId = inputId;
            this.errorStatus = errorStatus;
	    this.trackingMode = VRTrackingMode.VRTrackingMode_Invalid;
	    this.arenaVisibleSetting = VRArenaVisible.VRArenaVisible_Invalid;
            this.ticks = ticks;
	}

	/**
	 * Builds an event carrying tracking mode and arena visibility but no input, so inputId is
	 * Invalid and the arrays stay at zeros.
	 */
	public VROEMEvent(VREventType evt, int deviceId, VRDeviceType deviceType, VRExternalTrackerType externalTrackerType, VRDeviceErrorStatus errorStatus, VRTrackingMode tMode, VRArenaVisible visible, long ticks)
	{
            this.eventType = evt;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.externalTrackerType = externalTrackerType;
            this.errorStatus = errorStatus;
            this.trackingMode = tMode;
            this.arenaVisibleSetting = visible;
            this.inputId = VRInputId.VRInputId_Invalid;
            this.ticks = ticks;
	}

	/**
	 * The only constructor that sets IPD and screen-protection values; a null or empty array keeps
	 * the zero default.
	 */
	public VROEMEvent(VREventType evt, int deviceId, VRDeviceType deviceType, VRExternalTrackerType externalTrackerType, VRDeviceErrorStatus errorStatus, VRTrackingMode tMode, VRArenaVisible visible, float[] IPDArray, long ticks, int[] screenProtectionArray)
	{
            this.eventType = evt;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.externalTrackerType = externalTrackerType;
            this.errorStatus = errorStatus;
            this.trackingMode = tMode;
            this.arenaVisibleSetting = visible;
            this.inputId = VRInputId.VRInputId_Invalid;
            if (IPDArray != null && IPDArray.length > 0)
            { 
                // Only logs a warning on a length mismatch; the copy below still proceeds.
                if(IPDArray.length != this.ipdArray.length)
                {
                    Log.w("VROEMEvent", "The length of IPD array is different from definition. (Input, Def.): (" + IPDArray.length + " , " + this.ipdArray.length +")");
                }
            	// copyOf always yields two elements after the warning above. A longer input such
            	// as {0.06, 0.065, 0.07} is cut to its first two, and a shorter one such as {0.06}
            	// is padded to {0.06, 0.0}.
            	this.ipdArray = Arrays.copyOf(IPDArray, this.ipdArray.length);
            }
            if (screenProtectionArray != null && screenProtectionArray.length > 0)
            {
                if(screenProtectionArray.length != this.screenProtectionArray.length)
                {
                    Log.w("VROEMEvent", "The length of Screen Protection array is different from definition. (Input, Def.): (" + screenProtectionArray.length + " , " + this.screenProtectionArray.length +")");
                }
                // Uses the same fixed-length copy as for IPD, so {1} becomes {1, 0} and {1, 2, 3}
                // becomes {1, 2}.
                this.screenProtectionArray = Arrays.copyOf(screenProtectionArray, this.screenProtectionArray.length);
            }
            this.ticks = ticks;
	}
	
	/**
	 * Builds an event that names only an input. Type, device id, input id and ticks come from the
	 * caller; every other field is set to its invalid or none value, and the arrays stay at zeros.
	 */
	public VROEMEvent(VREventType evt, int deviceId, VRInputId inputId, long ticks)
	{
            this.eventType = evt;
            this.deviceId = deviceId;
            this.deviceType = VRDeviceType.VRDeviceType_Invalid;
            this.externalTrackerType = VRExternalTrackerType.VRExternalTrackerType_Invalid;
            this.errorStatus = VRDeviceErrorStatus.VRDeviceErrorStatus_None;
            this.inputId = inputId;
            this.trackingMode = VRTrackingMode.VRTrackingMode_Invalid;
            this.arenaVisibleSetting = VRArenaVisible.VRArenaVisible_Invalid;
            this.ticks = ticks;
	}	

	public VREventType getEventType()
	{
            return eventType;
	}
	
	public int getDeviceId()
	{
	    return deviceId;
	}
	
	public VRDeviceType getDeviceType()
	{
            return deviceType;
	}
	
	public VRExternalTrackerType getExternalTrackerType()
        {
            return externalTrackerType;
        }
	
	public VRDeviceErrorStatus getDeviceErrorStatus()
    {
        return errorStatus;
    }
	
	public VRTrackingMode getTrackingMode()
	{
		return trackingMode;
	}
	
	public VRArenaVisible getArenaVisibleSetting()
	{
		return arenaVisibleSetting;
	}
	
	public VRInputId getInputId()
	{
		return inputId;
	}
	
	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller alter this event
	 * and what it later parcels.
	 */
	public float[] getIPDArray()
	{
		return ipdArray;
	}
        /**
         * Like getIPDArray, returns the stored array rather than a copy.
         */
        public int[] getScreenProtectionArray()
        {
                return screenProtectionArray;
        }
	
	public long getTick()
	{
	    return ticks;
	}
	
	/** Used for Parcelable **/
	@Override
    	public int describeContents() {
        	return 0;
    	}
    
    	@Override
    	public void writeToParcel(Parcel out, int flags) {
        	// Calls getValue on every enum field, so each must be non-null at this point. The
        	// order of these writes is the contract the parcel constructor reads back.
        	out.writeInt(eventType.getValue());
		    out.writeInt(deviceId);
        	out.writeInt(deviceType.getValue());
        	out.writeInt(externalTrackerType.getValue());
            out.writeInt(errorStatus.getValue());        
		    out.writeInt(inputId.getValue());
		    out.writeLong(ticks);
		    out.writeInt(trackingMode.getValue());
		    out.writeInt(arenaVisibleSetting.getValue());
		    // writeFloatArray also records the length, which the in-place read on the receiving
		    // side expects to be two.
		    out.writeFloatArray(ipdArray);
            out.writeIntArray(screenProtectionArray);
    	}
    	
    	public static final Parcelable.Creator<VROEMEvent> CREATOR = new Parcelable.Creator<VROEMEvent>() {
        public VROEMEvent createFromParcel(Parcel in) {
            return new VROEMEvent(in);
        }
        
        public VROEMEvent[] newArray(int size) {
            return new VROEMEvent[size];
        }
    };
}
