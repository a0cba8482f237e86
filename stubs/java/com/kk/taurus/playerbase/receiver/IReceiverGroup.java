package com.kk.taurus.playerbase.receiver;

/**
 * Stand-in for PlayerBase's IReceiverGroup.
 */
public interface IReceiverGroup {

    GroupValue getGroupValue();

    /** Told of the puts of the keys it names. */
    interface OnGroupValueUpdateListener {

        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }
}
