/*
 * Holds one reminder's title, content and creation time as strings and lets Android pass it
 * between components as a Parcel. writeToParcel writes the three strings, the protected
 * constructor reads them back in the same order, and CREATOR calls that constructor to rebuild
 * single instances and arrays.
 */
package com.vellatra.sq.data.models.go;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification pushed to the user.
 */
public class RemindNotification implements Parcelable {
    private String title;
    private String content;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.create_time);
    }

    public RemindNotification() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them. Swapping two reads would silently
     * put, say, the content into title.
     */
    protected RemindNotification(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.create_time = in.readString();
    }

    public static final Creator<RemindNotification> CREATOR = new Creator<RemindNotification>() {
        @Override
        public RemindNotification createFromParcel(Parcel source) {
            return new RemindNotification(source);
        }

        @Override
        public RemindNotification[] newArray(int size) {
            return new RemindNotification[size];
        }
    };
}
