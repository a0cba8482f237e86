package com.vellatra.sq.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vellatra.sq.events.RefreshEvent;
import com.vellatra.sq.util.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fragment's subscriptions end with its view, and its next view subscribes afresh. */
@RunWith(RobolectricTestRunner.class)
public class DisposableFragmentTest {
    public static class RefreshingFragment extends DisposableFragment {
        int refreshes;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            addDisposable(RxBus.toObservable(RefreshEvent.class).subscribe(e -> refreshes++));
            return new View(requireContext());
        }
    }

    @Test
    public void eventsReachOnlyALiveView() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        RefreshingFragment fragment = new RefreshingFragment();
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        RxBus.post(new RefreshEvent());
        assertEquals(1, fragment.refreshes);

        fm.beginTransaction().detach(fragment).commitNow();
        RxBus.post(new RefreshEvent());
        assertEquals(1, fragment.refreshes);

        fm.beginTransaction().attach(fragment).commitNow();
        RxBus.post(new RefreshEvent());
        assertEquals(2, fragment.refreshes);
    }
}
