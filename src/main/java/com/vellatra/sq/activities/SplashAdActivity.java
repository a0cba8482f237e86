/*
 * Shows a splash image, first from BannerCache and then from a freshly fetched banner, and leaves
 * for MainActivity by the first of several routes. These are the skip button, a tap on the image,
 * a 2-second timer started when the fetched banner arrives, an immediate jump if the fetch fails,
 * or a countdown that completes after six seconds. The navigated flag, checked and set under the
 * activity's lock, lets only the first route start MainActivity. A banner tap also hands the
 * banner URL to MainActivity.
 */
package com.vellatra.sq.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vellatra.sq.R;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.data.models.go.Banner;
import com.vellatra.sq.others.BannerCache;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SplashAdActivity extends BaseActivity {
	/**
	 * Becomes true once any route has started MainActivity and is never reset.
	 */
	private volatile boolean navigated = false;
	private Banner mSplashBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_ad);
		StatusBarUtils.setTranslucentStatus(this, 0.0F);
		findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToMain();
			}
		});
		loadSplashAd();
		startCountdown();
	}

	/**
	 * The lock is shared with the banner tap handler, so the flag's check-and-set happens once.
	 * finish closes the splash so Back does not return to it.
	 */
	private synchronized void jumpToMain() {
		if (navigated) {
			return;
		}
		navigated = true;
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Runs only after a fresh banner has loaded, giving it 2000 ms on screen before the automatic
	 * jump.
	 */
	private void scheduleSkip() {
		addDisposable(Flowable.just("").delay(2000L, TimeUnit.MILLISECONDS)
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						jumpToMain();
					}
				}, RxTransformers.toastErrorConsumer())
		);
	}

	private void loadSplashAd() {
		final ImageView splashView = findViewById(R.id.iv_splash);
		splashView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If there is no banner yet, or it has no link, the tap does nothing and the
				// timers still decide.
				if (mSplashBanner == null || TextUtils.isEmpty(mSplashBanner.getUrl())) {
					return;
				}

				// Checked and set under jumpToMain's lock, so only one of the tap and the timer
				// opens MainActivity.
				synchronized (SplashAdActivity.this) {
					if (navigated) {
						return;
					}
					navigated = true;
				}
				HashMap<String, String> map = new HashMap<>();
				map.put("id", String.valueOf(mSplashBanner.getId()));
				MobclickAgent.onEvent(SplashAdActivity.this, "splash_click", map);

				Intent intent = new Intent(SplashAdActivity.this, MainActivity.class);
				intent.putExtra("extra_splash_clicked", mSplashBanner.getUrl());
				startActivity(intent);
				finish();
			}
		});
		// The cached banner is shown at once. The network result below overwrites both this field
		// and the image.
		mSplashBanner = BannerCache.getInstance().getSplashBanner();
		if (mSplashBanner != null) {
			Glide.with(splashView).load(mSplashBanner.getImage_url()).into(splashView);
		}

		addDisposable(RemoteRepository.getSplashBanner()
				.subscribe(new Consumer<Banner>() {
					@Override
					public void accept(Banner banner) throws Exception {
						BannerCache.getInstance().saveSplashBanner(banner);
						mSplashBanner = banner;
						Glide.with(splashView).load(banner.getImage_url()).into(splashView);
						scheduleSkip();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						LogUtils.logThrowable("SplashAdActivity", throwable);
						// A failed fetch skips the rest of the wait instead of letting the
						// countdown run out.
						jumpToMain();
					}
				})
		);
	}

	// Ticks once per second from 5 down to 0, then moves on to the main screen.
	private void startCountdown() {
		// interval emits 0, 1, ... and take(6) stops after the sixth tick, so the values map to 5,
		// 4, ..., 0 and completion arrives about six seconds in. The onNext consumer is empty, so
		// the numbers are not displayed.
		addDisposable(Observable.interval(1L, TimeUnit.SECONDS)
				.take(6L)
				.map(new Function<Long, Long>() {
					@Override
					public Long apply(Long aLong) throws Exception {
						return 5L - aLong;
					}
				})
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						ToastUtils.showError(throwable);
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						// Skipped when another route has already called finish.
						if (!isFinishing()) {
							jumpToMain();
						}
						LogUtils.logInfo("SplashActivity", "5秒规则, isFinishing = " + isFinishing());
					}
				}));
	}
}
