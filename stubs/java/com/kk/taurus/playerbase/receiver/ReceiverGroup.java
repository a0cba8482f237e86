package com.kk.taurus.playerbase.receiver;

import com.kk.taurus.playerbase.widget.SuperContainer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for PlayerBase's ReceiverGroup: the covers of a player by key, and
 * the values they share.
 */
public class ReceiverGroup implements IReceiverGroup {

    public final Map<String, BaseCover> receivers = new LinkedHashMap<>();
    public SuperContainer host;
    private final GroupValue groupValue;

    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue != null ? groupValue : new GroupValue();
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }

    /** Binds the cover (onReceiverBind) and shows it if the group is on a player. */
    public void addReceiver(String key, BaseCover receiver) {
        removeReceiver(key);
        receiver.key = key;
        receiver.group = this;
        receivers.put(key, receiver);
        receiver.onReceiverBind();
        if (host != null) {
            host.addCover(receiver);
        }
    }

    /** Takes the cover off the player, then onReceiverUnBind. */
    public void removeReceiver(String key) {
        BaseCover receiver = receivers.remove(key);
        if (receiver == null) {
            return;
        }
        if (host != null) {
            host.removeCover(receiver);
        }
        receiver.onReceiverUnBind();
    }
}
