/*
 * Carries six public fields, five strings and an int, as a Parcelable so items can travel through
 * the Binder callbacks. writeToParcel, CREATOR.createFromParcel and readFromParcel handle the
 * fields in one fixed order, so a change to that order or to the field set must be made in all
 * three.
 */
package com.htc.vr.ime.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class IMEServiceItem implements Parcelable {
    public String name;
    public int icon;
    public String version;
    public String packageName;
    public String serviceName;
    public String settingName;

    /**
     * Rebuilds an item by reading the fields in the order writeToParcel wrote them; newArray lets
     * createTypedArray allocate the result array.
     */
    public static final Parcelable.Creator<IMEServiceItem> CREATOR = new Creator<IMEServiceItem>() {
        @Override
        public IMEServiceItem createFromParcel(Parcel source) {
            String name = source.readString();
            int icon = source.readInt();
            String version = source.readString();
            String pkg = source.readString();
            String srv = source.readString();
            String sett = source.readString();
            return new IMEServiceItem(name, icon, version, pkg, srv, sett);
        }

        @Override
        public IMEServiceItem[] newArray(int size) {
            return new IMEServiceItem[size];
        }
    };

    /**
     * Leaves every string null and icon at 0, and readFromParcel can fill them in afterwards.
     */
    public IMEServiceItem() {
        this.name = null;
        this.icon = 0;
        this.version = null;
        this.packageName = null;
        this.serviceName = null;
        this.settingName = null;
    }

    public IMEServiceItem(String name, int icon, String version, String pkg, String srv, String sett) {
        this.name = name;
        this.icon = icon;
        this.version = version;
        this.packageName = pkg;
        this.serviceName = srv;
        this.settingName = sett;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed: Parcel records them, and readString returns null on the
        // receiving side.
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeString(this.version);
        dest.writeString(this.packageName);
        dest.writeString(this.serviceName);
        dest.writeString(this.settingName);
    }

    /**
     * Overwrites all six fields in write order, so the parcel must be positioned at the start of
     * one item's data.
     */
    public void readFromParcel(Parcel in) {
        this.name = in.readString();
        this.icon = in.readInt();
        this.version = in.readString();
        this.packageName = in.readString();
        this.serviceName = in.readString();
        this.settingName = in.readString();
    }
}
