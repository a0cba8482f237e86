package com.xiaomi.mimc;

/** Stand-in for MIMC's one-to-one message: packet id, sender, receiver and payload. */
public class MIMCMessage {
    private final String packetId;
    private final String fromAccount;
    private final String toAccount;
    private final byte[] payload;

    MIMCMessage(String packetId, String fromAccount, String toAccount, byte[] payload) {
        this.packetId = packetId;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.payload = payload;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public byte[] getPayload() {
        return payload;
    }
}
