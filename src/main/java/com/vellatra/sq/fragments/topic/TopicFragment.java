package com.vellatra.sq.fragments.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.util.StatusBarUtils;

/**
 * The topic tab of the main screen: the topic list and the topic discovery page, in a pager under
 * their tabs.
 */
public class TopicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        StatusBarUtils.applyStatusBarPadding(view.getContext(), tabLayout);
        // The deprecated constructor keeps the user-visible hints both pages load by.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new TopicListFragment() : new TopicDiscoveryFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "话题" : "发现";
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
