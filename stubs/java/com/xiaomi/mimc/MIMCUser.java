package com.xiaomi.mimc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for MIMC's user (Xiaomi's MIMC is not served by any registry here): the accounts of one
 * app id exchange messages in memory. A logged-in user sends to another account of the same app;
 * the receiver's handler gets it at once if that account is logged in, else at its next login.
 */
public class MIMCUser {
    private static final Map<String, MIMCUser> online = new HashMap<>();
    private static final Map<String, List<MIMCMessage>> waiting = new HashMap<>();

    private final long appId;
    private final String appAccount;
    private MIMCMessageHandler handler;

    private MIMCUser(long appId, String appAccount) {
        this.appId = appId;
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(long appId, String appAccount) {
        return new MIMCUser(appId, appAccount);
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        this.handler = handler;
    }

    public boolean login() {
        List<MIMCMessage> pending;
        synchronized (MIMCUser.class) {
            online.put(key(appId, appAccount), this);
            pending = waiting.remove(key(appId, appAccount));
        }
        if (pending != null) {
            receive(pending);
        }
        return true;
    }

    public void logout() {
        synchronized (MIMCUser.class) {
            online.remove(key(appId, appAccount), this);
        }
    }

    public boolean isOnline() {
        synchronized (MIMCUser.class) {
            return online.get(key(appId, appAccount)) == this;
        }
    }

    /** Returns the packet id, or null when this user is not logged in. */
    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        if (!isOnline()) {
            return null;
        }
        MIMCMessage message = new MIMCMessage(UUID.randomUUID().toString(), appAccount, toAppAccount,
                payload);
        MIMCUser receiver;
        synchronized (MIMCUser.class) {
            receiver = online.get(key(appId, toAppAccount));
            if (receiver == null) {
                List<MIMCMessage> list = waiting.get(key(appId, toAppAccount));
                if (list == null) {
                    list = new ArrayList<>();
                    waiting.put(key(appId, toAppAccount), list);
                }
                list.add(message);
            }
        }
        if (receiver != null) {
            receiver.receive(Collections.singletonList(message));
        }
        return message.getPacketId();
    }

    private void receive(List<MIMCMessage> messages) {
        if (handler != null) {
            handler.handleMessage(messages);
        }
    }

    private static String key(long appId, String account) {
        return appId + "/" + account;
    }
}
