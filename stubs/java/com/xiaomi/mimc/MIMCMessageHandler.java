package com.xiaomi.mimc;

import java.util.List;

/** Stand-in for MIMC's message handler: gets the messages sent to its user. */
public interface MIMCMessageHandler {
    void handleMessage(List<MIMCMessage> messages);
}
