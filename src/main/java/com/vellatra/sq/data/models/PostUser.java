/*
 * Carries the author fields of a post or reply through plain getters and setters, and lets the
 * author be passed in a Parcel. writeToParcel and the protected constructor handle the five fields
 * as one int, three strings and one int, in that order.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a post or reply, as the server sends it inside a post (and stored in
 * the user_* columns of posts).
 */
public class PostUser implements Parcelable {
    private int id;
    private String uuid;
    private String username;
    private String avatar;
    private int fansCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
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
        // Parcel values carry no names, so a reader that skipped or reordered any of these writes
        // would take the uuid as the username, and so on down the line.
        dest.writeInt(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeInt(this.fansCount);
    }

    public PostUser() {
    }

    protected PostUser(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.username = in.readString();
        this.avatar = in.readString();
        this.fansCount = in.readInt();
    }

    public static final Creator<PostUser> CREATOR = new Creator<PostUser>() {
        @Override
        public PostUser createFromParcel(Parcel source) {
            // Parcel readers such as readParcelable call this, for instance when the ReplyContent
            // Parcel constructor reads its owner.
            return new PostUser(source);
        }

        @Override
        public PostUser[] newArray(int size) {
            return new PostUser[size];
        }
    };
}
