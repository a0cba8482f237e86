package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.widget.SuperContainer;

/**
 * Stand-in for PlayerBase's BaseCover: a receiver with a view laid over the
 * player, stacked by level; it hears player, error and receiver events and sends requests
 * (pause, resume, seek, timer) and its own events to the player.
 */
public abstract class BaseCover {

    String key;
    ReceiverGroup group;
    public SuperContainer host;
    private final Context context;
    private final View view;

    public BaseCover(Context context) {
        this.context = context;
        view = onCreateCoverView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onCoverDetachedToWindow();
            }
        });
    }

    protected abstract View onCreateCoverView(Context context);

    /** Covers with higher levels lie on top. */
    public int getCoverLevel() {
        return levelLow(0);
    }

    protected final int levelLow(int priority) {
        return priority;
    }

    protected final int levelMedium(int priority) {
        return 32 + priority;
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
    }

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedToWindow() {
    }

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    /** Events the other covers send. */
    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /** An event sent to this cover by key. */
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    public final View getView() {
        return view;
    }

    protected final GroupValue getGroupValue() {
        return group != null ? group.getGroupValue() : null;
    }

    protected final Context getContext() {
        return context;
    }

    /** The key the cover was added under. */
    public Object getTag() {
        return key;
    }

    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (host != null) {
            host.onReceiverEvent(eventCode, bundle);
        }
    }

    /** Sends an event to the cover added under key, returns its answer. */
    protected final Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle) {
        BaseCover receiver = group != null ? group.receivers.get(key) : null;
        return receiver != null ? receiver.onPrivateEvent(eventCode, bundle) : null;
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(-66001, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(-66003, bundle);
    }

    /** The ms go in "int_data". */
    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(-66005, bundle);
    }

    protected final void requestNotifyTimer() {
        notifyReceiverEvent(-66015, null);
    }

    protected final void requestStopTimer() {
        notifyReceiverEvent(-66016, null);
    }
}
