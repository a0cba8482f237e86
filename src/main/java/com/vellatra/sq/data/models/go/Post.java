/*
 * Holds a post of the go host with its id, type, description, author and media items, and makes it
 * Parcelable. writeToParcel writes the author as a nested Parcelable and the media as a typed list
 * of PostChildren. The Parcel constructor reads them back in that order.
 */
package com.vellatra.sq.data.models.go;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellatra.sq.data.models.PostChildren;

import java.util.ArrayList;

/**
 * A post as the go host sends it.
 */
public class Post implements Parcelable {
    private int id;
    private String type;
    private String description;
    /**
     * This UserProfile is the class in this package, not the one in the parent models package,
     * since no import names the other.
     */
    private UserProfile user;
    private ArrayList<PostChildren> children;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public UserProfile getUser() {
        return user;
    }

    public ArrayList<PostChildren> getChildren() {
        return children;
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
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.children);
    }

    public Post() {
    }

    protected Post(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.description = in.readString();
        this.user = in.readParcelable(UserProfile.class.getClassLoader());
        // A null children list is written as -1 and comes back as null. Otherwise the list is
        // rebuilt element by element with PostChildren.CREATOR.
        this.children = in.createTypedArrayList(PostChildren.CREATOR);
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
