/*
 * Holds a system notice's name, text and creation time, and lets the notice travel in a Parcel.
 * Only getters are public, so the object is read-only once built.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system reminder.
 */
public class RemindSystem implements Parcelable {
    private String name;
    private String content;
    private int create_time;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getCreate_time() {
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
        // Two strings come first, then one int. The Parcel constructor reads the same three values
        // back in this order, and a null name or content is restored as null.
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeInt(this.create_time);
    }

    public RemindSystem() {
    }

    protected RemindSystem(Parcel in) {
        this.name = in.readString();
        this.content = in.readString();
        this.create_time = in.readInt();
    }

    public static final Creator<RemindSystem> CREATOR = new Creator<RemindSystem>() {
        @Override
        public RemindSystem createFromParcel(Parcel source) {
            return new RemindSystem(source);
        }

        @Override
        public RemindSystem[] newArray(int size) {
            return new RemindSystem[size];
        }
    };
}
