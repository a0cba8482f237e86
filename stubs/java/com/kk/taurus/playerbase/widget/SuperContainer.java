package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PlayerBase's SuperContainer: the player's view, holding its receiver group's
 * cover views stacked by level, handing them player, error and receiver events and the gestures
 * made on it.
 */
public class SuperContainer extends FrameLayout {

    private final List<BaseCover> shown = new ArrayList<>();
    private final GestureDetector detector;
    private ReceiverGroup group;
    private OnReceiverEventListener receiverEventListener;

    public SuperContainer(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (OnTouchGestureListener cover : touchCovers()) {
                    cover.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (OnTouchGestureListener cover : touchCovers()) {
                    cover.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (OnTouchGestureListener cover : touchCovers()) {
                    cover.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                for (OnTouchGestureListener cover : touchCovers()) {
                    cover.onScroll(e1, e2, dx, dy);
                }
                return true;
            }
        });
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        receiverEventListener = listener;
    }

    /** Shows the group's covers in place of the previous group's. */
    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        if (group != null) {
            group.host = null;
            for (BaseCover cover : new ArrayList<>(shown)) {
                removeCover(cover);
            }
        }
        group = receiverGroup;
        if (group != null) {
            group.host = this;
            for (BaseCover cover : group.receivers.values()) {
                addCover(cover);
            }
        }
    }

    /**
     * Covers are added straight into this one layout, ordered by level, with a new cover placed
     * above earlier ones of the same level; the library keeps the player's render view and its
     * covers in separate containers.
     */
    public void addCover(BaseCover cover) {
        cover.host = this;
        int index = 0;
        while (index < shown.size() && shown.get(index).getCoverLevel() <= cover.getCoverLevel()) {
            index++;
        }
        shown.add(index, cover);
        addView(cover.getView(), index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeCover(BaseCover cover) {
        shown.remove(cover);
        removeView(cover.getView());
        cover.host = null;
    }

    public void onReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(eventCode, bundle);
        }
        for (BaseCover cover : covers()) {
            cover.onReceiverEvent(eventCode, bundle);
        }
    }

    /** Player events to the covers; the timer event goes to the timer listeners. */
    public void dispatchPlayEvent(int eventCode, Bundle bundle) {
        for (BaseCover cover : covers()) {
            if (eventCode != -99019) {
                cover.onPlayerEvent(eventCode, bundle);
            } else if (cover instanceof OnTimerUpdateListener) {
                ((OnTimerUpdateListener) cover).onTimerUpdate(bundle.getInt("int_arg1"),
                        bundle.getInt("int_arg2"), bundle.getInt("int_arg3"));
            }
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        for (BaseCover cover : covers()) {
            cover.onErrorEvent(eventCode, bundle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (OnTouchGestureListener cover : touchCovers()) {
                cover.onEndGesture();
            }
        }
        return handled;
    }

    private List<BaseCover> covers() {
        return group != null ? new ArrayList<>(group.receivers.values()) : new ArrayList<BaseCover>();
    }

    private List<OnTouchGestureListener> touchCovers() {
        List<OnTouchGestureListener> list = new ArrayList<>();
        for (BaseCover cover : covers()) {
            if (cover instanceof OnTouchGestureListener) {
                list.add((OnTouchGestureListener) cover);
            }
        }
        return list;
    }
}
