/*
 * Launch screen that waits briefly and then hands over to the next screen. When the launch state
 * reports a first open, it goes to the welcome flow after 800 ms; otherwise it goes to the main
 * screen after 1200 ms.
 */
package com.vellatra.sq.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellatra.sq.R;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.others.LaunchState;
import com.vellatra.sq.util.StatusBarUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarUtils.setTranslucentStatus(this, 0.0F);

        // Both branches call finish after starting the next screen, so pressing back from there
        // does not return to this screen.
        if (LaunchState.getInstance().getFirstOpenApp()) {
            addDisposable(Flowable.just("")
                    .delay(800L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                            finish();
                        }
                    }, RxTransformers.logErrorConsumer()));
        } else {
            addDisposable(Flowable.just("")
                    .delay(1200L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }, RxTransformers.logErrorConsumer()));
        }
    }
}
