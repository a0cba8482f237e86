package com.vellatra.sq.data.models;

/**
 * Unread reminder counts (get_unread_notifications), one per reminder type.
 */
public class UnreadRemindCount {
    private int at;
    private int comment;
    private int operate;
    private int system;

    /**
     * type is a RemindActivity type: "at", "comment", "operate"; any other means system notices.
     */
    public int getCount(String type) {
        switch (type) {
            case "at":
                return at;
            case "comment":
                return comment;
            case "operate":
                return operate;
            default:
                return system;
        }
    }

    public void setCount(String type, int count) {
        switch (type) {
            case "at":
                at = count;
                break;
            case "comment":
                comment = count;
                break;
            case "operate":
                operate = count;
                break;
            default:
                system = count;
                break;
        }
    }
}
