/*
 * Enumerates three gaze trigger kinds, each tied to an integer code, and lets them travel through
 * an Android Parcel. A static map built once at class load turns a code back into a constant for
 * intToEnum and contains. Parceling writes and reads the declaration position (ordinal) rather
 * than the code.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum VRGazeTriggerType implements Parcelable
{
	VRGazeTriggerType_Timeout(1), VRGazeTriggerType_Button(2), VRGazeTriggerType_TimeoutButton(3);
	private final int type;
	private static Map<Integer, VRGazeTriggerType> map = new HashMap<Integer, VRGazeTriggerType>();
	static
	{
		for (VRGazeTriggerType value : VRGazeTriggerType.values())
		{
			map.put(value.type, value);
		}
	};

	private VRGazeTriggerType(int type)
	{
		this.type = type;
	}

	public int getValue()
	{
		return type;
	}

	public static VRGazeTriggerType intToEnum(int type)
	{
		return map.get(type);
	}

	public static boolean contains(int type)
	{
		return map.containsKey(type);
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(ordinal());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	// Parcelable

	public static final Parcelable.Creator<VRGazeTriggerType> CREATOR = new Parcelable.Creator<VRGazeTriggerType>()
	{
		public VRGazeTriggerType createFromParcel(Parcel in)
		{
			// Indexes values() with the integer read, so it expects the ordinal written by
			// writeToParcel. For example, VRGazeTriggerType_TimeoutButton has code 3 but travels
			// as 2.
			return VRGazeTriggerType.values()[in.readInt()];
		}

		public VRGazeTriggerType[] newArray(int size)
		{
			return new VRGazeTriggerType[size];
		}
	};
}
