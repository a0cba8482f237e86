/*
 * Models a user profile, either the user's own or someone else's, and makes it Parcelable so it
 * can be handed between components. Fields that a profile edit or a follow action can change have
 * setters; id, uuid, likeCount and attributes have only getters. writeToParcel and the Parcel
 * constructor handle the thirteen fields in one fixed order, and the nested attributes go last
 * through their own Parcelable code.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile: the own one (get_profile, kept by UserSession) or another's (get_public_profile).
 */
public class UserProfile implements Parcelable {
    private int id;
    private String uuid;
    private String username;
    private String avatar;
    private String user_cover;
    private String signature;
    private int sex;
    private String birthday;
    private int followCount;
    private int fansCount;
    private int likeCount;
    /**
     * Kept as an int flag. setIsFollow, together with setFansCount, lets a follow toggle show
     * without reloading the profile.
     */
    private int isFollow;
    /**
     * May be null; writeParcelable and readParcelable carry a null through as null.
     */
    private UserAttributes attributes;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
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

    public String getUser_cover() {
        return user_cover;
    }

    public void setUser_cover(String user_cover) {
        this.user_cover = user_cover;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public UserAttributes getAttributes() {
        return attributes;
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
        dest.writeString(this.uuid);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeString(this.user_cover);
        dest.writeString(this.signature);
        // sex is an int and birthday is a string, so their write calls differ. The constructor
        // mirrors this with readInt, then readString.
        dest.writeInt(this.sex);
        dest.writeString(this.birthday);
        dest.writeInt(this.followCount);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.isFollow);
        // The nested object is written last. writeParcelable stores the UserAttributes class name
        // and then its data. The constructor's readParcelable uses that name and the
        // UserAttributes class loader to rebuild it.
        dest.writeParcelable(this.attributes, flags);
    }

    public UserProfile() {
    }

    protected UserProfile(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.username = in.readString();
        this.avatar = in.readString();
        this.user_cover = in.readString();
        this.signature = in.readString();
        this.sex = in.readInt();
        this.birthday = in.readString();
        this.followCount = in.readInt();
        this.fansCount = in.readInt();
        this.likeCount = in.readInt();
        this.isFollow = in.readInt();
        this.attributes = in.readParcelable(UserAttributes.class.getClassLoader());
    }

    /**
     * Parcel readers such as readParcelable and createTypedArrayList call this to build
     * UserProfile objects and arrays.
     */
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
