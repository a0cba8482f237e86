package com.yalantis.ucrop;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for uCrop's UCropActivity: its gesture constants, and a screen hosting a
 * UCropFragment with a "Crop" action that answers with the fragment's result.
 */
public class UCropActivity extends AppCompatActivity implements UCropFragmentCallback {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, UCropFragment.newInstance(getIntent().getExtras()), UCropFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Crop").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UCropFragment fragment = (UCropFragment) getSupportFragmentManager().findFragmentByTag(UCropFragment.TAG);
        if (fragment != null && fragment.isAdded()) {
            fragment.cropAndSaveImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadingProgress(boolean showLoader) {
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        setResult(result.mResultCode, result.mResultData);
        finish();
    }
}
