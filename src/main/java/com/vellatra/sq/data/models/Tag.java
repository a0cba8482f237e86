/*
 * Models a topic tag with its name, founder, cover, description, designation, date and follow
 * data, each with a getter and a setter. writeToParcel writes nine values: an int, five strings
 * and three ints. The Parcel constructor reads them back in that order, so a tag passed between
 * components keeps every field.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic tag; a post carries its tag as categories (stored in the tag_* columns of posts).
 */
public class Tag implements Parcelable {
    private int id;
    private String name;
    private String founder;
    private String cover;
    private String description;
    private String designation;
    private int postDate;
    /**
     * This follow flag is an int, not a boolean. Its setter, together with setFollowCount, lets a
     * follow or unfollow show on the same object.
     */
    private int isFollow;
    private int followCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFounder() {
        return founder;
    }

    public void setFounder(String founder) {
        this.founder = founder;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public int getPostDate() {
        return postDate;
    }

    public void setPostDate(int postDate) {
        this.postDate = postDate;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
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
        // A new field needs a write here and a read at the matching place in the Parcel
        // constructor. A mismatch shifts every later value, for example a string would be read
        // where an int was written.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.founder);
        dest.writeString(this.cover);
        dest.writeString(this.description);
        dest.writeString(this.designation);
        dest.writeInt(this.postDate);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.followCount);
    }

    public Tag() {
    }

    protected Tag(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.founder = in.readString();
        this.cover = in.readString();
        this.description = in.readString();
        this.designation = in.readString();
        // The three trailing ints are read in write order: postDate, isFollow, followCount.
        // Because all three are ints, swapping two of them would silently exchange their values.
        this.postDate = in.readInt();
        this.isFollow = in.readInt();
        this.followCount = in.readInt();
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
