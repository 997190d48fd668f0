/*
 * Carries a device action, such as scanning, pairing or recentering, together with the link
 * protocol it concerns, and parcels the pair. Two nested enums give each choice an integer code
 * and a static map from code back to constant. This class writes each enum's code, not its
 * ordinal, and the parcel constructor turns the two integers back through intToEnum in the same
 * order.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class VROEMDeviceAction implements Parcelable{


	/**
	 * Action kinds with codes 0 to 5, which match their declaration order.
	 */
	public static enum ActionType{
    	NotFound(0),
        Scan(1),
        Pairing(2),
        Recenter(3),
        Connected(4),
        ControllerLowBattery(5),
        ;
    	
    	private final int actionType;
    	private static Map<Integer, ActionType> map = new HashMap<Integer, ActionType>();
    	static
    	{
    		for (ActionType value :  ActionType.values())
    		{
    			map.put( value.actionType, value);
    		}
    	};
    	
    	private ActionType(final int actionType)
    	{
    		this.actionType = actionType;
    	}
    	
    	public int getValue()
    	{
    		return actionType;
    	}

    	public static boolean contains(int type) {
    	    return map.containsKey(type);
    	}
    	
    	public static ActionType intToEnum(int actionType)
    	{
    		return map.get(actionType);
    	}
    }
	
	/** 
	 * These are the definitions for Device Protocol
	 */
	public static enum DeviceProtocol
	{
		NONE(0),
	    BLE(1),
	    USB(2),
	    BTC(3),
	    WIFI(4);
		
		private final int protocol;
        private static Map<Integer, DeviceProtocol> map = new HashMap<Integer, DeviceProtocol>();

        static
        {
            for (DeviceProtocol d :  DeviceProtocol.values())
            {
                map.put(d.protocol, d);
            }
        }

		private DeviceProtocol(final int protocol)
        {
            this.protocol = protocol;
        }

        public int getValue()
        {
            return protocol;
        }
        
        public static boolean contains(int type) {
            return map.containsKey(type);
        }

        public static DeviceProtocol intToEnum(int protocol)
        {
            return map.get(protocol);
        }
		
	}
	
	/**
	 * Both constructors overwrite these starting values.
	 */
	private ActionType actionType = ActionType.NotFound;
	private DeviceProtocol deviceProtocol = DeviceProtocol.NONE;

	/**
	 * Reads the action and then the protocol, the same order writeToParcel uses. A code with no
	 * map entry, such as 9 for the action, leaves that field null.
	 */
	protected VROEMDeviceAction(Parcel in) {
		this.actionType = ActionType.intToEnum(in.readInt());
		this.deviceProtocol = DeviceProtocol.intToEnum(in.readInt());		
	}
	
	public VROEMDeviceAction(ActionType actionType, DeviceProtocol deviceProtocol)
	{
		this.actionType = actionType;
		this.deviceProtocol = deviceProtocol;
	}	

	public ActionType getActionType()
	{
		return actionType;
	}
	
	public DeviceProtocol getDeviceProtocol()
	{
		return deviceProtocol;
	}
	
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes codes rather than ordinals; the parcel constructor resolves them by code through
        // intToEnum.
        out.writeInt(actionType.getValue());
        out.writeInt(deviceProtocol.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<VROEMDeviceAction> CREATOR = new Parcelable.Creator<VROEMDeviceAction>() {
        public VROEMDeviceAction createFromParcel(Parcel in) {
            return new VROEMDeviceAction(in);
        }
        
        public VROEMDeviceAction[] newArray(int size) {
            return new VROEMDeviceAction[size];
        }
    };
}
