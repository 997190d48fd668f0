/*
 * Lists external tracker kinds with ids 0 to 3 and carries them across processes as Parcelables;
 * intToEnum and contains look ids up in a map filled once in the static block.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum VRExternalTrackerType implements Parcelable {

    /**TrackerType = Invalid*/
    VRExternalTrackerType_Invalid(0),//TrackerType = Invalid

    VRExternalTrackerType_Observer(1),//TrackerType = Observer

    VRExternalTrackerType_HMD(2),//TrackerType = HMD

    VRExternalTrackerType_Controller(3);//TrackerType = Controller


    private static Map<Integer, VRExternalTrackerType> map = new HashMap<Integer, VRExternalTrackerType>();
    static {
        for (VRExternalTrackerType value : VRExternalTrackerType.values()) {
            // Each id is unique, so no later constant overwrites an earlier one; intToEnum(5)
            // returns null and contains(5) returns false.
            map.put(value.id, value);
        }
    }

    private final int id;
    VRExternalTrackerType(int numb) { this.id = numb; }
    public int getValue() { return id; }

    public static VRExternalTrackerType intToEnum(int numb) { return map.get(numb); }

    public static boolean contains(int numb) { return map.containsKey(numb);}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, and createFromParcel reads it back as an index into
        // values(); since ids here equal ordinals, the parcelled int also equals getValue().
        dest.writeInt(this.ordinal());
    }

    public static final Creator<VRExternalTrackerType> CREATOR = new Creator<VRExternalTrackerType>() {
        @Override
        public VRExternalTrackerType createFromParcel(Parcel in) {
            return VRExternalTrackerType.values()[in.readInt()];
        }

        @Override
        public VRExternalTrackerType[] newArray(int size) {
            return new VRExternalTrackerType[size];
        }
    };

}
