package com.vellatra.sq.topics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.fragments.topic.TopicDiscoveryFragment;
import com.vellatra.sq.fragments.topic.TopicListFragment;

import java.util.ArrayList;
import java.util.List;

/** What the topic tests read off lists: the texts of the shown rows, a row by its text. */
final class Rows {
    private Rows() {
    }

    /** The shown texts of a view tree, top to bottom. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The shown view with that text under the root. */
    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The list's shown row with that text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** From now on, where the list's adapter says rows went in: the start of each insert. */
    static List<Integer> inserts(RecyclerView list) {
        List<Integer> starts = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (count > 0) starts.add(start);
            }
        });
        return starts;
    }

    /** Scrolls the list down until its end shows, pages loading on the way. */
    static void toEnd(RecyclerView list) {
        Screens.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("没有更多了");
        });
    }

    /** The page's view made anew as its pager does (detached, attached again): the new list. */
    static RecyclerView anew(Fragment page) {
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** The main screen's topic tab turned to its page 0 (topics) or 1 (discovery): that page's list. */
    static RecyclerView topicPage(MainActivity main, int page) {
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        Screens.settle();
        Fragment topics = main.getSupportFragmentManager().findFragmentByTag("page1");
        ((ViewPager) topics.getView().findViewById(R.id.view_pager)).setCurrentItem(page);
        Screens.settle();
        Class<?> shown = page == 0 ? TopicListFragment.class : TopicDiscoveryFragment.class;
        for (Fragment f : topics.getChildFragmentManager().getFragments()) {
            if (shown.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no page " + page);
    }
}
