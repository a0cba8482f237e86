/*
 * Home screen with a tab strip over a four-page pager of post lists, plus a search button.
 * onCreateView binds the views, pads the top view for the status bar, wires HomeTabAdapter to the
 * pager and tabs, and opens on page 1. onDestroyView releases the bindings.
 */
package com.vellatra.sq.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.SearchActivity;
import com.vellatra.sq.util.StatusBarUtils;

public class HomeFragment extends DisposableFragment {

    Unbinder unbinder;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.view_top)
    View mViewTop;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be bound before any of the m-prefixed fields are touched. unbind in
        // onDestroyView clears them again.
        unbinder = ButterKnife.bind(this, view);

        StatusBarUtils.applyStatusBarPadding(view.getContext(), mViewTop);
        // The tab count comes from the length of the tab_home array, while getItem builds pages
        // only for positions 0 to 3.
        HomeTabAdapter adapter = new HomeTabAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.tab_home));
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive whichever one is shown, so
        // switching tabs does not recreate the lists.
        mViewPager.setOffscreenPageLimit(3);
        // setupWithViewPager creates the tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        // Page 1 is selected after the tabs are linked, so the strip highlights the ofType(null)
        // list rather than page 0.
        mViewPager.setCurrentItem(1);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(v.getContext());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called a second time for the same binding.
        unbinder.unbind();
    }

    /**
     * Maps pager positions to PostListFragment instances. Position 0 is the following list, 1 has
     * no type filter, and 2 and 3 filter by "video" and "img".
     */
    static class HomeTabAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public HomeTabAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            PostListFragment fragment = null;
            switch (position) {
                case 0: // 我的订阅
                    fragment = PostListFragment.ofFollowing();
                    break;
                case 1: // 全部
                    fragment = PostListFragment.ofType(null);
                    break;
                case 2: // 视频
                    fragment = PostListFragment.ofType("video");
                    break;
                case 3: // 图片
                    fragment = PostListFragment.ofType("img");
                    break;
            }
            // Positions outside 0 to 3 return null.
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

        // Fixed ids for the four home tabs
        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds each page fragment's tag from this id and reuses an
            // existing fragment with that tag instead of calling getItem. The four tabs therefore
            // keep ids 10 to 13, and any other position falls back to the default id, which is the
            // position itself.
            switch (position) {
                case 0:
                    return 10;
                case 1:
                    return 11;
                case 2:
                    return 12;
                case 3:
                    return 13;
            }
            return super.getItemId(position);
        }

    }

}
