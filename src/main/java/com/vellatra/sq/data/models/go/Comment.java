/*
 * Holds one comment as a Parcelable so it can travel in Intents and Bundles. It carries the author
 * and target user, vote counts and flags, child items, replies, and an optional parent post and
 * comment. writeToParcel and the Parcel constructor handle the fields in one fixed order, and
 * CREATOR rebuilds instances from that stream. The reply list and the comment field hold further
 * Comment objects, so one parcel can carry nested comments to whatever depth the objects have.
 */
package com.vellatra.sq.data.models.go;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellatra.sq.data.models.PostChildren;

import java.util.ArrayList;
import java.util.List;

public class Comment implements Parcelable {
	private int id;
	private String type;
	private int comment_id;
	private UserProfile user;
	private String owner_user_uuid;
	private UserProfile target_user;
	private int status;
	private String tiezi_uuid;
	private String content;
	private int post_date;
	private boolean is_kami;
	private int comment_count;
	private boolean is_up;
	private boolean is_down;
	private int up_count;
	private int down_count;
	/**
	 * Written and read as a typed list with PostChildren.CREATOR, and a null list comes back as
	 * null.
	 */
	private ArrayList<PostChildren> children;
	/**
	 * Replies are Comment objects themselves and are parcelled with this class's own CREATOR.
	 */
	private List<Comment> reply;
	private Post post;
	/**
	 * Another Comment, parcelled as a nested Parcelable. A null value is kept as null.
	 */
	private Comment comment;

	public Post getPost() {
		return post;
	}

	public void setPost(Post post) {
		this.post = post;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_kami(boolean is_kami) {
		this.is_kami = is_kami;
	}

	public List<Comment> getReply() {
		return reply;
	}

	public void setReply(List<Comment> reply) {
		this.reply = reply;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public UserProfile getUser() {
		return user;
	}

	public void setUser(UserProfile user) {
		this.user = user;
	}

	public String getOwner_user_uuid() {
		return owner_user_uuid;
	}

	public void setOwner_user_uuid(String owner_user_uuid) {
		this.owner_user_uuid = owner_user_uuid;
	}

	public UserProfile getTarget_user() {
		return target_user;
	}

	public void setTarget_user(UserProfile target_user) {
		this.target_user = target_user;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTiezi_uuid() {
		return tiezi_uuid;
	}

	public void setTiezi_uuid(String tiezi_uuid) {
		this.tiezi_uuid = tiezi_uuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPost_date() {
		return post_date;
	}

	public void setPost_date(int post_date) {
		this.post_date = post_date;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public boolean is_kami() {
		return is_kami;
	}

	public boolean is_up() {
		return is_up;
	}

	public void setIs_up(boolean is_up) {
		this.is_up = is_up;
	}

	public boolean is_down() {
		return is_down;
	}

	public void setIs_down(boolean is_down) {
		this.is_down = is_down;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public int getDown_count() {
		return down_count;
	}

	public void setDown_count(int down_count) {
		this.down_count = down_count;
	}

	public ArrayList<PostChildren> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<PostChildren> children) {
		this.children = children;
	}

	/**
	 * Returns zero because none of the written fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.type);
		dest.writeInt(this.comment_id);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.owner_user_uuid);
		dest.writeParcelable(this.target_user, flags);
		dest.writeInt(this.status);
		dest.writeString(this.tiezi_uuid);
		dest.writeString(this.content);
		dest.writeInt(this.post_date);
		// Booleans are stored as one byte each, 1 for true and 0 for false. The constructor treats
		// any non-zero byte as true.
		dest.writeByte(this.is_kami ? (byte) 1 : (byte) 0);
		dest.writeInt(this.comment_count);
		dest.writeByte(this.is_up ? (byte) 1 : (byte) 0);
		dest.writeByte(this.is_down ? (byte) 1 : (byte) 0);
		dest.writeInt(this.up_count);
		dest.writeInt(this.down_count);
		dest.writeTypedList(this.children);
		dest.writeTypedList(this.reply);
		dest.writeParcelable(this.post, flags);
		dest.writeParcelable(this.comment, flags);
	}

	/**
	 * An empty instance has ints at 0, booleans false and objects null.
	 */
	public Comment() {
	}

	protected Comment(Parcel in) {
		this.id = in.readInt();
		this.type = in.readString();
		this.comment_id = in.readInt();
		// The class loader of UserProfile lets readParcelable find the CREATOR of the stored
		// class.
		this.user = in.readParcelable(UserProfile.class.getClassLoader());
		this.owner_user_uuid = in.readString();
		this.target_user = in.readParcelable(UserProfile.class.getClassLoader());
		this.status = in.readInt();
		this.tiezi_uuid = in.readString();
		this.content = in.readString();
		this.post_date = in.readInt();
		this.is_kami = in.readByte() != 0;
		this.comment_count = in.readInt();
		this.is_up = in.readByte() != 0;
		this.is_down = in.readByte() != 0;
		this.up_count = in.readInt();
		this.down_count = in.readInt();
		this.children = in.createTypedArrayList(PostChildren.CREATOR);
		// Each reply is rebuilt by this same CREATOR, which calls this constructor again.
		this.reply = in.createTypedArrayList(Comment.CREATOR);
		this.post = in.readParcelable(Post.class.getClassLoader());
		this.comment = in.readParcelable(Comment.class.getClassLoader());
	}

	/**
	 * Android uses this static field to recreate Comment objects and arrays from a Parcel, for
	 * example when reading the reply list.
	 */
	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel source) {
			return new Comment(source);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
