package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's UCropFragment: shows the source image; cropAndSaveImage cuts the
 * largest centred part of the arguments' aspect ratio (the whole image without one), writes
 * it as JPEG to the output Uri off the main thread and hands the host a UCropResult
 * (RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error).
 */
public class UCropFragment extends Fragment {
    public static final String TAG = "UCropFragment";

    private UCropFragmentCallback callback;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) (getParentFragment() != null ? getParentFragment() : context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain ImageView with no crop frame, so the allowed gestures in the arguments have no
        // effect, unlike uCrop's own crop view.
        ImageView image = new ImageView(inflater.getContext());
        image.setAdjustViewBounds(true);
        try {
            image.setImageBitmap(decode(requireContext().getContentResolver(),
                    requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI)));
        } catch (IOException e) {
            image.setImageDrawable(null);
        }
        return image;
    }

    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        Bundle args = requireArguments();
        ContentResolver resolver = requireContext().getContentResolver();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            UCropResult result;
            try {
                result = crop(resolver, args);
            } catch (Exception e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            UCropResult finished = result;
            main.post(() -> {
                callback.loadingProgress(false);
                callback.onCropFinish(finished);
            });
        }).start();
    }

    private static UCropResult crop(ContentResolver resolver, Bundle args) throws IOException {
        Bitmap source = decode(resolver, args.getParcelable(UCrop.EXTRA_INPUT_URI));
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        int width = source.getWidth();
        int height = source.getHeight();
        float ratioX = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
        float ratioY = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                height = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        // Always the centred region of the largest size with the requested ratio, not an area the
        // user framed as in uCrop; a 400x300 source at 1:1 gives width 300 and a cut starting at x
        // 50, y 0.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        try (OutputStream out = ContentResolver.SCHEME_FILE.equals(output.getScheme())
                ? new FileOutputStream(new File(output.getPath())) : resolver.openOutputStream(output)) {
            // Format and quality are fixed here, while uCrop takes them from the Options, with
            // JPEG at 90 as its defaults.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new UCropResult(Activity.RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) width / height)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, width)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, height));
    }

    private static Bitmap decode(ContentResolver resolver, Uri input) throws IOException {
        try (InputStream in = ContentResolver.SCHEME_FILE.equals(input.getScheme())
                ? new FileInputStream(input.getPath()) : resolver.openInputStream(input)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new FileNotFoundException("Can't decode " + input);
            }
            return bitmap;
        }
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
