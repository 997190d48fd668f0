/*
 * Maps recenter targets to fixed integer codes and lets them cross process boundaries as
 * Parcelables; a static lookup table built once from values() turns codes back into constants.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum RecenterType implements Parcelable {

    /** HMD, Controller and other tracked devices */
    RecenterType_All(0),
    /** Recenter HMD */
    RecenterType_HMD(1),
    /** Recenter Controller */
    RecenterType_Controller(2);

    private static Map<Integer, RecenterType> map = new HashMap<Integer, RecenterType>();
    static {
        for (RecenterType value : RecenterType.values()) {
            // Keys are the constructor codes 0, 1 and 2, so intToEnum(2) yields
            // RecenterType_Controller and any unlisted code yields null.
            map.put(value.type, value);
        }
    }

    private final int type;
    RecenterType(int numb) { this.type = numb; }
    public int getValue() { return type; }

    public static RecenterType intToEnum(int numb) { return map.get(numb); }

    public static boolean contains(int numb) { return map.containsKey(numb);}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries the ordinal, read back as an index into values(); here every ordinal
        // matches its code.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<RecenterType> CREATOR = new Creator<RecenterType>() {
        @Override
        public RecenterType createFromParcel(Parcel in) {
            return RecenterType.values()[in.readInt()];
        }

        @Override
        public RecenterType[] newArray(int size) {
            return new RecenterType[size];
        }
    };

}
