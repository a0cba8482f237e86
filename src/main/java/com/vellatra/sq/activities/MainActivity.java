package com.vellatra.sq.activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.TabReselectedEvent;
import com.vellatra.sq.events.RefreshUnreadEvent;
import com.vellatra.sq.events.ShareCompleteEvent;
import com.vellatra.sq.fragments.HomeFragment;
import com.vellatra.sq.fragments.MessageFragment;
import com.vellatra.sq.fragments.MyFragment;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.fragments.topic.TopicFragment;
import com.vellatra.sq.others.AppUpdateChecker;
import com.vellatra.sq.others.BannerCache;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.thirdparty.ThirdPartyShare;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;

/**
 * The main screen: the tab bar of home, topics, publish, messages and the user's page. The publish
 * tab opens PublishActivity, which hands back the tab to return to. A reselected tab posts its
 * position as a TabReselectedEvent: 0 scrolls the home list to the top, 1 the topic discovery. A share of
 * a post that went through (QQ, WeChat, Weibo) counts for the share task. On creation it checks for
 * a newer release, and opens the link of a splash banner the user tapped.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/main")
public class MainActivity extends BaseActivity {
    private static final int TAB_PUBLISH = 2;

    /**
     * Home, topics, messages, mine: the pages of the tabs other than publish.
     */
    private final Fragment[] pages = new Fragment[4];
    private TabLayout tabs;
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.setDarkStatusIcon(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment[] created = {HomeFragment.newInstance(), new TopicFragment(), MessageFragment.newInstance(), new MyFragment()};
        for (int i = 0; i < pages.length; i++) {
            // After a recreation the fragment manager has them back already.
            pages[i] = fm.findFragmentByTag("page" + i);
            if (pages[i] == null) {
                pages[i] = created[i];
                transaction.add(R.id.layout_container, pages[i], "page" + i);
            }
        }
        transaction.commit();

        tabs = findViewById(R.id.tab_layout_main);
        for (String title : getResources().getStringArray(R.array.tab_main)) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addTab(tabs.newTab().setText("发布"), TAB_PUBLISH);
        showTab(0);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == TAB_PUBLISH) {
                    PublishActivity.start(MainActivity.this, currentTab);
                } else {
                    showTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                RxBus.post(new TabReselectedEvent(tab.getPosition()));
            }
        });
        addDisposable(RxBus.toObservable(ShareCompleteEvent.class).subscribe(e -> shared(), RxTransformers.logErrorConsumer()));
        AppUpdateChecker.checkUpdate(this);
        openSplashLink(getIntent().getStringExtra("extra_splash_clicked"));
    }

    /**
     * The link of the splash banner the user tapped: an app package is downloaded by
     * DownloadManager, whose id BannerCache keeps for DownloadManagerReceiver to install it when it
     * completes; any other link opens in the web view.
     */
    private void openSplashLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.endsWith(".apk")) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            BannerCache.getInstance().saveDownloadId(((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request));
        } else {
            WebViewActivity.start(this, url);
        }
    }

    /**
     * SharePostHelper keeps the shared post's uuid in the session; an app share keeps none.
     */
    private void shared() {
        String postUuid = UserSession.getInstance().sharedPostUuid;
        if (postUuid != null) {
            UserSession.getInstance().sharedPostUuid = null;
            addDisposable(RemoteRepository.sharePost(postUuid).subscribe(r -> {
            }, RxTransformers.logErrorConsumer()));
        }
    }

    /**
     * Weibo comes back here with the result of a share made from a page of this screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyShare.handleNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RxBus.post(new RefreshUnreadEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            tabs.getTabAt(data.getIntExtra("extra_tab_position", 0)).select();
        }
    }

    private void showTab(int tab) {
        currentTab = tab;
        int shown = tab < TAB_PUBLISH ? tab : tab - 1;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == shown) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
    }
}
