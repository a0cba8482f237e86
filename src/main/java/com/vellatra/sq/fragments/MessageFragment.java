/*
 * Builds the message screen: a two-page pager of reminders and conversations with custom tab
 * views, plus two RxBus subscriptions. A RefreshUnreadEvent reloads conversations when logged in,
 * and an UnreadMessageCountEvent shows or hides the unread indicator on tab 1. Tab label colours
 * follow selection through a listener. Subscriptions and the reload are registered with
 * addDisposable.
 */
package com.vellatra.sq.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.UnreadMessageCountEvent;
import com.vellatra.sq.events.RefreshUnreadEvent;
import com.vellatra.sq.fragments.message.RemindFragment;
import com.vellatra.sq.others.RongIMHelper;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;

import io.reactivex.functions.Consumer;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * Message screen with two tabs: reminders and the group conversation list. Tab 1 carries an unread
 * indicator driven by UnreadMessageCountEvent events.
 */
public class MessageFragment extends DisposableFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to clear the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager_message)
    ViewPager mViewPager;

    /**
     * Set to true by refreshUnread when a reload starts.
     */
    private boolean unreadRequested = false;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The tab strip itself takes the status bar padding.
        StatusBarUtils.applyStatusBarPadding(view.getContext(), mTabLayout);

        // The page count comes from the tab_message array, while getItem builds pages only for
        // positions 0 and 1.
        MessageTabAdapter adapter = new MessageTabAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.tab_message));
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Tabs exist only after setupWithViewPager, so this loop runs after it. Each tab's default
        // title is replaced by a custom view whose tv_name gets the adapter title.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // getTabAt returns null past the last tab, and such positions are skipped.
            if (tab == null)
                continue;
            tab.setCustomView(R.layout.view_tab_tab_message);
            View tabView = tab.getCustomView();
            if (tabView == null) continue;
            TextView tvName = tabView.findViewById(R.id.tv_name);
            tvName.setText(adapter.getPageTitle(i));

            // The pager opens on tab 0, and the listener is added only after setup. So the first
            // tab is coloured here rather than by the listener's onTabSelected.
            if (i == 0) {
                tvName.setTextColor(ContextCompat.getColor(tvName.getContext(), R.color.colorPrimary));
            }
            // The initial indicator state comes from the session's unread message count. Later UnreadMessageCountEvent
            // events show or hide it.
            if (i == 1 && UserSession.getInstance().getUnreadMessageCount() > 0) {
                // With a count of 0, the indicator keeps whatever visibility the
                // view_tab_tab_message layout gives it.
                TextView tvUnreadCount = tabView.findViewById(R.id.tv_unread_count);
                tvUnreadCount.setVisibility(View.VISIBLE);
            }
        }
        // onTabSelected colours a tab primary, onTabUnselected returns it to tertiary_text_light, and onTabReselected does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                // All three callbacks look up tv_name in the custom view, so a tab without one is
                // ignored.
                if (tabView == null) return;
                TextView tvName = tabView.findViewById(R.id.tv_name);
                tvName.setTextColor(ContextCompat.getColor(tvName.getContext(), R.color.colorPrimary));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView == null) return;
                TextView tvName = tabView.findViewById(R.id.tv_name);
                tvName.setTextColor(ContextCompat.getColor(tvName.getContext(), R.color.tertiary_text_light));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Each onCreateView call registers both subscriptions anew.
        subscribeRefreshEvent();
        subscribeUnreadCountEvent();
        return view;
    }

    /**
     * Does nothing while logged out. Otherwise it marks a request and passes the disposable from
     * RongIMHelper.loadConversations to addDisposable.
     */
    private void refreshUnread() {
        if (UserSession.getInstance().isLoggedIn()) {
            unreadRequested = true;
            addDisposable(RongIMHelper.getInstance().loadConversations());
        }
    }

    private void subscribeRefreshEvent() {
        // Every RefreshUnreadEvent posted on RxBus calls refreshUnread.
        addDisposable(RxBus.toObservable(RefreshUnreadEvent.class)
                .subscribe(new Consumer<RefreshUnreadEvent>() {
                    @Override
                    public void accept(RefreshUnreadEvent event) throws Exception {
                        refreshUnread();
                    }
                }));
    }

    private void subscribeUnreadCountEvent() {
        // Errors from this stream go to RxTransformers.toastErrorConsumer instead of the success
        // consumer.
        addDisposable(RxBus.toObservable(UnreadMessageCountEvent.class)
                .subscribe(new Consumer<UnreadMessageCountEvent>() {
                               @Override
                               public void accept(UnreadMessageCountEvent event) throws Exception {

                                   // A count of 0 hides the indicator and any other value shows
                                   // it. If tab 1 or its custom view is missing, the event is
                                   // ignored.
                                   TabLayout.Tab tab = mTabLayout.getTabAt(1);
                                   if (tab == null)
                                       return;

                                   View tabView = tab.getCustomView();
                                   if (tabView == null) return;
                                   TextView tvUnreadCount = tabView.findViewById(R.id.tv_unread_count);
                                   tvUnreadCount.setVisibility(event.count == 0 ? View.GONE : View.VISIBLE);

                               }
                           }
                        , RxTransformers.toastErrorConsumer()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; calling unbind a second time throws.
        unbinder.unbind();
    }

    /**
     * Two-page adapter. Position 0 is a new RemindFragment, position 1 a ConversationListFragment
     * configured by URI, and any other position returns null.
     */
    static class MessageTabAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public MessageTabAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new RemindFragment();
                    break;
                case 1:
                    // Conversation list; the query flags choose how each conversation type is shown
                    Uri uri = Uri.parse("rong://com.vellatra.sq").buildUpon()
                            .appendPath("conversationList")
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
                            .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                            .build();
                    ConversationListFragment listFragment = new ConversationListFragment();
                    // setUri gives the list the conversationList URI built above, with one true or
                    // false query parameter per listed conversation type name.
                    listFragment.setUri(uri);
                    fragment = listFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
