/*
 * Names tracked-device kinds with sparse integer ids (0, 1, 2, 4, 1024) and parcels them for IPC;
 * a static map filled once from values() converts ids back to constants, returning null for ids it
 * lacks, such as 3.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum VRDeviceType implements Parcelable {

    /** Unknown **/
    VRDeviceType_Invalid(0),

    /** Head Mounted Display **/
    VRDeviceType_HMD(1),

    /** Controller **/
    VRDeviceType_Controller(2),

    /** Reserved **/
    VRDeviceType_ExternalTracker(4),

    /** Other tracked hardware **/
    VRDeviceType_Other(1024);



    private static Map<Integer, VRDeviceType> map = new HashMap<Integer, VRDeviceType>();
    static {
        for (VRDeviceType value : VRDeviceType.values()) {
            map.put(value.id, value);
        }
    }

    private final int id;
    VRDeviceType(int numb) { this.id = numb; }
    public int getValue() { return id; }

    public static VRDeviceType intToEnum(int numb) { return map.get(numb); }

    public static boolean contains(int numb) { return map.containsKey(numb);}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds the ordinal, not the id: VRDeviceType_Other writes 4 although
        // getValue() gives 1024, and createFromParcel indexes values()[4] to get it back; any int
        // outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<VRDeviceType> CREATOR = new Creator<VRDeviceType>() {
        @Override
        public VRDeviceType createFromParcel(Parcel in) {
            return VRDeviceType.values()[in.readInt()];
        }

        @Override
        public VRDeviceType[] newArray(int size) {
            return new VRDeviceType[size];
        }
    };


}
