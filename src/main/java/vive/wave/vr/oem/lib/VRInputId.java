/*
 * Maps controller and headset input identifiers to integer codes and makes them Parcelable. The
 * codes do not follow declaration order, so the code from getValue and the ordinal written to a
 * parcel differ: VRInputId_Back has code 14 but ordinal 20, as the last of twenty-one constants.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum VRInputId implements Parcelable
{
	// Declaration order defines the parcel ordinal; keep it unchanged.
	VRInputId_Invalid(-1),
	VRInputId_System(0), VRInputId_Menu(1), VRInputId_Grip(2),
	VRInputId_Volume_Up(7),
	VRInputId_Volume_Down(8),
	VRInputId_A(10),
	VRInputId_B(11),
	VRInputId_X(12),
	VRInputId_Y(13),
	VRInputId_Touchpad(16),
	VRInputId_Trigger(17),
	VRInputId_DPad_Left(3),
	VRInputId_DPad_Up(4),
	VRInputId_DPad_Right(5),
	VRInputId_DPad_Down(6),
	VRInputId_Bumper(9),
	VRInputId_Enter(15),
	VRInputId_Thumbstick(18),
	VRInputId_Parking(19),
	VRInputId_Back(14);
	
	private final int id;
	private static Map<Integer, VRInputId> map = new HashMap<Integer, VRInputId>();
	static
	{
		for (VRInputId value : VRInputId.values())
		{
			map.put(value.id, value);
		}
	};

	private VRInputId(int id)
	{
		this.id = id;
	}

	public int getValue()
	{
		return id;
	}

	/**
	 * Looks up the code, not the ordinal, in the static map. An unmapped code such as 20 yields
	 * null, and -1 yields VRInputId_Invalid.
	 */
	public static VRInputId intToEnum(int id)
	{
		return map.get(id);
	}

	public static boolean contains(int id)
	{
		return map.containsKey(id);
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Writes the ordinal rather than the code; for example, VRInputId_DPad_Left, code 3,
		// travels as 12.
		out.writeInt(ordinal());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	// Parcelable

	public static final Parcelable.Creator<VRInputId> CREATOR = new Parcelable.Creator<VRInputId>()
	{
		public VRInputId createFromParcel(Parcel in)
		{
			return VRInputId.values()[in.readInt()];
		}

		public VRInputId[] newArray(int size)
		{
			return new VRInputId[size];
		}
	};
}
