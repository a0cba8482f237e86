/*
 * Runs a crop screen for an image URI and reports the outcome to the activity that opened it with
 * startActivityForResult under UCrop.REQUEST_CROP. start packs the input URI and the aspect ratio
 * into the intent. onCreate sets up the toolbar and status bar, and startCrop then turns those
 * extras into a UCropFragment that writes into a file in the cache directory. Tapping the crop
 * control asks the fragment to crop and save, and its onCropFinish callback passes UCrop's result
 * code and data back and closes the screen.
 */
package com.vellatra.sq.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellatra.sq.R;
import com.vellatra.sq.util.StatusBarUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;

/**
 * Hosts a UCropFragment that crops the given image (to a square unless start names a ratio) and
 * returns the result to the caller.
 */
public class CropActivity extends BaseActivity implements UCropFragmentCallback {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Intent keys for the ratio. startCrop reads them back with 1 as the default, so an intent
     * that lacks them gives a square crop.
     */
    private static final String EXTRA_ASPECT_X = "extra_aspect_x";
    private static final String EXTRA_ASPECT_Y = "extra_aspect_y";

    /**
     * Set by startCrop during onCreate; onCrop needs it to be non-null.
     */
    private UCropFragment cropFragment;

    public static void start(Activity activity, Uri uri) {
        // Square crop, 1:1.
        start(activity, uri, 1f, 1f);
    }

    /**
     * Crops to the aspect ratio aspectX:aspectY; 0:0 keeps the source image's ratio.
     */
    public static void start(Activity activity, Uri uri, float aspectX, float aspectY) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(UCrop.EXTRA_INPUT_URI, uri);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        // The caller gets the crop outcome in onActivityResult under request code
        // UCrop.REQUEST_CROP.
        activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);

        // Makes the status bar fully transparent, then pads the toolbar so its content starts
        // below the bar, and asks for dark status icons.
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        Uri inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        startCrop(inputUri);
    }

    private void startCrop(Uri inputUri) {
        // Output always goes to the same cache file, so each crop overwrites the previous result.
        File file = new File(getCacheDir(), "avatar_cache");
        UCrop uCrop = UCrop.of(inputUri, Uri.fromFile(file))
                .withAspectRatio(getIntent().getFloatExtra(EXTRA_ASPECT_X, 1), getIntent().getFloatExtra(EXTRA_ASPECT_Y, 1));
        UCrop.Options options = new UCrop.Options();
        // UCrop takes the gestures per tab in the order scale, rotate, aspect ratio, so the third
        // tab allows no gestures.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.NONE);
        uCrop = uCrop.withOptions(options);

        // The fragment is built from the same extras bundle that UCrop would put on its own
        // activity's intent, so the ratio and options set above carry over.
        Intent intent = uCrop.getIntent(this);
        Bundle arg = intent.getExtras();
        cropFragment = uCrop.getFragment(arg);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, cropFragment, UCropFragment.TAG)
                .commit();
    }

    @OnClick
    public void onCrop() {
        // Taps that come before the fragment is attached to the activity are ignored.
        if (cropFragment.isAdded()) {
            cropFragment.cropAndSaveImage();
        }
    }

    @Override
    public void loadingProgress(boolean showLoader) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // Hands UCrop's result code and intent straight back to the caller.
        setResult(result.mResultCode, result.mResultData);
        finish();
    }
}
