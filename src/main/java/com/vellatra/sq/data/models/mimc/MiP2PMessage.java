package com.vellatra.sq.data.models.mimc;

import java.util.List;

/**
 * A page of one-to-one message history from MIMC: each message with its sender, payload, business
 * type and time.
 */
public class MiP2PMessage {
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    public static class Message {
        private String fromAccount;
        private String payload;
        private String bizType;
        private long ts;

        public String getFromAccount() {
            return fromAccount;
        }

        public String getPayload() {
            return payload;
        }

        public String getBizType() {
            return bizType;
        }

        public long getTs() {
            return ts;
        }
    }
}
