/*
 * Names four interaction modes with codes 1 to 4 and lets them cross process boundaries as
 * Parcelables. A static map from code to constant serves intToEnum and contains. The parcel form
 * is the ordinal, which for these four is always one less than the code, so SystemDefault travels
 * as 0 and Hand as 3.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum VRInteractionMode implements Parcelable {
    VRInteractionMode_SystemDefault(1),
    VRInteractionMode_Gaze(2),
    VRInteractionMode_Controller(3),
    VRInteractionMode_Hand(4);

    private final int mode;
    private static Map<Integer, VRInteractionMode> map = new HashMap<Integer, VRInteractionMode>();

    static {
        for (VRInteractionMode m : VRInteractionMode.values()) {
            map.put(m.mode, m);
        }
    }

    ;

    VRInteractionMode(int mode) {
        this.mode = mode;
    }

    public int getValue() {
        return mode;
    }

    /**
     * Returns null for any code outside 1 to 4, since the map holds only those keys.
     */
    public static VRInteractionMode intToEnum(int mode) {
        return map.get(mode);
    }

    public static boolean contains(int mode) {
        return map.containsKey(mode);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VRInteractionMode> CREATOR = new Parcelable.Creator<VRInteractionMode>() {
        public VRInteractionMode createFromParcel(Parcel in) {
            // Reads back an ordinal; an integer outside 0 to 3 makes the array index throw.
            return VRInteractionMode.values()[in.readInt()];
        }

        public VRInteractionMode[] newArray(int size) {
            return new VRInteractionMode[size];
        }
    };
}
