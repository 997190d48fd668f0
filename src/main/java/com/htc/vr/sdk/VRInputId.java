/*
 * Gives each controller input an integer id and, separately, a one-bit flag, so a set of inputs
 * can be packed into one int mask and expanded back. The static block fills a lookup map from id
 * to constant, which intToEnum and contains query. getInputIdFlag supplies the bit for one
 * constant, containInputIdFlag tests a mask against it, and getInputIdsFromFlags runs that test
 * for each flagged input. Parcelling sends the ordinal, not the id.
 */
package com.htc.vr.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VR Input Identifier
 */
@Deprecated
public enum VRInputId implements Parcelable{
    System(0),
    Menu(1),
    Grip(2),
    @Deprecated
    VRInputId_Volume_Up(7),
    @Deprecated
    VRInputId_Volume_Down(8),
    Bumper(9),
    Touchpad(16),
    Trigger(17);

    private static final String TAG = "VRInputId";
    private final int id;
    /**
     * Filled once from values() by the static block; the ids are distinct, so no entry overwrites
     * another, and intToEnum returns null for an id that is not listed.
     */
    private static Map<Integer, VRInputId> map = new HashMap<Integer, VRInputId>();

    static {
        for (VRInputId id : VRInputId.values()) {
            map.put(id.id, id);
        }
    }

    VRInputId(int inputId) {
        id = inputId;
    }

    /**
     * To transform the input id value
     *
     * @return input id value
     */
    public int getValue() {
        return id;
    }

    /**
     * To get the input id from an integer
     *
     * @param value enum type value
     * @return input id
     */
    public static VRInputId intToEnum(int value) {
        return map.get(value);
    }

    /**
     * To check whether the map includes the given input id
     *
     * @param value enum type value
     * @return true if it exists
     */
    public static boolean contains(int value) {
        return map.containsKey(value);
    }

    /**
     * Android api
     *
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the ordinal rather than the id, so both ends must declare the constants in the
        // same order.
        out.writeInt(ordinal());
    }

    /**
     * Android api
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android api
     */
    public static final Creator<VRInputId> CREATOR = new Creator<VRInputId>() {
        @Override
        public VRInputId createFromParcel(Parcel in) {
            // Reverses writeToParcel by indexing values() with the ordinal; a value outside 0..7
            // throws ArrayIndexOutOfBoundsException.
            return VRInputId.values()[in.readInt()];
        }

        @Override
        public VRInputId[] newArray(int size) {
            return new VRInputId[size];
        }
    };

    /**
     * Flag bits do not follow the ids: Bumper has id 9 but flag 1 << 6 = 64, and Menu has id 1 and
     * flag 1.
     */
    public static final int MenuFlag = 1;
    public static final int GripFlag = 1 << 1;
    public static final int VRInputId_Volume_UpFlag = 1 << 2;
    public static final int VRInputId_Volume_DownFlag = 1 << 3;
    public static final int TouchpadFlag = 1 << 4;
    public static final int TriggerFlag = 1 << 5;
    public static final int BumperFlag = 1 << 6;
    public static final int DefaultFlag = TouchpadFlag | TriggerFlag;
    /**
     * Sets every one of the seven flag bits, so it equals 127.
     */
    public static final int MaxFlag = MenuFlag | GripFlag | VRInputId_Volume_UpFlag | VRInputId_Volume_DownFlag |
            TouchpadFlag | TriggerFlag | BumperFlag;

    public static int getInputIdFlag(VRInputId id)
    {
        int flag = 0;

        switch (id) {
            case Menu :
                flag = MenuFlag;
                break;
            case Grip :
                flag = GripFlag;
                break;
            case VRInputId_Volume_Up :
                flag = VRInputId_Volume_UpFlag;
                break;
            case VRInputId_Volume_Down :
                flag = VRInputId_Volume_DownFlag;
                break;
            case Touchpad :
                flag = TouchpadFlag;
                break;
            case Trigger :
                flag = TriggerFlag;
                break;
            case Bumper :
                flag = BumperFlag;
                break;
            // System has no case of its own and lands here, so its flag is DefaultFlag (16 | 32 =
            // 48).
            default :
                flag = DefaultFlag;
        }
        return flag;
    }

    public static boolean containInputIdFlag(int inputFlag, VRInputId id)
    {
        int flag = getInputIdFlag(id);
        // True if any bit of the flag is set; for example, mask 64 with Bumper gives 64 & 64 = 64,
        // so true.
        return (inputFlag & flag) != 0;
    }

    /**
     * The list follows the order of the checks below, not the bit order, and never includes
     * System; mask 48 gives [Touchpad, Trigger], and mask 0 gives an empty list.
     */
    public static List<VRInputId> getInputIdsFromFlags(int inputFlags)
    {
        List<VRInputId> idList = new ArrayList<VRInputId>();

        if (containInputIdFlag(inputFlags, VRInputId.Menu)) {
            idList.add(VRInputId.Menu);
        }
        if (containInputIdFlag(inputFlags, VRInputId.Grip)) {
            idList.add(VRInputId.Grip);
        }
        if (containInputIdFlag(inputFlags, VRInputId.VRInputId_Volume_Up)) {
            idList.add(VRInputId.VRInputId_Volume_Up);
        }
        if (containInputIdFlag(inputFlags, VRInputId.VRInputId_Volume_Down)) {
            idList.add(VRInputId.VRInputId_Volume_Down);
        }
        if (containInputIdFlag(inputFlags, VRInputId.Touchpad)) {
            idList.add(VRInputId.Touchpad);
        }
        if (containInputIdFlag(inputFlags, VRInputId.Trigger)) {
            idList.add(VRInputId.Trigger);
        }
        if (containInputIdFlag(inputFlags, VRInputId.Bumper)) {
            idList.add(VRInputId.Bumper);
        }

        return idList;
    }
}
