/*
 * Shows one picture full screen. start puts the URL into the intent extra that onCreate reads
 * back, Glide loads it into the image view with the default avatar shown while loading and on
 * failure, and a tap on the image finishes the activity.
 */
package com.vellatra.sq.activities.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;

/**
 * A user's avatar, or any one picture, shown big from its URL; a tap closes it.
 */
@Route(path = "/activity/avatar")
public class AvatarActivity extends BaseActivity {

    /**
     * The extra key written here must stay the same as the one onCreate reads, or the screen shows
     * only the default avatar.
     */
    public static void start(Context context, String avatarUrl) {
        Intent intent = new Intent(context, AvatarActivity.class);
        intent.putExtra("extra_avatar_url", avatarUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);

        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        Glide.with(this)
                .load(getIntent().getStringExtra("extra_avatar_url"))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
