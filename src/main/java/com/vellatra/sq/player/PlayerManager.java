package com.vellatra.sq.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.a.c;
import com.kk.taurus.playerbase.a.f;
import com.kk.taurus.playerbase.c.d;
import com.kk.taurus.playerbase.c.e;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.f.j;
import com.kk.taurus.playerbase.f.k;
import com.kk.taurus.playerbase.f.m;
import com.vellatra.sq.Shequ;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of one player and its listener lists; release() drops the instance so the
 * next getInstance() builds a new one.
 */
public class PlayerManager {

    private static PlayerManager instance;

    private f player;
    private DataSource dataSource;

    private List<e> eventListeners;
    private List<d> dataListeners;
    private List<k> stateListeners;

    /**
     * The forwarders fan each callback out to every registered listener, so callers never register
     * on the player directly.
     */
    private e eventForwarder = new com.kk.taurus.playerbase.c.e() {
        @Override
        public void a(int eventCode, Bundle bundle) {
            dispatchEvent(eventCode, bundle);
        }
    };

    private d dataForwarder = new d() {

        @Override
        public void a(int eventCode, Bundle bundle) {
            dispatchData(eventCode, bundle);
        }
    };

    private k stateForwarder = new k() {

        @Override
        public void a_(int eventCode, Bundle bundle) {
            dispatchState(eventCode, bundle);
        }
    };

    private c playerListener = new c() {
        @Override
        public void a(com.kk.taurus.playerbase.a.a_2 receiverGroup, int eventCode, Bundle bundle) {
            super.a(receiverGroup, eventCode, bundle);
            // On event code -111 the manager stops the player, after the base handling has run.
            if(eventCode == -111){
                stop();
            }
        }
    };

    private PlayerManager() {
        // Uses the application context so the long-lived singleton holds no Activity.
        Context context = Shequ.getInstance().getApplicationContext();
        player = new com.kk.taurus.playerbase.a.f(context);
        player.a(playerListener);
        player.g().setBackgroundColor(Color.BLACK);

        eventListeners = new ArrayList<>();
        dataListeners = new ArrayList<>();
        stateListeners = new ArrayList<>();
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are ignored by equals(), so each listener is called at most once per event.
     */
    public void addEventListener(e listener) {
        if (eventListeners.contains(listener)) {
            return;
        }
        eventListeners.add(listener);
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeEventListener(e listener) {
        return eventListeners.remove(listener);
    }

    public void addStateListener(k listener) {
        if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
    }

    public boolean removeStateListener(k listener) {
        return stateListeners.remove(listener);
    }

    /**
     * A listener must not add or remove listeners from inside a callback, or the for-each throws
     * ConcurrentModificationException.
     */
    private void dispatchEvent(int eventCode, Bundle bundle) {
        for (e listener :
                eventListeners) {
            listener.a(eventCode, bundle);
        }
    }

    private void dispatchData(int eventCode, Bundle bundle) {
        for (d listener :
                dataListeners) {
            listener.a(eventCode, bundle);
        }
    }

    private void dispatchState(int eventCode, Bundle bundle) {
        for (k listener :
                stateListeners) {
            listener.a_(eventCode, bundle);
        }
    }

    private void registerReceivers() {
        player.a(eventForwarder);
        player.a(dataForwarder);
        player.a(stateForwarder);
    }

    public void addPlayerListener(m listener) {
        player.a(listener);
    }

    public j getReceiverGroup() {
        return player.h();
    }

    /**
     * A null source keeps the stored one and skips the source calls, so the player keeps its
     * current content.
     */
    public void startPlay(ViewGroup container, DataSource source) {
        if (source != null) {
            dataSource = source;
        }

        registerReceivers();

        j receiverGroup = getReceiverGroup();
        if (receiverGroup != null && source != null) {
            // Reset "complete_show" for each new source so a previous completion flag does not
            // carry over.
            receiverGroup.a().a("complete_show", false);
        }

        player.a(container, false);
        if (source != null) {
            player.a(source);
        }

        // While "error_show" is set the method returns before the final call, even with a new
        // source.
        if (receiverGroup != null && receiverGroup.a().b("error_show")) {
            return;
        }

        if (source != null) {
            player.a(true);
        }

    }

    public boolean isPlaying() {
        return player.i();
    }

    public void pause() {
        player.c();
    }

    public void resume() {
        player.d();
    }

    public void stop() {
        player.f();
    }

    /**
     * Listener lists are cleared before the player call, so nothing is dispatched to old
     * listeners.
     */
    public void release() {
        eventListeners.clear();
        dataListeners.clear();
        stateListeners.clear();
        player.k();
        instance = null;
    }
}
