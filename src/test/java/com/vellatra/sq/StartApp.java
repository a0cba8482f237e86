package com.vellatra.sq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.vellatra.sq.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the app in its host, Robolectric, against the backend stand-in with its
 * seed, with ARouter's route groups handed over as in the screen tests. It launches the manifest's launcher activity, lets the clock run, passes the welcome pages as a user would, prints each screen that
 * shows with its texts, and saves a screenshot of the last one as target/start-screen.png.
 * Left out of the plain test run; `mvn -B test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Screens.routes();
        Shequ app = Shequ.getInstance();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            shown = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            intent = null;
            for (int waited = 0; intent == null && waited < 5000; waited += 100) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                View next = shown.findViewById(R.id.chip_next);
                if (next != null && waited % 500 == 400) {
                    next.performClick();
                    ShadowLooper.idleMainLooper();
                }
                intent = shadowOf(shown).getNextStartedActivity();
            }
            System.out.println("== " + cls.getSimpleName() + ": " + texts(shown.getWindow().getDecorView()));
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
