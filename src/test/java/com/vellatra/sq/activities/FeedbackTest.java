/*
 * Drives the feedback screen against the test backend held by ServerScreenTest, logging in first
 * so the sent record can be checked against that user's id. A six-character text is refused with a
 * toast and leaves server.feedback() empty. A thirteen-character text is accepted, clears the
 * input, and is recorded with the user id, the text and the Android platform.
 */
package com.vellatra.sq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.user.ServerScreenTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback of at least ten characters reaches the backend with the user's id; shorter text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerScreenTest {
    @Test
    public void feedbackIsSentWithTheUserId() {
        int me = Screens.logIn(server, "13800000002").getId();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.et_content);

        content.setText("视频播放卡顿");
        Screens.tap(feedback.findViewById(R.id.btn_send));
        assertEquals("请输入不少于10个字", ShadowToast.getTextOfLatestToast());
        // Lets pending background work finish first, so the empty check would catch a request sent
        // in spite of the toast.
        Screens.settle();
        assertTrue(server.feedback().isEmpty());

        content.setText("视频播放到一半会卡住不动了");
        Screens.tap(feedback.findViewById(R.id.btn_send));
        Screens.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
        Map<String, Object> sent = server.feedback().get(0);
        assertEquals(me, ((Number) sent.get("by")).intValue());
        assertEquals("视频播放到一半会卡住不动了", sent.get("text"));
        assertEquals("Android", sent.get("platform"));
    }
}
