package io.rong.imlib.model;

/** Stand-in for RongIM's message (always of a private chat); its content is the text sent. */
public class Message {
    private final String targetId;
    private final String senderUserId;
    private final String content;

    public Message(String targetId, String senderUserId, String content) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getContent() {
        return content;
    }
}
