/*
 * Drives two settings screens under Robolectric. Each test changes a setting through the screen's
 * own widget and checks that the value reached the Settings singleton. It then builds a new
 * instance of the same screen to show that the screen reads the stored value back. The tests share
 * state only through that singleton.
 */
package com.vellatra.sq.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellatra.sq.R;
import com.vellatra.sq.others.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each setting is kept in Settings and shown again when the screen is opened anew. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void theTabTitleSizeIsPreviewedKeptAndShownAgain() {
        TabTitleSizeActivity screen = Robolectric.buildActivity(TabTitleSizeActivity.class).setup().get();
        SeekBar seekBar = screen.findViewById(R.id.seek_bar);
        // The bar starts at 16, so the later assertNotEquals proves that the tap actually moved
        // it.
        assertEquals(16, seekBar.getProgress());
        long t = SystemClock.uptimeMillis();
        // A press and release at 30% of the width, at mid-height, acts as one tap on the track
        // away from the starting position.
        float x = seekBar.getWidth() * 0.3f, y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the queued main-looper work so the bar's listener has previewed and saved the size
        // before anything is read.
        ShadowLooper.idleMainLooper();
        int size = seekBar.getProgress();
        assertNotEquals(16, size);
        TextView title = screen.findViewById(R.id.tv_title_video);
        // getTextSize is in pixels, and dividing by scaledDensity turns it back into sp, which
        // must equal the bar's progress.
        assertEquals(size, title.getTextSize() / screen.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(size, Settings.getInstance().getTabTitleSize());

        screen = Robolectric.buildActivity(TabTitleSizeActivity.class).setup().get();
        assertEquals(size, ((SeekBar) screen.findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void videoAutoPlayIsKeptAndShownAgain() {
        VideoSettingActivity screen = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        CompoundButton autoPlay = screen.findViewById(R.id.switch_auto_play);
        assertTrue(autoPlay.isChecked());
        // performClick toggles the switch and fires its change listener, which writes the new
        // value to Settings.
        autoPlay.performClick();
        assertFalse(Settings.getInstance().getAutoPlay());

        screen = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        assertFalse(((CompoundButton) screen.findViewById(R.id.switch_auto_play)).isChecked());
    }
}
