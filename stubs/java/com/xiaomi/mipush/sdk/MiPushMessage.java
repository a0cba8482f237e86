package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for MiPush's message: pass-through (passThrough 1) or notification, with its title,
 * content and extras. The alias, topic and user account it was sent to are always null here:
 * the stand-in's messages go to the device (MiPushClient.deliver), not to an alias, topic or account.
 */
public class MiPushMessage implements Serializable {
    private int passThrough;
    private int notifyId;
    private String title;
    private String content;
    private String alias;
    private String topic;
    private String userAccount;
    private final HashMap<String, String> extra = new HashMap<>();

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{passThrough=" + passThrough + ", notifyId=" + notifyId + ", title=" + title
                + ", content=" + content + ", alias=" + alias + ", topic=" + topic
                + ", userAccount=" + userAccount + ", extra=" + extra + "}";
    }
}
