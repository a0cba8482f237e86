/*
 * Runs first-launch onboarding: a three-page ViewPager of full-screen images, advanced by a next
 * button and closed by a skip button. Both buttons end in finishOnboarding, which sets the
 * first-open flag in LaunchState to false, opens MainActivity and finishes this screen so back
 * does not return to it. It extends AppCompatActivity directly, so it has none of BaseActivity's
 * analytics or permission handling.
 */
package com.vellatra.sq.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellatra.sq.R;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.others.LaunchState;

public class WelcomeActivity extends AppCompatActivity {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        StatusBarUtils.setTranslucentStatus(this, 0.0F);

        mViewPager.setAdapter(new WelcomePagerAdapter());
    }

    @OnClick(R.id.chip_next)
    public void onNext() {
        // On the last page, index 2 of 3, next acts like skip; on pages 0 and 1 it moves one page
        // forward.
        if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
            finishOnboarding();
            return;
        }
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    private void finishOnboarding() {
        LaunchState.getInstance().setFirstOpenApp(false);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    @OnClick(R.id.chip_skip)
    public void onSkip() {
        finishOnboarding();
    }

    static class WelcomePagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so an identity
            // comparison matches them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_welcome, null);
            ImageView ivBg = view.findViewById(R.id.iv_background);
            // Positions 0 to 2 pick the three welcome images; getCount caps the pager at 3, so no
            // other position arrives here.
            if (position == 0) {
                ivBg.setImageResource(R.drawable.welcome1);
            } else if (position == 1) {
                ivBg.setImageResource(R.drawable.welcome2);
            } else if (position == 2) {
                ivBg.setImageResource(R.drawable.welcome3);
            }
            // The page was inflated without a parent, so it gets its size here.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
