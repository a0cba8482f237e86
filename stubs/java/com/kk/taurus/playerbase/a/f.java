package com.kk.taurus.playerbase.a;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kk.taurus.playerbase.c.d;
import com.kk.taurus.playerbase.c.e;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.f.SuperContainer;
import com.kk.taurus.playerbase.f.j;
import com.kk.taurus.playerbase.f.k;
import com.kk.taurus.playerbase.f.m;

import java.util.HashMap;

/**
 * Stand-in for PlayerBase's RelationAssist (minified a.f): one player moved between containers,
 * with its receiver group laid over it. The player is a device that decodes nothing: it keeps its
 * state (idle 0, initialized 1, prepared 2, started 3, paused 4, stopped 5, completed 6, error -1,
 * end -2) and a play clock, and sends the player, error and timer events a decoder would,
 * completing at the media's duration as the platform's metadata reader gives it (0, never
 * completing, if unknown).
 */
public class f implements a_2 {

    private final SuperContainer container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", position());
            bundle.putInt("int_arg2", duration);
            bundle.putInt("int_arg3", 0);
            playerEvent(-99019, bundle);
            handler.postDelayed(this, 1000);
        }
    };
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            halt();
            position = duration;
            setState(6);
            playerEvent(-99016, null);
        }
    };

    private m group;
    private DataSource dataSource;
    private c assistHandler;
    private e playerListener;
    private d errorListener;
    private k receiverListener;
    private int state;
    private int duration;
    private long position;
    private long startedAt;
    private boolean timerEnabled = true;

    public f(Context context) {
        container = new SuperContainer(context);
        container.setOnReceiverEventListener(new k() {
            @Override
            public void a_(int eventCode, Bundle bundle) {
                onReceiverEvent(eventCode, bundle);
            }
        });
    }

    /** getSuperContainer */
    public SuperContainer g() {
        return container;
    }

    /** getReceiverGroup */
    public j h() {
        return group;
    }

    /** setEventAssistHandler */
    public void a(c handler) {
        assistHandler = handler;
    }

    /** setOnPlayerEventListener */
    public void a(e listener) {
        playerListener = listener;
    }

    /** setOnErrorEventListener */
    public void a(d listener) {
        errorListener = listener;
    }

    /** setOnReceiverEventListener */
    public void a(k listener) {
        receiverListener = listener;
    }

    /** setReceiverGroup */
    public void a(m receiverGroup) {
        if (group != receiverGroup) {
            group = receiverGroup;
            container.setReceiverGroup(receiverGroup);
        }
    }

    /** attachContainer: moves the player's view into the container */
    public void a(ViewGroup userContainer, boolean updateRender) {
        ViewParent parent = container.getParent();
        if (parent == userContainer) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(container);
        }
        if (userContainer != null) {
            userContainer.addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** setDataSource: kept for the next play */
    public void a(DataSource source) {
        dataSource = source;
    }

    /** play: opens the data source from the start and plays it; no source, no play */
    public void a(boolean updateRender) {
        if (dataSource == null) {
            return;
        }
        halt();
        position = 0;
        setState(1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializable_data", dataSource);
        playerEvent(-99001, bundle);
        if (TextUtils.isEmpty(dataSource.getData())) {
            setState(-1);
            errorEvent(-88011);
            return;
        }
        duration = readDuration(dataSource.getData());
        setState(2);
        playerEvent(-99018, null);
        startedAt = SystemClock.uptimeMillis();
        setState(3);
        playerEvent(-99004, null);
        playerEvent(-99015, null);
        startTimer();
    }

    /** isPlaying */
    public boolean i() {
        return state == 3;
    }

    /** pause */
    @Override
    public void c() {
        if (state == 3) {
            position = position();
            halt();
            setState(4);
            playerEvent(-99005, null);
        }
    }

    /** resume */
    @Override
    public void d() {
        if (state == 4) {
            startedAt = SystemClock.uptimeMillis();
            setState(3);
            playerEvent(-99006, null);
            startTimer();
        }
    }

    /** stop */
    @Override
    public void f() {
        if (state >= 2 && state <= 4) {
            position = position();
            halt();
            setState(5);
            playerEvent(-99007, null);
        }
    }

    /** seekTo */
    @Override
    public void a(int ms) {
        if (state < 2 || state > 4) {
            return;
        }
        position = ms;
        startedAt = SystemClock.uptimeMillis();
        Bundle bundle = new Bundle();
        bundle.putInt("int_data", ms);
        playerEvent(-99013, bundle);
        playerEvent(-99014, null);
        startTimer();
    }

    /** rePlay */
    @Override
    public void b(int ms) {
        a(true);
        if (ms > 0) {
            a(ms);
        }
    }

    /** destroy: ends the player and takes its view and covers away */
    public void k() {
        halt();
        setState(-2);
        playerEvent(-99009, null);
        a((ViewGroup) null, false);
        a((m) null);
        playerListener = null;
        errorListener = null;
        receiverListener = null;
        assistHandler = null;
    }

    private static int readDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source, new HashMap<String, String>());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms != null ? Integer.parseInt(ms) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private int position() {
        return (int) (state == 3 ? position + SystemClock.uptimeMillis() - startedAt : position);
    }

    private void startTimer() {
        halt();
        if (timerEnabled && state == 3) {
            handler.postDelayed(tick, 1000);
        }
        if (duration > 0 && state == 3) {
            handler.postDelayed(complete, Math.max(duration - position(), 0));
        }
    }

    private void halt() {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(complete);
    }

    private void setState(int newState) {
        state = newState;
        Bundle bundle = new Bundle();
        bundle.putInt("int_data", newState);
        playerEvent(-99031, bundle);
    }

    private void playerEvent(int eventCode, Bundle bundle) {
        if (playerListener != null) {
            playerListener.a(eventCode, bundle);
        }
        container.dispatchPlayEvent(eventCode, bundle);
    }

    private void errorEvent(int eventCode) {
        if (errorListener != null) {
            errorListener.a(eventCode, null);
        }
        container.dispatchErrorEvent(eventCode, null);
    }

    private void onReceiverEvent(int eventCode, Bundle bundle) {
        if (eventCode == -66015 || eventCode == -66016) {
            timerEnabled = eventCode == -66015;
            startTimer();
        }
        if (assistHandler != null) {
            assistHandler.a(this, eventCode, bundle);
        }
        if (receiverListener != null) {
            receiverListener.a_(eventCode, bundle);
        }
    }
}
