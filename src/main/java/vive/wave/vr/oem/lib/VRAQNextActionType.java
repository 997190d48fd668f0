package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Values start at 1 and jump to 100, so they differ from the ordinals the parcel carries.
 * CpuLevelUp has getValue 2 but travels as 1, and Reserved travels as 9.
 */
public enum VRAQNextActionType implements Parcelable {

    VRAQNextActionType_None(1),//no action

    VRAQNextActionType_CpuLevelUp(2),//vr runtime decide to call Perf-event to boost Cpu

    VRAQNextActionType_CpuLevelDown(3),//vr runtime decide to call Perf-event to reduce Cpu

    VRAQNextActionType_GpuLevelUp(4),//vr runtime decide to call Perf-event to boost Gpu

    VRAQNextActionType_GpuLevelDown(5),//vr runtime decide to call Perf-event to reduce Gpu

    VRAQNextActionType_FoveationUp(6),

    VRAQNextActionType_FoveationDown(7),

    VRAQNextActionType_QualityHigher(8),

    VRAQNextActionType_QualityLower(9),

    VRAQNextActionType_Reserved(100);

    private static Map<Integer, VRAQNextActionType> map = new HashMap<Integer, VRAQNextActionType>();
    static {
        for (VRAQNextActionType value : VRAQNextActionType.values()) {
            map.put(value.type, value);
        }
    }

    private final int type;
    VRAQNextActionType(int numb) { this.type = numb; }
    public int getValue() { return type; }

    /**
     * Returns null for unlisted numbers such as 0 or 10.
     */
    public static VRAQNextActionType intToEnum(int numb) { return map.get(numb); }

    public static boolean contains(int numb) { return map.containsKey(numb);}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The receiving side must decode with createFromParcel, not intToEnum, since this is the
        // ordinal.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<VRAQNextActionType> CREATOR = new Creator<VRAQNextActionType>() {
        @Override
        public VRAQNextActionType createFromParcel(Parcel in) {
            // An int outside 0..9 throws ArrayIndexOutOfBoundsException.
            return VRAQNextActionType.values()[in.readInt()];
        }

        @Override
        public VRAQNextActionType[] newArray(int size) {
            return new VRAQNextActionType[size];
        }
    };

}
