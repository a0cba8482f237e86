package com.kk.taurus.playerbase.f;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for PlayerBase's ReceiverGroup (minified f.m): the covers of a player by key, and
 * the values they share.
 */
public class m implements j {

    final Map<String, b> receivers = new LinkedHashMap<>();
    SuperContainer host;
    private final g groupValue;

    public m(g groupValue) {
        this.groupValue = groupValue != null ? groupValue : new g();
    }

    @Override
    public g a() {
        return groupValue;
    }

    /** addReceiver: binds the cover (onReceiverBind) and shows it if the group is on a player */
    public void c(String key, b receiver) {
        b(key);
        receiver.key = key;
        receiver.group = this;
        receivers.put(key, receiver);
        receiver.h();
        if (host != null) {
            host.addCover(receiver);
        }
    }

    /** removeReceiver: takes the cover off the player, then onReceiverUnBind */
    public void b(String key) {
        b receiver = receivers.remove(key);
        if (receiver == null) {
            return;
        }
        if (host != null) {
            host.removeCover(receiver);
        }
        receiver.i();
    }
}
