package com.kk.taurus.playerbase.f;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PlayerBase's SuperContainer: the player's view, holding its receiver group's
 * cover views stacked by level, handing them player, error and receiver events and the gestures
 * made on it.
 */
public class SuperContainer extends FrameLayout {

    private final List<b> shown = new ArrayList<>();
    private final GestureDetector detector;
    private m group;
    private k receiverEventListener;

    public SuperContainer(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (com.kk.taurus.playerbase.h.c cover : touchCovers()) {
                    cover.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (com.kk.taurus.playerbase.h.c cover : touchCovers()) {
                    cover.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (com.kk.taurus.playerbase.h.c cover : touchCovers()) {
                    cover.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                for (com.kk.taurus.playerbase.h.c cover : touchCovers()) {
                    cover.onScroll(e1, e2, dx, dy);
                }
                return true;
            }
        });
    }

    public void setOnReceiverEventListener(k listener) {
        receiverEventListener = listener;
    }

    /** Shows the group's covers in place of the previous group's. */
    public void setReceiverGroup(m receiverGroup) {
        if (group != null) {
            group.host = null;
            for (b cover : new ArrayList<>(shown)) {
                removeCover(cover);
            }
        }
        group = receiverGroup;
        if (group != null) {
            group.host = this;
            for (b cover : group.receivers.values()) {
                addCover(cover);
            }
        }
    }

    void addCover(b cover) {
        cover.host = this;
        int index = 0;
        while (index < shown.size() && shown.get(index).g() <= cover.g()) {
            index++;
        }
        shown.add(index, cover);
        addView(cover.d(), index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void removeCover(b cover) {
        shown.remove(cover);
        removeView(cover.d());
        cover.host = null;
    }

    void onReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.a_(eventCode, bundle);
        }
        for (b cover : covers()) {
            cover.e(eventCode, bundle);
        }
    }

    /** Player events to the covers; the timer event goes to the timer listeners. */
    public void dispatchPlayEvent(int eventCode, Bundle bundle) {
        for (b cover : covers()) {
            if (eventCode != -99019) {
                cover.c(eventCode, bundle);
            } else if (cover instanceof com.kk.taurus.playerbase.player.c) {
                ((com.kk.taurus.playerbase.player.c) cover).a(bundle.getInt("int_arg1"),
                        bundle.getInt("int_arg2"), bundle.getInt("int_arg3"));
            }
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        for (b cover : covers()) {
            cover.d(eventCode, bundle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (com.kk.taurus.playerbase.h.c cover : touchCovers()) {
                cover.onEndGesture();
            }
        }
        return handled;
    }

    private List<b> covers() {
        return group != null ? new ArrayList<>(group.receivers.values()) : new ArrayList<b>();
    }

    private List<com.kk.taurus.playerbase.h.c> touchCovers() {
        List<com.kk.taurus.playerbase.h.c> list = new ArrayList<>();
        for (b cover : covers()) {
            if (cover instanceof com.kk.taurus.playerbase.h.c) {
                list.add((com.kk.taurus.playerbase.h.c) cover);
            }
        }
        return list;
    }
}
