/*
 * Represents a comment with its author, media items and first nested replies, and makes the whole
 * tree Parcelable. writeToParcel writes the author through its own Parcelable code, and writes the
 * media and the replies as typed lists. The Parcel constructor rebuilds them in the same order
 * with PostUser, PostChildren and this class's own CREATOR. The vote counts and flags have
 * setters, so a shown comment can reflect an up or down vote locally.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a post, with its first replies.
 */
public class ReplyContent implements Parcelable {
    private int id;
    private String type;
    private String content;
    private String tiezi_uuid;
    private PostUser owner;
    private ArrayList<PostChildren> children;
    /**
     * Holds nested replies of this same type. Each one is parcelled by this class, so a reply that
     * holds its own replies is written and read recursively.
     */
    private List<ReplyContent> replyContent;
    private int postDate;
    private int upCount;
    private int downCount;
    private int isUP;
    private int isDown;
    private int likeCount;
    private int relpayCount;
    private int isKamiReview;
    private String shareUrl;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTiezi_uuid() {
        return tiezi_uuid;
    }

    public PostUser getOwner() {
        return owner;
    }

    public ArrayList<PostChildren> getChildren() {
        return children;
    }

    public List<ReplyContent> getReplyContent() {
        return replyContent;
    }

    public int getPostDate() {
        return postDate;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getIsUP() {
        return isUP;
    }

    public void setIsUP(int isUP) {
        this.isUP = isUP;
    }

    public int getIsDown() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getRelpayCount() {
        return relpayCount;
    }

    public int getIsKamiReview() {
        return isKamiReview;
    }

    public String getShareUrl() {
        return shareUrl;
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
        dest.writeString(this.content);
        dest.writeString(this.tiezi_uuid);
        // writeParcelable stores the class name before the data. A null owner is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.owner, flags);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null. A missing children or replyContent list therefore stays null rather than becoming
        // empty.
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.replyContent);
        dest.writeInt(this.postDate);
        dest.writeInt(this.upCount);
        dest.writeInt(this.downCount);
        dest.writeInt(this.isUP);
        dest.writeInt(this.isDown);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.relpayCount);
        dest.writeInt(this.isKamiReview);
        dest.writeString(this.shareUrl);
    }

    public ReplyContent() {
    }

    protected ReplyContent(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.content = in.readString();
        this.tiezi_uuid = in.readString();
        // The PostUser class loader lets readParcelable find PostUser's CREATOR from the class
        // name stored in the parcel.
        this.owner = in.readParcelable(PostUser.class.getClassLoader());
        this.children = in.createTypedArrayList(PostChildren.CREATOR);
        // A non-null list read back is an ArrayList, whatever List type was written.
        this.replyContent = in.createTypedArrayList(ReplyContent.CREATOR);
        this.postDate = in.readInt();
        this.upCount = in.readInt();
        this.downCount = in.readInt();
        this.isUP = in.readInt();
        this.isDown = in.readInt();
        this.likeCount = in.readInt();
        this.relpayCount = in.readInt();
        this.isKamiReview = in.readInt();
        this.shareUrl = in.readString();
    }

    public static final Creator<ReplyContent> CREATOR = new Creator<ReplyContent>() {
        @Override
        public ReplyContent createFromParcel(Parcel source) {
            return new ReplyContent(source);
        }

        @Override
        public ReplyContent[] newArray(int size) {
            return new ReplyContent[size];
        }
    };
}
