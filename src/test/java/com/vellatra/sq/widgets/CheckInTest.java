/*
 * Checks the check-in dialog opened from the main screen's last tab. Its title counts check-in
 * days from the task info, a day cell out of order is refused, and a second check-in on the same
 * day is refused with a toast. The rules link opens a web page. The server's task info is read
 * back after the check-in, so the dialog and the stored state must agree.
 */
package com.vellatra.sq.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.TaskInfo;
import com.vellatra.sq.data.repository.RemoteRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends ServerScreenTest {
    /** From the my tab: the strip from the task info, days in order only, once a day, and the rules page. */
    @Test
    public void checkInFromTheMyTab() {
        Screens.logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        // The my tab is taken as the last tab, whatever the tab count.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        Screens.tap(main.findViewById(R.id.btn_check_in));
        // The dialog is read through Robolectric's record of the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        Screens.waitUntil(() -> "已累计签到 0 天".equals(title.getText().toString()));

        Screens.tap(dialog.findViewById(R.id.layout_2));
        // Tapping day 2 before day 1 is refused at once with a toast.
        assertEquals("请按顺序签到", ShadowToast.getTextOfLatestToast());
        Screens.tap(dialog.findViewById(R.id.layout_1));
        Screens.waitUntil(() -> "已累计签到 1 天".equals(title.getText().toString()));
        TaskInfo info = Screens.await(RemoteRepository.getTaskInfo());
        assertEquals(1, info.getContinuousNumber());
        assertTrue(info.isIsCheckIn());
        Screens.tap(dialog.findViewById(R.id.layout_1));
        // The refusal of a repeat check-in comes back asynchronously, hence the wait, and the
        // title stays at 1 day.
        Screens.waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已累计签到 1 天", title.getText().toString());

        Screens.tap(dialog.findViewById(R.id.tv_rule));
        Intent rules = Screens.next(main);
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // Only the end of the path is checked, so the base address may differ.
        assertTrue(rules.getStringExtra("extra_url").endsWith("/integral_rule.html"));
    }
}
