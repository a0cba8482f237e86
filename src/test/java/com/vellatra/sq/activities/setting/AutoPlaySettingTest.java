package com.vellatra.sq.activities.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.vellatra.sq.others.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The auto-play switch of the video settings is kept, not just held by the one Settings. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlaySettingTest {
    @Test
    public void theSwitchIsKeptAcrossSettingsInstances() {
        CheckBox autoPlaySwitch = new CheckBox(RuntimeEnvironment.getApplication());
        autoPlaySwitch.setOnCheckedChangeListener(AutoPlayListener.INSTANCE);

        autoPlaySwitch.setChecked(true);
        assertTrue(new Settings().getAutoPlay());
        autoPlaySwitch.setChecked(false);
        assertFalse(new Settings().getAutoPlay());
    }
}
