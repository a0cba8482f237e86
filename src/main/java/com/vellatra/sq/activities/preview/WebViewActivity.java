/*
 * Shows a web page in a WebView under a back toolbar. The URL comes from the "extra_url" extra,
 * which both start here and WebTaskActivity write. JavaScript is on, navigation stays inside the
 * view, and the toolbar's text view shows each title the page reports.
 */
package com.vellatra.sq.activities.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.util.StatusBarUtils;

/**
 * A web page from its URL, under a toolbar showing the page's title.
 */
public class WebViewActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is blanked because the page title goes into tv_title_toolbar
        // instead.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The status bar is made translucent, so the toolbar gets the status bar padding and dark
        // icons to stay readable on a light background.
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, toolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        final TextView tvTitle = findViewById(R.id.tv_title_toolbar);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps links loading in this view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles arrive as pages load, so following a link inside the view updates the
                // toolbar text again.
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
