/*
 * Builds MiPush messages and feeds them through MiPushClient.deliver and click, then checks what
 * follows. A pass-through post raises a notification on channel-backed notify id 7, and taps go
 * through ToDetailActivity to the screen the message's extras name. A remind message that arrives
 * is posted on RxBus as a NotificationArrivedEvent. routed checks that ToDetailActivity finishes
 * at once and starts two screens, the target and the main screen.
 */
package com.vellatra.sq.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.CommentsActivity;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.RemindActivity;
import com.vellatra.sq.activities.user.RelationshipActivity;
import com.vellatra.sq.events.NotificationArrivedEvent;
import com.vellatra.sq.router.ToDetailActivity;
import com.vellatra.sq.util.RxBus;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** MiPush messages: a post's own notification, taps routed through ToDetailActivity, arrivals. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The post JSON expected to reach PostDetailActivity unchanged.
     */
    private static final String POST = "{\"id\":1,\"uuid\":\"p-1\",\"description\":\"第一次做的蛋糕\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Routes are set up before each test, as ToDetailActivity's routing uses them.
        Screens.routes();
    }

    /**
     * A pass-through of 1 puts the JSON under extra_post, any other value under extra_json; notify
     * id 7 is the id the notification is looked up by.
     */
    private static MiPushMessage message(int passThrough, String type, String remindType, String json) {
        MiPushMessage message = new MiPushMessage();
        message.setPassThrough(passThrough);
        message.setNotifyId(7);
        message.setTitle("阿橙发了新帖");
        message.setContent("第一次做的蛋糕");
        message.getExtra().put("extra_type", type);
        if (remindType != null) message.getExtra().put("extra_remind_type", remindType);
        message.getExtra().put(passThrough == 1 ? "extra_post" : "extra_json", json);
        return message;
    }

    private Intent nextOfApp() {
        Intent[] found = new Intent[1];
        // A one-element array holds the result because the lambda cannot assign a local; each call
        // takes one recorded activity start.
        Screens.waitUntil(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    /** ToDetailActivity opens the main screen, then over it the screen its extras name. */
    private Intent routed(Intent toDetail) {
        assertEquals(ToDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        ToDetailActivity activity = Robolectric.buildActivity(ToDetailActivity.class, toDetail).setup().get();
        // ToDetailActivity finishes itself right away.
        assertTrue(activity.isFinishing());
        // The first start taken is the target screen, and the next one must be the main screen.
        Intent over = nextOfApp();
        assertEquals(MainActivity.class.getName(), nextOfApp().getComponent().getClassName());
        return over;
    }

    @Test
    public void aPassedThroughPostShowsANotificationWhoseTapOpensThePost() {
        // deliver returns true for a message that was handled.
        assertTrue(MiPushClient.deliver(app, message(1, "post", null, POST)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        Screens.waitUntil(() -> notifications.size() == 1);
        Notification shown = notifications.getNotification(7);
        assertEquals("阿橙发了新帖", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification's channel exists, which notifications need on newer Android versions.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));

        // The notification's tap intent is the ToDetailActivity intent passed to routed.
        Intent post = routed(shadowOf(shown.contentIntent).getSavedIntents()[0]);
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(POST, post.getStringExtra("extra_post_string"));
    }

    @Test
    public void notificationsArriveAndTheirTapsOpenWhatTheirRemindTypeNames() {
        // The subscription is made before delivery so the event cannot be missed.
        TestObserver<NotificationArrivedEvent> arrived = RxBus.toObservable(NotificationArrivedEvent.class).test();
        // A remind message that is not passed through only announces its arrival.
        assertTrue(MiPushClient.deliver(app, message(0, "remind", "at", "{}")));
        Screens.waitUntil(() -> arrived.valueCount() == 1);

        String reply = "{\"id\":3,\"tiezi_uuid\":\"p-3\"}";
        MiPushClient.click(app, message(0, "remind", "comment", reply));
        Intent comments = routed(nextOfApp());
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(reply, comments.getStringExtra("extra_json"));

        // A follow remind carries no JSON; the tap opens the signed-in user's own list.
        MiPushClient.click(app, message(0, "remind", "follow", null));
        Intent fans = routed(nextOfApp());
        assertEquals(RelationshipActivity.class.getName(), fans.getComponent().getClassName());
        assertTrue(fans.getBooleanExtra("extra_is_self", false));
        // The default of true means this passes only when the extra is set to false, the fans list
        // rather than the follow list.
        assertFalse(fans.getBooleanExtra("extrs_is_follow_list", true));

        MiPushClient.click(app, message(0, "remind", "at", null));
        Intent reminders = routed(nextOfApp());
        assertEquals(RemindActivity.class.getName(), reminders.getComponent().getClassName());
        // The remind type from the message is passed on to RemindActivity.
        assertEquals("at", reminders.getStringExtra("extra_remind_type"));
    }
}
