/*
 * Carries one notification's data across process boundaries as a Parcelable: key, text, owning
 * package, icon id, an optional bitmap, optional RemoteViews, a pair of progress integers, a flag
 * and an extra Bundle. The overloaded constructors each fill a subset of fields and set the rest
 * to null or 0. writeToParcel, CREATOR.createFromParcel and readFromParcel all walk the same fixed
 * field order, starting with the RemoteViews. Any field that is added or moved must change all
 * three together, or every later read shifts onto the wrong value.
 */
package vive.wave.vr.oem.notification.server;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

public class NotificationItem implements Parcelable {
    /**
     * Fields are public and read or written directly; these defaults are what callers see for any
     * field a constructor leaves out.
     */
    public String key = null;
    public String title = null;
    public String content = null;
    public String packageName = null;
    public int iconId = 0;
    public int flag = 0;
    public Bitmap largeIcon = null;
    public RemoteViews remoteViews = null;
    /**
     * Stored and parcelled as given, and no constructor checks that progress_value lies within
     * 0..progress_max, so 150 of 100 is kept unchanged.
     */
    public int progress_value = 0;
    public int progress_max = 0;
    public Bundle extra = null;

    public NotificationItem() {
    }

    /**
     * Text-only form with an extra Bundle; the bitmap, the RemoteViews and both progress values
     * stay null or 0.
     */
    public NotificationItem(String key, String title, String content, int iconId, String packageName,
            int flag, Bundle extra) {
        this.key=key;
        this.title=title;
        this.content=content;
        this.packageName=packageName;
        this.iconId=iconId;
        largeIcon = null;
        this.flag=flag;
        remoteViews = null;
        progress_value = 0;
        progress_max = 0;
        this.extra=extra;
    }

    public NotificationItem(String key, String title, String content, int iconId, String packageName,
            int flag) {
        this.key=key;
        this.title=title;
        this.content=content;
        this.packageName=packageName;
        this.iconId=iconId;
        largeIcon = null;
        this.flag=flag;
        remoteViews = null;
        progress_value = 0;
        progress_max = 0;
        extra=null;
    }

    public NotificationItem(String key, String title, String content, int iconId, Bitmap largeIcon,
            String packageName, int flag) {
        this.key=key;
        this.title=title;
        this.content=content;
        this.packageName=packageName;
        this.iconId=iconId;
        this.largeIcon = largeIcon;
        this.flag=flag;
        remoteViews = null;
        progress_value = 0;
        progress_max = 0;
        extra=null;
    }

    /**
     * The progress pair comes before packageName and flag in the arguments, which is not the order
     * used in the parcel.
     */
    public NotificationItem(String key, String title, String content, int iconId,
            Bitmap largeIcon, int progress_value, int progress_max, String packageName, int flag) {
        this.key=key;
        this.title=title;
        this.content=content;
        this.packageName=packageName;
        this.iconId=iconId;
        this.largeIcon = largeIcon;
        this.flag=flag;
        this.progress_value = progress_value;
        this.progress_max = progress_max;
        remoteViews = null;
        extra=null;
    }

    /**
     * Custom-view form: only key, flag and the RemoteViews are kept, while title, content,
     * packageName and iconId are cleared.
     */
    public NotificationItem(String key, RemoteViews rv, int flag) {
        this.key=key;
        this.title=null;
        this.content=null;
        this.packageName=null;
        this.iconId=0;
        largeIcon = null;
        this.flag=flag;
        remoteViews=rv;
        progress_value = 0;
        progress_max = 0;
        extra=null;
    }

    public NotificationItem(String key, String title, String content, int iconId,
            Bitmap largeIcon, RemoteViews rvs, int progress_value, int progress_max,
            String packageName, int flag) {
        this.key=key;
        this.title=title;
        this.content=content;
        this.packageName=packageName;
        this.iconId=iconId;
        this.largeIcon = largeIcon;
        this.flag=flag;
        this.progress_value = progress_value;
        this.progress_max = progress_max;
        remoteViews=rvs;
        extra=null;
    }

    /**
     * Full constructor that createFromParcel relies on; it assigns references, so the Bitmap,
     * RemoteViews and Bundle are shared with the caller rather than duplicated.
     */
    public NotificationItem(String key, String title, String content, int iconId,
            Bitmap largeIcon, RemoteViews rvs, int progress_value, int progress_max,
            String packageName, int flag, Bundle extra) {
        this.key=key;
        this.title=title;
        this.content=content;
        this.packageName=packageName;
        this.iconId=iconId;
        this.largeIcon = largeIcon;
        this.flag=flag;
        this.progress_value = progress_value;
        this.progress_max = progress_max;
        remoteViews=rvs;
        this.extra=extra;
    }

    public static final Parcelable.Creator<NotificationItem> CREATOR =
            new Creator<NotificationItem>() {

        @Override
        public NotificationItem createFromParcel(Parcel source) {

            // Reads must follow writeToParcel exactly: the RemoteViews first, then the four
            // strings, iconId, the bitmap, the progress pair, flag and finally the Bundle.
            RemoteViews rvs = source.readParcelable(RemoteViews.class
                    .getClassLoader());
            String key = source.readString();
            String title = source.readString();
            String content = source.readString();
            String packageName = source.readString();
            int iconId = source.readInt();
            Bitmap largeIcon = source.readParcelable(Bitmap.class
                    .getClassLoader());
            int progress_value = source.readInt();
            int progress_max = source.readInt();
            int flag = source.readInt();
            Bundle extra =  source.readBundle();

            // Values go in constructor order rather than read order, so rvs is the sixth argument
            // and packageName the ninth.
            return new NotificationItem(key, title, content, iconId, largeIcon, rvs,
                    progress_value, progress_max, packageName, flag, extra);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };


    @Override
    public int describeContents() {
        // No file descriptors are declared among this object's contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null RemoteViews, string or bitmap is written as a null marker that the matching read
        // turns back into null, so optional fields survive the round trip.
        dest.writeParcelable(remoteViews, flags);
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(packageName);
        dest.writeInt(iconId);
        dest.writeParcelable(largeIcon, flags);
        dest.writeInt(progress_value);
        dest.writeInt(progress_max);
        dest.writeInt(flag);
        dest.writeBundle(extra);
    }

    /**
     * Refills an existing instance in place, using the same order as createFromParcel; every field
     * is overwritten, including with null.
     */
    public void readFromParcel(Parcel in) {
        remoteViews = in.readParcelable(RemoteViews.class.getClassLoader());
        key = in.readString();
        title = in.readString();
        content = in.readString();
        packageName = in.readString();
        iconId = in.readInt();
        largeIcon = in.readParcelable(Bitmap.class.getClassLoader());
        progress_value = in.readInt();
        progress_max = in.readInt();
        flag = in.readInt();
        extra = in.readBundle();
    }
}
