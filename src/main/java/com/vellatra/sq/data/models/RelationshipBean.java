/*
 * Holds one user of a following or fans list. Only the follow flag has a setter, so a row can show
 * a follow change without being fetched again.
 */
package com.vellatra.sq.data.models;

/**
 * A row of a following or fans list.
 */
public class RelationshipBean {
    private int id;
    private String username;
    private String avatar;
    private int sex;
    private int isFollow;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
