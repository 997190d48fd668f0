/*
 * Holds three flags from a validation: whether it succeeded, whether an external display is
 * present, and whether to dim the screen. No setters change the flags after construction. Each
 * flag is parceled as one byte, 1 for true and 0 for false, and the private parcel constructor
 * reads them back in the same order.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;

public class VRValidationResult implements Parcelable {
    
    private boolean mSuccess;
    private boolean mHasExternalDisplay;
    private boolean mDimScreen;
    
    @Override
    public int describeContents() { 
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (mSuccess ? 1 : 0));
        out.writeByte((byte) (mHasExternalDisplay ? 1 : 0));
        out.writeByte((byte) (mDimScreen ? 1 : 0));
    }
        
    public VRValidationResult(boolean isSuccess, boolean hasExternalDisplay, boolean dimScreen)  {
        mSuccess = isSuccess;
        mHasExternalDisplay = hasExternalDisplay;
        mDimScreen = dimScreen;
    }
    
    public boolean getSuccess() {
        return mSuccess;
    }
    
    public boolean getHasExternalDisplay() {
        return mHasExternalDisplay;
    }
    
    public boolean getDimScreen() {
        return mDimScreen;
    }
    
    private VRValidationResult(Parcel in) {
        // Any nonzero byte reads as true, so only 0 yields false. The read order must match
        // writeToParcel: success, external display, dim screen.
        mSuccess = in.readByte() != 0;
        mHasExternalDisplay = in.readByte() != 0;
        mDimScreen = in.readByte() != 0;
    }
    
    public static final Parcelable.Creator<VRValidationResult> CREATOR
             = new Parcelable.Creator<VRValidationResult>() {

        @Override
        public VRValidationResult createFromParcel(Parcel source) {
            return new VRValidationResult(source);
        }

        @Override
        public VRValidationResult[] newArray(int size) {
            return new VRValidationResult[size];
        }        
    };
}
