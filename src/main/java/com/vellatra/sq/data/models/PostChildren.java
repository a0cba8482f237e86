/*
 * Describes one media item attached to a post or reply and maps it onto both a Room table and an
 * Android Parcel. Room reads and writes the fields through the getters and setters. writeToParcel
 * and the Parcel constructor move all seven fields in the same order, so an item can pass between
 * components intact.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One picture or video of a post or reply: the server's children JSON, and a row of post_children.
 */
@Entity(tableName = "post_children")
public class PostChildren implements Parcelable {
    /**
     * Room assigns a new key on insert when id is 0, which is the value of a newly built item. A
     * nonzero id is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Only this field sets its column name explicitly; Room names the other columns after their
     * fields.
     */
    @ColumnInfo(name = "post_id")
    private int postId;
    private String url;
    private String cover;
    private int videoTime;
    private int width;
    private int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
        // The row id is parcelled too, so an item read back from a Parcel still refers to the same
        // post_children row.
        dest.writeInt(this.id);
        dest.writeInt(this.postId);
        dest.writeString(this.url);
        dest.writeString(this.cover);
        dest.writeInt(this.videoTime);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public PostChildren() {
    }

    protected PostChildren(Parcel in) {
        this.id = in.readInt();
        this.postId = in.readInt();
        // readString returns null where url was written as null, so a missing address stays null
        // after the round trip.
        this.url = in.readString();
        this.cover = in.readString();
        this.videoTime = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<PostChildren> CREATOR = new Creator<PostChildren>() {
        @Override
        public PostChildren createFromParcel(Parcel source) {
            return new PostChildren(source);
        }

        @Override
        public PostChildren[] newArray(int size) {
            return new PostChildren[size];
        }
    };
}
