/*
 * Wraps a single int, dbi, and lets it travel in a Parcel, either alone or nested inside a
 * UserProfile.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra numbers of a profile.
 */
public class UserAttributes implements Parcelable {
    private int dbi;

    public int getDbi() {
        return dbi;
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
        // This one int is the whole parcel payload, and the Parcel constructor reads exactly one
        // int back. UserProfile nests this object with writeParcelable.
        dest.writeInt(this.dbi);
    }

    public UserAttributes() {
    }

    protected UserAttributes(Parcel in) {
        this.dbi = in.readInt();
    }

    public static final Creator<UserAttributes> CREATOR = new Creator<UserAttributes>() {
        @Override
        public UserAttributes createFromParcel(Parcel source) {
            return new UserAttributes(source);
        }

        @Override
        public UserAttributes[] newArray(int size) {
            return new UserAttributes[size];
        }
    };
}
