/*
 * Holds a category of the go host: its id, name, cover, description, follower count and whether
 * the user follows it, and lets it be passed in a Parcel. Only the follow flag can change, through
 * setIs_follow.
 */
package com.vellatra.sq.data.models.go;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the go host: name, cover, description, how many follow it and whether the
 * user does.
 */
public class Category implements Parcelable {
    private int id;
    private String name;
    private String cover;
    private String description;
    private int number_count;
    private boolean is_follow;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public int getNumber_count() {
        return number_count;
    }

    public boolean getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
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
        // Six values are written in the order int, three strings, int, byte, and the Parcel
        // constructor reads them back in that same order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.description);
        dest.writeInt(this.number_count);
        // The boolean is stored as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.is_follow ? (byte) 1 : (byte) 0);
    }

    public Category() {
    }

    protected Category(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.cover = in.readString();
        this.description = in.readString();
        this.number_count = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1 that writeToParcel writes for a
        // followed category.
        this.is_follow = in.readByte() != 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
