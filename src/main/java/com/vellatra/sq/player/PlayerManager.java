/*
 * Wraps one RelationAssist player in a lazily created singleton. startPlay() installs three
 * forwarder listeners on the player, which pass each player, error and receiver event on to the
 * matching listener list. Callers add listeners and set a receiver group, then call startPlay()
 * with a container. pause, resume and stop go straight to the player. release() clears the
 * listeners, destroys the player and drops the singleton, so the next getInstance() builds a new
 * one.
 */
package com.vellatra.sq.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.vellatra.sq.Shequ;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

    /**
     * Created on the first getInstance() and cleared by release().
     */
    private static PlayerManager instance;

    private RelationAssist player;
    private DataSource dataSource;

    /**
     * The add methods skip a listener already in the list (by equals), so each is called once per
     * event.
     */
    private List<OnPlayerEventListener> eventListeners;
    private List<OnErrorEventListener> errorListeners;
    private List<OnReceiverEventListener> stateListeners;

    /**
     * The forwarders are fixed fields, so calling registerReceivers() on every startPlay()
     * installs the same objects again instead of new ones.
     */
    private OnPlayerEventListener eventForwarder = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            dispatchEvent(eventCode, bundle);
        }
    };

    private OnErrorEventListener errorForwarder = new OnErrorEventListener() {

        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            dispatchError(eventCode, bundle);
        }
    };

    private OnReceiverEventListener stateForwarder = new OnReceiverEventListener() {

        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            dispatchState(eventCode, bundle);
        }
    };

    /**
     * Runs the default assist handling first, then stops playback when the event code is -111.
     */
    private OnAssistPlayEventHandler eventAssistHandler = new OnAssistPlayEventHandler() {
        @Override
        public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);
            if(eventCode == -111){
                stop();
            }
        }
    };

    private PlayerManager() {
        // The player is built on the application context, not on any screen's context.
        Context context = Shequ.getInstance().getApplicationContext();
        player = new RelationAssist(context);
        player.setEventAssistHandler(eventAssistHandler);
        player.getSuperContainer().setBackgroundColor(Color.BLACK);

        eventListeners = new ArrayList<>();
        errorListeners = new ArrayList<>();
        stateListeners = new ArrayList<>();
    }

    public static PlayerManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building a player.
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void addEventListener(OnPlayerEventListener listener) {
        if (eventListeners.contains(listener)) {
            return;
        }
        eventListeners.add(listener);
    }

    public boolean removeEventListener(OnPlayerEventListener listener) {
        return eventListeners.remove(listener);
    }

    public void addStateListener(OnReceiverEventListener listener) {
        if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
    }

    public boolean removeStateListener(OnReceiverEventListener listener) {
        return stateListeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners inside the callback, because changing the
     * ArrayList during this for-each throws ConcurrentModificationException.
     */
    private void dispatchEvent(int eventCode, Bundle bundle) {
        for (OnPlayerEventListener listener :
                eventListeners) {
            listener.onPlayerEvent(eventCode, bundle);
        }
    }

    private void dispatchError(int eventCode, Bundle bundle) {
        for (OnErrorEventListener listener :
                errorListeners) {
            listener.onErrorEvent(eventCode, bundle);
        }
    }

    private void dispatchState(int eventCode, Bundle bundle) {
        for (OnReceiverEventListener listener :
                stateListeners) {
            listener.onReceiverEvent(eventCode, bundle);
        }
    }

    private void registerReceivers() {
        player.setOnPlayerEventListener(eventForwarder);
        player.setOnErrorEventListener(errorForwarder);
        player.setOnReceiverEventListener(stateForwarder);
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        player.setReceiverGroup(receiverGroup);
    }

    public IReceiverGroup getReceiverGroup() {
        return player.getReceiverGroup();
    }

    public void startPlay(ViewGroup container, DataSource source) {
        // A null source keeps the previous dataSource. Such a call only moves the player into
        // container, without setting a source or calling play.
        if (source != null) {
            dataSource = source;
        }

        registerReceivers();

        IReceiverGroup receiverGroup = getReceiverGroup();
        if (receiverGroup != null && source != null) {
            // Resets complete_show in the shared group values before a new source is loaded.
            receiverGroup.getGroupValue().putBoolean("complete_show", false);
        }

        player.attachContainer(container, false);
        if (source != null) {
            player.setDataSource(source);
        }

        // If the group values have error_show set to true, the source is set but play is not
        // called.
        if (receiverGroup != null && receiverGroup.getGroupValue().getBoolean("error_show")) {
            return;
        }

        if (source != null) {
            player.play(true);
        }

    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void stop() {
        player.stop();
    }

    /**
     * The player is destroyed but the field still refers to it, so this object must not be used
     * afterwards. Callers should fetch a fresh one through getInstance().
     */
    public void release() {
        eventListeners.clear();
        errorListeners.clear();
        stateListeners.clear();
        player.destroy();
        instance = null;
    }
}
