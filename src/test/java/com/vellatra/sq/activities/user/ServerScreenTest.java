package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.CropActivity;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.vellatra.sq.backend.BackendServer;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the screen tests share: a fresh backend stand-in whose newest release is the app's (so the
 * main screen offers no update), no session left, and finding what shows.
 */
public abstract class ServerScreenTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        server.withdrawReleasesAfter(27);
    }

    @After
    public void stopServer() throws Exception {
        Screens.logOut();
        server.stop();
    }

    /** Runs a start method from a caller screen and opens the screen it asked for. */
    public static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether a shown TextView under the view reads the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Answers the picker the screen opened (request 60) with a width x height picture, crops it in
     * the CropActivity the screen opens next, and hands the crop back; returns the crop's result.
     */
    public static Intent pickAndCrop(Activity screen, int width, int height) throws IOException {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(60, picker.requestCode);
        File picked = new File(screen.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Arrays.asList(Uri.fromFile(picked)))));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        Screens.tap(crop.findViewById(R.id.tv_crop));
        Screens.waitUntil(crop::isFinishing);
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, shadowOf(crop).getResultCode(), cropped);
        return cropped;
    }
}
