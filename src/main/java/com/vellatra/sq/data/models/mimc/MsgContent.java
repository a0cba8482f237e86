/*
 * A mutable holder for one message's payload: version, id, type, timestamp, raw content bytes and
 * picture width and height, each with a getter and setter. Letters copies each field into its own
 * SQLite column when saving and rebuilds the object field by field when reading.
 */
package com.vellatra.sq.data.models.mimc;

/**
 * The payload of a letter: its type, id, time and content, and the size of a picture.
 */
public class MsgContent {
    private int version;
    private String msgId;
    private int msgType;
    private long timestamp;
    /**
     * setContent stores the array reference it is given, so later changes to that array show up
     * here.
     */
    private byte[] content;
    private int width;
    private int height;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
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
}
