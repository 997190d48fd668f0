package com.htc.vr.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * VR API Class. VREventType
 */
@Deprecated
public enum VREventType implements Parcelable {

    /**
     * Nothing happened
     */
    None (0),

    /**
     * Tracked device assigned
     *
     * @deprecated
     */
    @Deprecated
    DeviceConnected (100),

    /**
     * Tracked device removed
     *
     * @deprecated
     */
    @Deprecated
    DeviceDisconnected (101),

    /**
     * Tracked device updated
     *
     * @deprecated
     */
    @Deprecated
    DeviceStatusUpdate (102),

    /**
     * IPD of the associated display has changed
     * @deprecated
     */
    @Deprecated
    IpdUpdate (105),

    /**
     * Device suspended
     *
     * @deprecated
     */
    @Deprecated
    DeviceSuspend (106),

    /**
     * Device resumed
     *
     * @deprecated
     */
    @Deprecated
    DeviceResume (107),

    /**
     * Button pressed
     * @deprecated
     */
    @Deprecated
    ButtonPressed (200),

    /**
     * Button unpressed
     *
     * @deprecated
     */
    @Deprecated
    ButtonUnpressed (201),

    /**
     * Button touched
     * @deprecated
     */
    @Deprecated
    TouchTapped (202),

    /**
     * Button untouched
     *
     * @deprecated
     */
    @Deprecated
    TouchUntapped (203),

    /**
     * Battery Level Update in Controller.
     *
     */
    BatteryStatus_Update (30004),

    /**
     * Charging Status in Controller.
     */
    ChargeStatus_Update (30005),

    /**
     * Device Error Status update.
     */
    DeviceErrorStatus_Update (30006),

    /**
     * Battery Temperature Status update.
     */
    BatteryTemperatureStatus_Update (30007),

    /**
     * Swipe from left to right on the touchpad.
     */
    TouchpadSwipe_LeftToRight (30014),

    /**
     * Swipe from right to left on the touchpad.
     */
    TouchpadSwipe_RightToLeft (30015),

    /**
     * Swipe from down to up on the touchpad.
     */
    TouchpadSwipe_DownToUp (30016),

    /**
     * Swipe from up to down on the touchpad.
     */
    TouchpadSwipe_UpToDown (30017);

    /**
     * Wire value of the event, separate from the ordinal used for parcelling.
     */
    private final int type;
    /**
     * Reverse lookup filled once in the static block; values must stay unique or a later constant
     * replaces an earlier one.
     */
    private static Map<Integer,VREventType> map = new HashMap<Integer,VREventType>();

    static{
        for (VREventType type : VREventType.values()) {
            map.put(type.type, type);
        }
    }

    VREventType (int eventType){
        type = eventType;
    }

    /**
     * To transform the event to integer
     * @return event type value
     */
    public int getValue(){
        return type;
    }

    /**
     * To get the event type from an integer
     * @param value enum type value
     * @return event type
     */
    public static VREventType intToEnum(int value){
        // Returns null for an unknown value.
        return map.get(value);
    }

    /**
     * To check whether the map includes the given event type
     * @param value enum type value
     * @return true if it exists
     */
    public static boolean contains(int value){
        return map.containsKey(value);
    }

    // Maps event type values to the legacy event types above.
    private static Map<Integer, VREventType> mNewEventType = new HashMap<Integer, VREventType>();
    static {
        mNewEventType.put(2000, DeviceConnected);
        mNewEventType.put(2001, DeviceDisconnected);
        mNewEventType.put(2002, DeviceStatusUpdate);
        mNewEventType.put(2005, IpdUpdate);
        mNewEventType.put(2003, DeviceSuspend);
        mNewEventType.put(2004, DeviceResume);

        mNewEventType.put(3000, ButtonPressed);
        mNewEventType.put(3001, ButtonUnpressed);
        mNewEventType.put(3002, TouchTapped);
        mNewEventType.put(3003, TouchUntapped);

        mNewEventType.put(2007, BatteryStatus_Update);
        mNewEventType.put(2008, ChargeStatus_Update);
        mNewEventType.put(2009, DeviceErrorStatus_Update);
        mNewEventType.put(2010, BatteryTemperatureStatus_Update);

        mNewEventType.put(3004, TouchpadSwipe_LeftToRight);
        mNewEventType.put(3005, TouchpadSwipe_RightToLeft);
        mNewEventType.put(3006, TouchpadSwipe_DownToUp);
        mNewEventType.put(3007, TouchpadSwipe_UpToDown);
    }
    /**
     * To transform the event type value
     * @param oldEventType old event type value
     * @return new event type value if we have, otherwise return original value
     */
    public static int getNewEventType(int oldEventType) {
        // Values with no mapping pass through unchanged, so a value already in the new form comes
        // back as is.
        return mNewEventType.containsKey(oldEventType) ?
                mNewEventType.get(oldEventType).type :
                oldEventType;
    }

    /**
     * Android api
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Parcelled by ordinal, not by value, so reordering or inserting constants breaks parcels
        // exchanged with code built against another ordering.
        out.writeInt(ordinal());
    }

    /**
     * Android api
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android api
     */
    public static final Creator<VREventType> CREATOR = new Creator<VREventType>() {
        @Override
        public VREventType createFromParcel(Parcel in) {
            // An ordinal out of range throws ArrayIndexOutOfBoundsException.
            return VREventType.values()[in.readInt()];
        }

        @Override
        public VREventType[] newArray(int size) {
            return new VREventType[size];
        }
    };
}
