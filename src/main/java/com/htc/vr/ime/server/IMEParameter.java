/*
 * Holds the settings for one keyboard request as a Parcelable value: identity, type and mode,
 * existing text with cursor and selection, two pose arrays, size, shadow, locale, title, a button
 * id, and two extra fields. The overloaded constructors differ only in which fields they accept;
 * every omitted field is set to 0 or null, and the shortest ones also pick a mode constant from
 * IMEServiceSetting. writeToParcel writes all seventeen fields in one fixed order. Both the Parcel
 * constructor and readFromParcel read them back in exactly that order, so adding, removing or
 * moving a field means changing all three together. CREATOR lets Android rebuild an instance from
 * a Parcel through the protected constructor.
 */
package com.htc.vr.ime.server;

import android.os.Parcel;
import android.os.Parcelable;

public class IMEParameter implements Parcelable {
    public  int id;
    public  int type;
    public  int mode;
    /**
     * The String fields may be null; Parcel writeString and readString carry null through
     * unchanged.
     */
    public  String exist;
    public  int cursor;
    public  int selectStart;
    public  int selectEnd;
    /**
     * The pose arrays may be null: writeDoubleArray records the length first, and
     * createDoubleArray returns null when it reads the null marker, so a null array comes back as
     * null rather than empty.
     */
    public  double pos [];
    public  double rot [];
    public  int width;
    public  int height;
    public  int shadow;
    public  String locale;
    public  String title;
    public  int buttonId;
    public  int extraInt;
    public  String extraString;

    /**
     * Argument order differs from parcel order here, because extraInt and extraString come before
     * buttonId while the parcel writes buttonId first; named arguments don't exist in Java, so
     * swapped int arguments compile silently.
     */
    public IMEParameter(int id, int type, int mode, String exist, int cursor, int selectStart, int selectEnd, double[] pos, double[] rot, int width,
            int height, int shadow, String locale, String title, int extraInt, String extraString, int buttonId) {
        this.id = id;
        this.type = type;
        this.mode = mode;
        this.exist = exist;
        this.cursor = cursor;
        this.selectStart = selectStart;
        this.selectEnd = selectEnd;
        this.pos = pos;
        this.rot = rot;
        this.width = width;
        this.height = height;
        this.shadow = shadow;
        this.locale = locale;
        this.title = title;
        this.buttonId = buttonId;
        this.extraInt = extraInt;
        this.extraString = extraString;
    }

    /**
     * Same as the full constructor without the extras, so extraInt is 0 and extraString is null.
     */
    public IMEParameter(int id, int type, int mode, String exist, int cursor, int selectStart, int selectEnd, double[] pos, double[] rot, int width,
            int height, int shadow, String locale, String title, int buttonId) {
        this.id = id;
        this.type = type;
        this.mode = mode;
        this.exist = exist;
        this.cursor = cursor;
        this.selectStart = selectStart;
        this.selectEnd = selectEnd;
        this.pos = pos;
        this.rot = rot;
        this.width = width;
        this.height = height;
        this.shadow = shadow;
        this.locale = locale;
        this.title = title;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * No selection is given, so selectStart and selectEnd are both 0.
     */
    public IMEParameter(int id, int type, int mode, String exist, int cursor, double[] pos, double[] rot, int width,
            int height, int shadow, String locale, String title, int buttonId) {
        this.id = id;
        this.type = type;
        this.mode = mode;
        this.exist = exist;
        this.cursor = cursor;
        this.selectStart = 0;
        this.selectEnd = 0;
        this.pos = pos;
        this.rot = rot;
        this.width = width;
        this.height = height;
        this.shadow = shadow;
        this.locale = locale;
        this.title = title;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * No existing text is given, so exist is null and cursor, selectStart and selectEnd are 0.
     */
    public IMEParameter(int id, int type, int mode, double[] pos, double[] rot, int width,
            int height, int shadow, String locale, String title, int buttonId) {
        this.id = id;
        this.type = type;
        this.mode = mode;
        this.exist = null;
        this.cursor = 0;
        this.selectStart = 0;
        this.selectEnd = 0;
        this.pos = pos;
        this.rot = rot;
        this.width = width;
        this.height = height;
        this.shadow = shadow;
        this.locale = locale;
        this.title = title;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * Also drops locale and title, leaving both null.
     */
    public IMEParameter(int id, int type, int mode, double[] pos, double[] rot, int width,
            int height, int shadow, int buttonId) {
        this.id = id;
        this.type = type;
        this.mode = mode;
        this.exist = null;
        this.cursor = 0;
        this.selectStart = 0;
        this.selectEnd = 0;
        this.pos = pos;
        this.rot = rot;
        this.width = width;
        this.height = height;
        this.shadow = shadow;
        this.locale = null;
        this.title = null;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * Sets mode to MODE_FLAG_DYNAMIC_MOTION (3); every field except mode and buttonId ends up 0 or
     * null, including pos and rot.
     */
    public IMEParameter(double[] pos, int buttonId) {
        this.id = 0;
        this.type= 0;
        this.mode = IMEServiceSetting.MODE_FLAG_DYNAMIC_MOTION;
        this.exist = null;
        this.cursor = 0;
        this.selectStart = 0;
        this.selectEnd = 0;
        this.pos = null;
        this.rot = null;
        this.width = 0;
        this.height = 0;
        this.shadow = 0;
        this.locale = null;
        this.title = null;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * Like the constructor above, but keeps locale.
     */
    public IMEParameter(double[] pos, String locale, int buttonId) {
        this.id = 0;
        this.type= 0;
        this.mode = IMEServiceSetting.MODE_FLAG_DYNAMIC_MOTION;
        this.exist = null;
        this.cursor = 0;
        this.selectStart = 0;
        this.selectEnd = 0;
        this.pos = null;
        this.rot = null;
        this.width = 0;
        this.height = 0;
        this.shadow = 0;
        this.locale = locale;
        this.title = null;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * Sets mode to MODE_FLAG_FIX_MOTION (2) and keeps only locale and buttonId.
     */
    public IMEParameter(String locale, int buttonId) {
        this.id = 0;
        this.type= 0;
        this.mode = IMEServiceSetting.MODE_FLAG_FIX_MOTION;
        this.exist = null;
        this.cursor = 0;
        this.selectStart = 0;
        this.selectEnd = 0;
        this.pos = null;
        this.rot = null;
        this.width = 0;
        this.height = 0;
        this.shadow = 0;
        this.locale = locale;
        this.title = null;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * Fixed-motion mode with only buttonId set; everything else is 0 or null.
     */
    public IMEParameter(int buttonId) {
        this.id = 0;
        this.type= 0;
        this.mode = IMEServiceSetting.MODE_FLAG_FIX_MOTION;
        this.exist = null;
        this.cursor = 0;
        this.selectStart = 0;
        this.selectEnd = 0;
        this.pos = null;
        this.rot = null;
        this.width = 0;
        this.height = 0;
        this.shadow = 0;
        this.locale = null;
        this.title = null;
        this.buttonId = buttonId;
        this.extraInt = 0;
        this.extraString = null;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so a Parcel written by
     * writeToParcel rebuilds an identical object.
     */
    protected IMEParameter(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        mode = in.readInt();
        exist = in.readString();
        cursor = in.readInt();
        selectStart = in.readInt();
        selectEnd = in.readInt();
        pos = in.createDoubleArray();
        rot = in.createDoubleArray();
        width = in.readInt();
        height = in.readInt();
        shadow = in.readInt();
        locale = in.readString();
        title = in.readString();
        buttonId = in.readInt();
        extraInt = in.readInt();
        extraString = in.readString();
    }

    /**
     * Refills an existing instance in place with the same read order as the Parcel constructor,
     * overwriting every field.
     */
    public void readFromParcel(Parcel in){
        id = in.readInt();
        type = in.readInt();
        mode = in.readInt();
        exist = in.readString();
        cursor = in.readInt();
        selectStart = in.readInt();
        selectEnd = in.readInt();
        pos = in.createDoubleArray();
        rot = in.createDoubleArray();
        width = in.readInt();
        height = in.readInt();
        shadow = in.readInt();
        locale = in.readString();
        title = in.readString();
        buttonId = in.readInt();
        extraInt = in.readInt();
        extraString = in.readString();
    }

    /**
     * This write order is the wire format shared with both readers; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(mode);
        dest.writeString(exist);
        dest.writeInt(cursor);
        dest.writeInt(selectStart);
        dest.writeInt(selectEnd);
        dest.writeDoubleArray(pos);
        dest.writeDoubleArray(rot);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(shadow);
        dest.writeString(locale);
        dest.writeString(title);
        dest.writeInt(buttonId);
        dest.writeInt(extraInt);
        dest.writeString(extraString);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR; newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Creator<IMEParameter> CREATOR = new Creator<IMEParameter>() {
        @Override
        public IMEParameter createFromParcel(Parcel in) {
            return new IMEParameter(in);
        }

        @Override
        public IMEParameter[] newArray(int size) {
            return new IMEParameter[size];
        }
    };
}
