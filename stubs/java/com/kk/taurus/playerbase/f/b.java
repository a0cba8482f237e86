package com.kk.taurus.playerbase.f;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for PlayerBase's BaseCover (minified f.b): a receiver with a view laid over the
 * player, stacked by level; it hears player, error and receiver events and sends requests
 * (pause, resume, seek, timer) and its own events to the player.
 */
public abstract class b {

    String key;
    m group;
    SuperContainer host;
    private final Context context;
    private final View view;

    public b(Context context) {
        this.context = context;
        view = a(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                e();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                f();
            }
        });
    }

    /** onCreateCoverView */
    protected abstract View a(Context context);

    /** getCoverLevel: covers with higher levels lie on top */
    public int g() {
        return c(0);
    }

    /** levelLow */
    protected final int c(int priority) {
        return priority;
    }

    /** levelMedium */
    protected final int d(int priority) {
        return 32 + priority;
    }

    /** onReceiverBind */
    public void h() {
    }

    /** onReceiverUnBind */
    public void i() {
    }

    /** onCoverAttachedToWindow */
    protected void e() {
    }

    /** onCoverDetachedToWindow */
    protected void f() {
    }

    /** onPlayerEvent */
    public abstract void c(int eventCode, Bundle bundle);

    /** onErrorEvent */
    public abstract void d(int eventCode, Bundle bundle);

    /** onReceiverEvent: events the other covers send */
    public abstract void e(int eventCode, Bundle bundle);

    /** onPrivateEvent: an event sent to this cover by key */
    public Bundle b(int eventCode, Bundle bundle) {
        return null;
    }

    /** getView */
    public final View d() {
        return view;
    }

    /** getGroupValue */
    protected final g j() {
        return group != null ? group.a() : null;
    }

    /** getContext */
    protected final Context k() {
        return context;
    }

    /** getTag: the key the cover was added under */
    public Object l() {
        return key;
    }

    /** notifyReceiverEvent */
    protected final void a(int eventCode, Bundle bundle) {
        if (host != null) {
            host.onReceiverEvent(eventCode, bundle);
        }
    }

    /** notifyReceiverPrivateEvent: sends an event to the cover added under key, returns its answer */
    protected final Bundle a(String key, int eventCode, Bundle bundle) {
        b receiver = group != null ? group.receivers.get(key) : null;
        return receiver != null ? receiver.b(eventCode, bundle) : null;
    }

    /** requestPause */
    protected final void a(Bundle bundle) {
        a(-66001, bundle);
    }

    /** requestResume */
    protected final void b(Bundle bundle) {
        a(-66003, bundle);
    }

    /** requestSeek (ms in "int_data") */
    protected final void c(Bundle bundle) {
        a(-66005, bundle);
    }

    /** requestNotifyTimer */
    protected final void b() {
        a(-66015, null);
    }

    /** requestStopTimer */
    protected final void c() {
        a(-66016, null);
    }
}
