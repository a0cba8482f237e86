/*
 * Keeps one RelationAssist player as a lazily built singleton. Its two listeners record the last
 * source and state for the getters, and pass the controller cover's back and switch clicks on to
 * the registered PlayerListeners. A screen calls get(), then attachContainer to move the video
 * into its own view, bind to lay its covers on, and setOption for the covers' group values.
 * release() tears all of this down unless setKeepPlaying(true) was called first.
 */
package com.vellatra.sq.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.player.cover.CompleteCover;
import com.vellatra.sq.player.cover.ErrorCover;
import com.vellatra.sq.player.cover.GestureCover;
import com.vellatra.sq.player.cover.ListControllerCover;
import com.vellatra.sq.player.cover.LoadingCover;

import java.util.ArrayList;
import java.util.List;

/**
 * The one player shared by the list and the full screen: it moves between containers and keeps its
 * source and state. While keep-playing is set, release() leaves it running; otherwise release()
 * drops the instance so the next get() builds a new one.
 */
public class ListPlayer {

    private static ListPlayer instance;

    private RelationAssist player;
    private ReceiverGroup receiverGroup;
    /**
     * This is the last source the player announced; it outlives container moves, so a new screen
     * can tell what is playing.
     */
    private DataSource currentSource;
    private int state;
    private boolean keepPlaying;
    /**
     * addListener keeps this list free of duplicates, and release clears it.
     */
    private List<PlayerListener> listeners = new ArrayList<>();

    /**
     * The source comes with -99001 and the state with -99031.
     */
    private OnPlayerEventListener eventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            if (eventCode == -99001) {
                currentSource = (DataSource) bundle.getSerializable("serializable_data");
            } else if (eventCode == -99031) {
                state = bundle.getInt("int_data");
            }
        }
    };

    /**
     * -100 is the back click and -104 the screen switch of the controller cover.
     */
    private OnReceiverEventListener receiverListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            // Iterates over a copy, so a listener may remove itself from inside its callback.
            for (PlayerListener listener : new ArrayList<>(listeners)) {
                if (eventCode == -100) {
                    listener.onBack();
                } else if (eventCode == -104) {
                    listener.onRefresh();
                }
            }
        }
    };

    private ListPlayer() {
        // The application context ties the player to no single activity, so it can move between
        // screens.
        player = new RelationAssist(Shequ.getInstance().getApplicationContext());
        player.setEventAssistHandler(new OnAssistPlayEventHandler());
        player.setOnPlayerEventListener(eventListener);
        player.setOnReceiverEventListener(receiverListener);
        // One group holds the covers and their shared values; bind fills it and setOption writes
        // into it.
        receiverGroup = new ReceiverGroup(null);
    }

    public static ListPlayer get() {
        // Double-checked, so the lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (ListPlayer.class) {
                if (instance == null) {
                    instance = new ListPlayer();
                }
            }
        }
        return instance;
    }

    public DataSource getCurrentSource() {
        return currentSource;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    public void attachContainer(ViewGroup container, boolean updateRender) {
        player.attachContainer(container, updateRender);
    }

    /**
     * Lays this screen's covers over the player and asks the activity for the given screen
     * orientation (an ActivityInfo constant).
     */
    public void bind(Context context, int orientation) {
        // Covers reach each other by these keys, for example GestureCover's private event to
        // "controller_cover".
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        receiverGroup.addReceiver("controller_cover", new ListControllerCover(context));
        receiverGroup.addReceiver("complete_cover", new CompleteCover(context));
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        receiverGroup.addReceiver("gesture_cover", new GestureCover(context));
        player.setReceiverGroup(receiverGroup);
        // Only an activity can change its orientation; other contexts just get the covers.
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }

    /**
     * Options are group values the covers read, e.g. "controller_top_enable" and "isLandscape".
     */
    public void setOption(String key, Object value) {
        receiverGroup.getGroupValue().putObject(key, value);
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        // While keep-playing is set, the player, its listeners and the singleton are all left in
        // place.
        if (keepPlaying) {
            return;
        }
        listeners.clear();
        player.destroy();
        // Dropping the instance makes the next get() build a new player.
        instance = null;
    }
}
