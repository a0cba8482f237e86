/*
 * Plain data holder for a message: sender and recipient accounts, its MsgContent, a group flag and
 * an int did, each read and written through its own getter and setter with no checks.
 */
package com.vellatra.sq.data.models.mimc;

public class Letter {

    private int did;
    private String fromAccount;
    private MsgContent msgContent;
    /**
     * Boxed, so unlike did, which starts at 0, this stays null until setIsGroup is called.
     */
    private Boolean isGroup;
    private String toAccount;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public MsgContent getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(MsgContent msgContent) {
        this.msgContent = msgContent;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
}
