package com.yalantis.ucrop;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for uCrop's UCropActivity: the gesture constants the app passes to
 * UCrop.Options.setAllowedGestures. The app never starts it (its CropActivity hosts a
 * UCropFragment instead); it stays an activity, declared in the manifest, because
 * UCrop.getIntent names it, as uCrop does.
 */
public class UCropActivity extends AppCompatActivity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
}
