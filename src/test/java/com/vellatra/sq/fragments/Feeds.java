package com.vellatra.sq.fragments;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.nukc.stateview.StateView;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.adapters.PostListAdapter;
import com.vellatra.sq.data.models.Post;

import java.util.ArrayList;
import java.util.List;

/** What the post list tests share: the list of a screen, its cards, its state layer, the pull. */
public final class Feeds {
    private Feeds() {
    }

    /** The home tab's page i (0 following, 1 all, 2 video, 3 pictures) of the main screen. */
    public static PostListFragment homePage(FragmentActivity main, int i) {
        // the home pager's pages are kept by HomeFragment's own fragment manager
        return (PostListFragment) main.getSupportFragmentManager().findFragmentByTag("page0").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + (10 + i));
    }

    /** The only post list of a screen that hosts one. */
    public static PostListFragment page(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostListFragment) return (PostListFragment) f;
        }
        throw new AssertionError("no post list");
    }

    public static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    public static List<Post> posts(Fragment page) {
        return ((PostListAdapter) ((com.github.nukc.LoadMoreWrapper.LoadMoreAdapter) list(page).getAdapter()).getOriginalAdapter()).getPosts();
    }

    /** The descriptions of the posts the list holds, once it has loaded. */
    public static List<String> shown(Fragment page) {
        List<String> out = new ArrayList<>();
        for (Post p : posts(page)) out.add(p.getDescription());
        return out;
    }

    public static List<String> waitForPosts(Fragment page) {
        Screens.waitUntil(() -> page.getView() != null && !posts(page).isEmpty());
        return shown(page);
    }

    /** The card of row i, scrolled into view. */
    public static View card(Fragment page, int i) {
        RecyclerView list = list(page);
        list.scrollToPosition(i);
        Screens.waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The state layer (loading, empty, retry) over the list, or null while the content shows. */
    public static View state(Fragment page) {
        StateView state = null;
        for (View v = list(page); state == null && v != null; v = (View) v.getParent()) {
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) v;
                for (int c = 0; c < group.getChildCount(); c++) {
                    if (group.getChildAt(c) instanceof StateView) state = (StateView) group.getChildAt(c);
                }
            }
            if (v == page.getView()) break;
        }
        return state == null || state.getVisibility() != View.VISIBLE ? null : state.getChildAt(0);
    }

    /** A pull on the list: what the SwipeRefreshLayout does at the end of the gesture. */
    public static void pull(Fragment page) throws Exception {
        pull((SwipeRefreshLayout) page.getView().findViewById(R.id.refresh_layout));
    }

    /** The same pull on a screen's own SwipeRefreshLayout. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The intent as the started activity gets it: through a parcel, its extras copies. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
