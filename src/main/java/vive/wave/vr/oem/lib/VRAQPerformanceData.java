/*
 * Holds one snapshot of CPU and GPU usage and levels, submit and refresh rates, a GPU-bound flag,
 * a free-form string and a foveation level, and moves it between processes as a Parcelable. Fields
 * are set once, by the public constructor or by the private Parcel constructor that CREATOR calls,
 * and are read back only through getters.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

public class VRAQPerformanceData implements Parcelable {
    private int mCpuUsage;
    private int mGpuUsage;
    private int mCpuLevel;
    private int mGpuLevel;
    private int mSubmitFps;
    private int mRefreshRate;
    private boolean mIsGpuBound;
    private String mIntent;
    private int mFoveationLevel;

    public VRAQPerformanceData(int cpu_usage, int gpu_usage, int cpu_level, int gpu_level, int submit_fps, int refresh_rate, boolean is_gpu_bound, String intent, int foveation_level) {
        mCpuUsage = cpu_usage;
        mGpuUsage = gpu_usage;
        mCpuLevel = cpu_level;
        mGpuLevel = gpu_level;
        mSubmitFps = submit_fps;
        mRefreshRate = refresh_rate;
        mIsGpuBound = is_gpu_bound;
        mIntent = intent;
        mFoveationLevel = foveation_level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor must read the same nine
        // values in this same order, so adding or reordering a field means changing both methods
        // together.
        dest.writeInt(this.mCpuUsage);
        dest.writeInt(this.mGpuUsage);
        dest.writeInt(this.mCpuLevel);
        dest.writeInt(this.mGpuLevel);
        dest.writeInt(this.mSubmitFps);
        dest.writeInt(this.mRefreshRate);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.mIsGpuBound ? (byte) 1 : (byte) 0);
        dest.writeString(this.mIntent);
        dest.writeInt(this.mFoveationLevel);
    }

    private VRAQPerformanceData(Parcel in) {
        this.mCpuUsage = in.readInt();
        this.mGpuUsage = in.readInt();
        this.mCpuLevel = in.readInt();
        this.mGpuLevel = in.readInt();
        this.mSubmitFps = in.readInt();
        this.mRefreshRate = in.readInt();
        this.mIsGpuBound = in.readByte() != 0;
        // If the writer stored a null string, readString returns null, so getIntent can return
        // null.
        this.mIntent = in.readString();
        this.mFoveationLevel = in.readInt();
    }

    public int getCpuUsage() {
        return mCpuUsage;
    }
    public int getGpuUsage() {
        return mGpuUsage;
    }
    public int getCpuLevel() {
        return mCpuLevel;
    }
    public int getGpuLevel() {
        return mGpuLevel;
    }
    public int getSubmitFps() {
        return mSubmitFps;
    }
    public int getRefreshRate() {
        return mRefreshRate;
    }
    public boolean getIsGpuBound() {
        return mIsGpuBound;
    }
    public String getIntent(){
        return mIntent;
    }
    public int getFoveationLevel() {
        return mFoveationLevel;
    }

    /**
     * The Parcel framework calls this to rebuild instances; newArray only allocates an empty typed
     * array of the requested size.
     */
    public static final Parcelable.Creator<VRAQPerformanceData> CREATOR = new Parcelable.Creator<VRAQPerformanceData>() {
        @Override
        public VRAQPerformanceData createFromParcel(Parcel source) {
            return new VRAQPerformanceData(source);
        }

        @Override
        public VRAQPerformanceData[] newArray(int size) {
            return new VRAQPerformanceData[size];
        }
    };
}
