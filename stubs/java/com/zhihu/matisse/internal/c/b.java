package com.zhihu.matisse.internal.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.internal.entity.c.CaptureStrategy;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for Matisse's MediaStoreCompat (minified "b"): starts the camera to take a photo
 * into a new file shared through the strategy's FileProvider. a(strategy) = setCaptureStrategy,
 * a(context, requestCode) = dispatchCaptureIntent, a() = the photo's Uri, b() = its path.
 */
public class b {
    private final Activity activity;
    private CaptureStrategy captureStrategy;
    private Uri currentPhotoUri;
    private String currentPhotoPath;

    public b(Activity activity) {
        this.activity = activity;
    }

    public void a(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }

    public void a(Context context, int requestCode) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        File dir = captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photoFile;
        try {
            dir.mkdirs();
            photoFile = File.createTempFile("JPEG_", ".jpg", dir);
        } catch (IOException e) {
            return;
        }
        currentPhotoPath = photoFile.getAbsolutePath();
        currentPhotoUri = FileProvider.getUriForFile(context, captureStrategy.authority, photoFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(captureIntent, requestCode);
    }

    public Uri a() {
        return currentPhotoUri;
    }

    public String b() {
        return currentPhotoPath;
    }
}
