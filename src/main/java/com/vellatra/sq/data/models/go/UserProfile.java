/*
 * Carries a user's numeric id, username and avatar, and makes them Parcelable. writeToParcel
 * writes id as an int and then the two strings, the protected constructor reads them back in that
 * order, and CREATOR wraps that constructor for unparceling.
 */
package com.vellatra.sq.data.models.go;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the go host sends it.
 */
public class UserProfile implements Parcelable {
    private int id;
    private String username;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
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
        dest.writeInt(this.id);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
    }

    public UserProfile() {
    }

    /**
     * The int has to be read first because it was written first. Reading a string here would
     * misalign every later field.
     */
    protected UserProfile(Parcel in) {
        this.id = in.readInt();
        this.username = in.readString();
        this.avatar = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
