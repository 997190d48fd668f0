/*
 * Lists three server run states, stop, checking and running, with codes 0 to 2, and parcels them
 * by ordinal. Because the codes equal the ordinals here, the parcel integer and getValue agree. A
 * static map serves intToEnum and contains, which return null or false for any other code.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum VRServerState implements Parcelable
{
	VRServerState_STOP(0), VRServerState_CHECKING(1), VRServerState_RUNNING(2);
	private final int state;
	private static Map<Integer, VRServerState> map = new HashMap<Integer, VRServerState>();
	static
	{
		for (VRServerState value : VRServerState.values())
		{
			map.put(value.state, value);
		}
	};

	private VRServerState(int state)
	{
		this.state = state;
	}

	public int getValue()
	{
		return state;
	}

	public static VRServerState intToEnum(int state)
	{
		return map.get(state);
	}

	public static boolean contains(int state)
	{
		return map.containsKey(state);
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

	public static final Parcelable.Creator<VRServerState> CREATOR = new Parcelable.Creator<VRServerState>()
	{
		public VRServerState createFromParcel(Parcel in)
		{
			// Indexes values() by the ordinal read from the parcel; only 0 to 2 are valid.
			return VRServerState.values()[in.readInt()];
		}

		public VRServerState[] newArray(int size)
		{
			return new VRServerState[size];
		}
	};
}
