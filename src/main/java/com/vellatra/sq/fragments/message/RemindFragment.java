/*
 * Binds the four reminder rows to the UnreadRemindCount held in UserSession. showCounts redraws
 * the counts when the view is created and whenever an UnreadRemindCountUpdatedEvent arrives. When
 * the user is logged in, creating the view also fetches fresh counts into UserSession. takeOffRead
 * lowers a type's stored count on each RemindsReadEvent.
 */
package com.vellatra.sq.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.RemindActivity;
import com.vellatra.sq.data.models.UnreadRemindCount;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.RemindsReadEvent;
import com.vellatra.sq.events.UnreadRemindCountUpdatedEvent;
import com.vellatra.sq.fragments.DisposableFragment;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The reminders page of the message tab: one row per reminder type with its unread count. A row
 * opens RemindActivity of its type, which marks that type read and posts the number read as a
 * RemindsReadEvent (a non-positive count change) that is taken off the count here.
 */
public class RemindFragment extends DisposableFragment {
    /**
     * TYPES, ROW_IDS and COUNT_IDS have to keep the same length and order, because index i of each
     * refers to the same reminder type.
     */
    private static final String[] TYPES = {"at", "comment", "operate", "system"};
    private static final int[] ROW_IDS = {R.id.layout_remind_at, R.id.layout_remind_comment,
            R.id.layout_remind_operate, R.id.layout_remind_system};
    private static final int[] COUNT_IDS = {R.id.tv_remind_at_count, R.id.tv_remind_comment_count,
            R.id.tv_remind_operate_count, R.id.tv_remind_system_count};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remind, container, false);
        for (int i = 0; i < TYPES.length; i++) {
            // Copying the type into a final local gives each listener its own type instead of the
            // shared loop index.
            final String type = TYPES[i];
            view.findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        LoginActivity.start(v.getContext());
                        return;
                    }
                    RemindActivity.start(v.getContext(), type);
                }
            });
        }
        // observeOn moves the redraw to the main thread, where the views may be touched.
        addDisposable(RxBus.toObservable(UnreadRemindCountUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> showCounts(), RxTransformers.logErrorConsumer()));
        // There is no observeOn here because takeOffRead only changes UserSession. The count views
        // are redrawn only through showCounts.
        addDisposable(RxBus.toObservable(RemindsReadEvent.class)
                .subscribe(this::takeOffRead, RxTransformers.logErrorConsumer()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The counts are first drawn from whatever UserSession already holds, before the network
        // answer arrives.
        showCounts();
        if (UserSession.getInstance().isLoggedIn()) {
            addDisposable(ContentRepository.getUnreadRemindCount()
                    .subscribe(UserSession.getInstance()::setUnreadRemindCount, RxTransformers.logErrorConsumer()));
        }
    }

    private void takeOffRead(RemindsReadEvent read) {
        UnreadRemindCount counts = UserSession.getInstance().getUnreadRemindCount();
        // If no counts are loaded, there is nothing to subtract from and the event is dropped.
        if (counts == null) return;
        // getCountChange is never positive, so this lowers the count and clamps it at zero: 3
        // unread plus a change of -5 gives max(0, -2) = 0.
        counts.setCount(read.getType(), Math.max(0, counts.getCount(read.getType()) + read.getCountChange()));
        UserSession.getInstance().setUnreadRemindCount(counts);
    }

    private void showCounts() {
        View view = getView();
        // getView() is null outside the view's lifetime, so a call arriving then does nothing.
        if (view == null) return;
        UnreadRemindCount counts = UserSession.getInstance().getUnreadRemindCount();
        for (int i = 0; i < TYPES.length; i++) {
            TextView tvCount = view.findViewById(COUNT_IDS[i]);
            int count = counts == null ? 0 : counts.getCount(TYPES[i]);
            tvCount.setText(String.valueOf(count));
            // A zero count hides the badge instead of showing 0. When no counts are loaded, every
            // type reads as 0.
            tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
