/*
 * No video is decoded or drawn here, and play, seekTo and the covers' requests send their events
 * at once, inside the call, whereas the library's decoder reports prepared and seek-complete
 * later, asynchronously.
 */
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.SuperContainer;

import java.util.HashMap;

/**
 * Stand-in for PlayerBase's RelationAssist: one player moved between containers,
 * with its receiver group laid over it. The player is a device that decodes nothing: it keeps its
 * state (idle 0, initialized 1, prepared 2, started 3, paused 4, stopped 5, completed 6, error -1,
 * end -2) and a play clock, and sends the player, error and timer events a decoder would,
 * completing at the media's duration as the platform's metadata reader gives it (0, never
 * completing, if unknown).
 */
public class RelationAssist implements AssistPlay {

    private final SuperContainer container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", position());
            bundle.putInt("int_arg2", duration);
            // The buffer percentage is always 0 here, whereas the library passes the decoder's
            // buffering progress.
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

    private ReceiverGroup group;
    private DataSource dataSource;
    private OnAssistPlayEventHandler assistHandler;
    private OnPlayerEventListener playerListener;
    private OnErrorEventListener errorListener;
    private OnReceiverEventListener receiverListener;
    private int state;
    private int duration;
    private long position;
    private long startedAt;
    private boolean timerEnabled = true;

    public RelationAssist(Context context) {
        container = new SuperContainer(context);
        container.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                RelationAssist.this.onReceiverEvent(eventCode, bundle);
            }
        });
    }

    public SuperContainer getSuperContainer() {
        return container;
    }

    public IReceiverGroup getReceiverGroup() {
        return group;
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        assistHandler = handler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        playerListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        errorListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        receiverListener = listener;
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        if (group != receiverGroup) {
            group = receiverGroup;
            container.setReceiverGroup(receiverGroup);
        }
    }

    /** Moves the player's view into the container. */
    public void attachContainer(ViewGroup userContainer, boolean updateRender) {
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

    /** Kept for the next play. */
    public void setDataSource(DataSource source) {
        dataSource = source;
    }

    /** Opens the data source from the start and plays it; no source, no play. */
    public void play(boolean updateRender) {
        if (dataSource == null) {
            return;
        }
        halt();
        position = 0;
        setState(1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializable_data", dataSource);
        playerEvent(-99001, bundle);
        // Only an empty data string reports an error here, whereas a real decoder also fails on
        // unplayable sources.
        if (TextUtils.isEmpty(dataSource.getData())) {
            setState(-1);
            errorEvent(-88011);
            return;
        }
        // The duration is read on the calling thread with MediaMetadataRetriever, not taken from a
        // prepared decoder, so a source it cannot read still plays with duration 0.
        duration = readDuration(dataSource.getData());
        setState(2);
        playerEvent(-99018, null);
        startedAt = SystemClock.uptimeMillis();
        setState(3);
        playerEvent(-99004, null);
        playerEvent(-99015, null);
        startTimer();
    }

    public boolean isPlaying() {
        return state == 3;
    }

    @Override
    public void pause() {
        if (state == 3) {
            position = position();
            halt();
            setState(4);
            playerEvent(-99005, null);
        }
    }

    @Override
    public void resume() {
        if (state == 4) {
            startedAt = SystemClock.uptimeMillis();
            setState(3);
            playerEvent(-99006, null);
            startTimer();
        }
    }

    @Override
    public void stop() {
        if (state >= 2 && state <= 4) {
            position = position();
            halt();
            setState(5);
            playerEvent(-99007, null);
        }
    }

    @Override
    public void seekTo(int ms) {
        if (state < 2 || state > 4) {
            return;
        }
        position = ms;
        startedAt = SystemClock.uptimeMillis();
        Bundle bundle = new Bundle();
        bundle.putInt("int_data", ms);
        // Both seek events go out at once, whereas the library sends seek-complete only when the
        // decoder finishes seeking.
        playerEvent(-99013, bundle);
        playerEvent(-99014, null);
        startTimer();
    }

    @Override
    public void rePlay(int ms) {
        play(true);
        if (ms > 0) {
            seekTo(ms);
        }
    }

    /** Ends the player and takes its view and covers away. */
    public void destroy() {
        halt();
        setState(-2);
        playerEvent(-99009, null);
        attachContainer(null, false);
        setReceiverGroup(null);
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
            playerListener.onPlayerEvent(eventCode, bundle);
        }
        container.dispatchPlayEvent(eventCode, bundle);
    }

    private void errorEvent(int eventCode) {
        if (errorListener != null) {
            errorListener.onErrorEvent(eventCode, null);
        }
        container.dispatchErrorEvent(eventCode, null);
    }

    private void onReceiverEvent(int eventCode, Bundle bundle) {
        if (eventCode == -66015 || eventCode == -66016) {
            timerEnabled = eventCode == -66015;
            startTimer();
        }
        if (assistHandler != null) {
            assistHandler.onAssistHandle(this, eventCode, bundle);
        }
        if (receiverListener != null) {
            receiverListener.onReceiverEvent(eventCode, bundle);
        }
    }
}
