/*
 * Shows one system reminder or notification on a screen with a toolbar, content and time. Callers
 * use one of the two static launchers, and each puts its model under a different Intent extra.
 * onCreate reads the reminder extra first and falls back to the notification extra. If both are
 * present the reminder wins, and if neither is present the views keep their layout content.
 */
package com.vellatra.sq.activities.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.util.ShortDateFormatter;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.data.models.RemindSystem;
import com.vellatra.sq.data.models.go.RemindNotification;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SysRemindPreviewActivity extends AppCompatActivity {

	@BindView(R.id.tv_title_toolbar)
	TextView mTvTitleToolbar;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.tv_content)
	TextView mTvContent;
	@BindView(R.id.tv_time)
	TextView mTvTime;

	public static void launchSystemRemind(Context context, RemindSystem remindSystem) {
		Intent intent = new Intent(context, SysRemindPreviewActivity.class);
		intent.putExtra("extra_remind", remindSystem);
		context.startActivity(intent);
	}


	public static void launchNotification(Context context, RemindNotification notification) {
		Intent intent = new Intent(context, SysRemindPreviewActivity.class);
		intent.putExtra("extra_notification", notification);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_remind_preview);
		// Must run after setContentView so the annotated fields are filled before the toolbar
		// setup below uses them.
		ButterKnife.bind(this);

		StatusBarUtils.setTranslucentStatus(this, 0.0F);
		StatusBarUtils.setDarkStatusIcon(this);
		StatusBarUtils.applyStatusBarPadding(this, mToolbar);
		setSupportActionBar(mToolbar);
		if (getSupportActionBar() != null) {
			// Clears the action bar's own title, leaving mTvTitleToolbar as the only title shown.
			getSupportActionBar().setTitle("");
		}
		mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation arrow behaves like the system Back button.
				onBackPressed();
			}
		});

		RemindSystem remindSystem = getIntent().getParcelableExtra("extra_remind");
		if (remindSystem != null) {
			mTvTitleToolbar.setText(remindSystem.getName());
			mTvContent.setText(remindSystem.getContent());
			// A reminder shows the date only. A notification's time string is parsed and then
			// formatted by ShortDateFormatter.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			mTvTime.setText(ShortDateFormatter.format(remindSystem.getCreate_time(), format));
			// Returning here keeps the notification branch from running when a reminder was
			// supplied.
			return;
		}
		RemindNotification notification = getIntent().getParcelableExtra("extra_notification");
		if (notification != null) {
			mTvTitleToolbar.setText(notification.getTitle());
			mTvContent.setText(notification.getContent());
			mTvTime.setText(ShortDateFormatter.formatTime(ShortDateFormatter.parse(notification.getCreate_time())));
		}
	}
}
