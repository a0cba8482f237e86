/*
 * Carries one post between the server, the screens and the history database. Room maps the scalar
 * fields and the embedded user and tag to columns of posts. children and replyContent are ignored
 * by Room; the children are stored through PostDao in post_children, keyed by post_id. As a
 * Parcelable, a Post travels in intents together with its children and replies. writeToParcel and
 * the Parcel constructor form a pair that must stay in step.
 */
package com.vellatra.sq.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of the feed. Gson reads it from the server; Room keeps the posts the user has
 * opened (history) in posts, the user and tag flattened into user_* and tag_* columns, the
 * children in post_children.
 */
@Entity(tableName = "posts")
public class Post implements Parcelable {
    /**
     * The primary key is also the value post_children rows refer to through post_id.
     */
    @PrimaryKey
    private int id;
    private String uuid;
    private String description;
    private String type;
    private String tag;
    private int postdate;
    private int commentCount;
    private int shareCount;
    private int downCount;
    private int upCount;
    private int isUP;
    private int isDown;
    private int isFollow;
    private String shareUrl;
    /**
     * Room stores the user's fields in columns named with the user_ prefix. A null user leaves
     * those columns NULL.
     */
    @Embedded(prefix = "user_")
    private PostUser user;
    /**
     * The tag is stored under the tag_ prefix, which keeps it apart from this class's own string
     * field tag, stored in the tag column.
     */
    @Embedded(prefix = "tag_")
    private Tag categories;
    /**
     * Not a column of posts, so a Post loaded by findById or observePage has null children until
     * they are filled from findChildren.
     */
    @Ignore
    private ArrayList<PostChildren> children;
    /**
     * Not stored in the database at all. It only arrives from the server or through a Parcel.
     */
    @Ignore
    private List<ReplyContent> replyContent;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPostdate() {
        return postdate;
    }

    public void setPostdate(int postdate) {
        this.postdate = postdate;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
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

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public PostUser getUser() {
        return user;
    }

    public void setUser(PostUser user) {
        this.user = user;
    }

    public Tag getCategories() {
        return categories;
    }

    public void setCategories(Tag categories) {
        this.categories = categories;
    }

    public ArrayList<PostChildren> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<PostChildren> children) {
        this.children = children;
    }

    /**
     * There is no setter, so replyContent is only filled by deserialization or the Parcel
     * constructor.
     */
    public List<ReplyContent> getReplyContent() {
        return replyContent;
    }

    @Override
    public int describeContents() {
        // 0 because nothing written into the Parcel is a file descriptor.
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.description);
        dest.writeString(this.type);
        dest.writeString(this.tag);
        dest.writeInt(this.postdate);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.downCount);
        dest.writeInt(this.upCount);
        dest.writeInt(this.isUP);
        dest.writeInt(this.isDown);
        dest.writeInt(this.isFollow);
        dest.writeString(this.shareUrl);
        // writeParcelable records the object's class along with it, so a null user or tag survives
        // the round trip and reads back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.categories, flags);
        // writeTypedList marks a null list, so createTypedArrayList in the constructor gives back
        // null rather than an empty list.
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.replyContent);
    }

    /**
     * Room and Gson build a Post through this empty constructor and then fill its fields.
     */
    public Post() {
    }

    protected Post(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.description = in.readString();
        this.type = in.readString();
        this.tag = in.readString();
        this.postdate = in.readInt();
        this.commentCount = in.readInt();
        this.shareCount = in.readInt();
        this.downCount = in.readInt();
        this.upCount = in.readInt();
        this.isUP = in.readInt();
        this.isDown = in.readInt();
        this.isFollow = in.readInt();
        this.shareUrl = in.readString();
        // The class loader lets the Parcel find the PostUser class when it rebuilds the object
        // from the recorded name.
        this.user = in.readParcelable(PostUser.class.getClassLoader());
        this.categories = in.readParcelable(Tag.class.getClassLoader());
        // The lists are rebuilt with each element type's CREATOR, matching the writeTypedList
        // calls above.
        this.children = in.createTypedArrayList(PostChildren.CREATOR);
        this.replyContent = in.createTypedArrayList(ReplyContent.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels a Post, for example
     * from an intent extra.
     */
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
