package com.vellatra.sq.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.sq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The check-in strip's cells read their day and reward from the layout's attributes. */
@RunWith(RobolectricTestRunner.class)
public class CheckInViewTest {

    @Test
    public void eachDayCellShowsItsDayAndReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_check_in, null);

        CheckInView third = (CheckInView) ((ViewGroup) dialog.findViewById(R.id.layout_3)).getChildAt(0);
        assertEquals("第3天", ((TextView) third.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("+15", ((TextView) third.findViewById(R.id.tv_text)).getText().toString());

        third.setTipMeVisibility();
        third.setTipRightVisibility();
        assertEquals(View.GONE, third.findViewById(R.id.iv_tip_me).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.iv_tip_right).getVisibility());
    }
}
