package io.rong.imkit.manager;

/** Stand-in for RongIM IMKit's unread count observer (RongCloud is not served by any registry here). */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
