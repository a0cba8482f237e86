/*
 * Exercises each login route of LoginActivity against the ServerScreenTest backend: SMS code,
 * password, password reset, and the QQ, WeChat, Weibo and meet-one buttons. Every activity is
 * started through start(), which records its controller so tearDown can pause, stop and destroy
 * it. again() closes the newest screen and logs out before opening a fresh login screen.
 * loggedIn() is the shared end check: it waits for the login screen to finish, then requires that
 * the stored profile, the session token, the push aliases and the IM client all carry the same
 * uuid.
 */
package com.vellatra.sq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.wxapi.WXEntryActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in with an SMS code, a password or a third-party account, and what every login leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerScreenTest {
    /**
     * Controllers are kept in start order; again() relies on the last entry being the login screen
     * it replaces.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        login = start(LoginActivity.class, null);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the login screen, logs out and opens the login screen anew. */
    private void again() {
        // Removing the controller from the list before destroying it keeps tearDown from
        // destroying that activity a second time.
        started.remove(started.size() - 1).pause().stop().destroy();
        Screens.logOut();
        login = start(LoginActivity.class, null);
    }

    private void type(int id, String text) {
        type(login, id, text);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void toastAfterTap(int id, String toast) {
        toastAfterTap(login, id, toast);
    }

    /**
     * Waits for the toast text instead of reading it right after the tap, so a toast that appears
     * later is still seen.
     */
    private static void toastAfterTap(Activity screen, int id, String toast) {
        Screens.tap(screen.findViewById(id));
        Screens.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login ended: the screen closed, and the session, push and IM know the user the backend issued. */
    private UserProfile loggedIn() {
        Screens.waitUntil(login::isFinishing);
        UserProfile me = UserSession.getInstance().getProfile();
        String uuid = UserSession.getInstance().getToken().getUuid();
        assertEquals(me.getUuid(), uuid);
        assertTrue(MiPushClient.getAllAlias(RuntimeEnvironment.getApplication()).contains(uuid));
        // The IM token must begin with the uuid followed by a colon, which ties the token to this
        // user.
        assertTrue(UserSession.getInstance().getToken().getRongIMToken().startsWith(uuid + ":"));
        assertEquals(uuid, RongIMClient.getInstance().getCurrentUserId());
        return me;
    }

    @Test
    public void codeLoginSendsACodeCountsDownAndLogsIn() {
        // The main screen is opened first so that its profile tab, tagged page3, exists to show
        // the user once the login ends.
        MainActivity main = start(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("page3").getView();
        // With the phone field still empty, the code request is refused and no SMS reaches the
        // server inbox for that number.
        toastAfterTap(R.id.tv_get_code, "请输入正确的手机号");
        assertNull(server.smsInbox("13800000003"));

        type(R.id.et_phone, "13800000003");
        Screens.tap(login.findViewById(R.id.tv_get_code));
        TextView getCode = login.findViewById(R.id.tv_get_code);
        // The get-code control is disabled while it counts down, and text ending in the seconds
        // suffix shows that the countdown has begun.
        assertFalse(getCode.isEnabled());
        Screens.waitUntil(() -> getCode.getText().toString().endsWith("秒后"));
        String code = server.smsInbox("13800000003");

        // Picks a six-digit code that surely differs from the real one: if the server sent 000000,
        // 111111 is typed; otherwise 000000 is typed.
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        toastAfterTap(R.id.btn_login, "验证码错误");
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(R.id.et_code, code);
        Screens.tap(login.findViewById(R.id.btn_login));
        assertEquals("蓝莓", loggedIn().getUsername());
        // LoginSuccessEvent has the profile tab load the user
        Screens.waitUntil(() -> ((TextView) tab.findViewById(R.id.tv_username)).getText().toString().equals("蓝莓"));
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() {
        Screens.tap(login.findViewById(R.id.tv_use_password));
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_password).getVisibility());
        type(R.id.et_phone, "13800000001");
        type(R.id.et_password, "654321");
        toastAfterTap(R.id.btn_login, "手机号或密码错误");
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(R.id.et_password, "123456");
        Screens.tap(login.findViewById(R.id.btn_login));
        assertEquals("阿橙", loggedIn().getUsername());
    }

    @Test
    public void findPasswordSetsANewPasswordThatLogsIn() {
        Screens.tap(login.findViewById(R.id.tv_use_password));
        Screens.tap(login.findViewById(R.id.tv_can_not_login));
        // The reset screen is started with the intent the login screen sent after the tap on the
        // cannot-log-in link.
        FindPasswordActivity find = start(FindPasswordActivity.class, Screens.next(login));
        type(find, R.id.et_phone, "13800000002");
        Screens.tap(find.findViewById(R.id.tv_get_code));
        Screens.waitUntil(() -> ((TextView) find.findViewById(R.id.tv_get_code)).getText().toString().endsWith("秒后"));
        type(find, R.id.et_code, server.smsInbox("13800000002"));
        type(find, R.id.et_password, "newpass88");
        // A confirmation that differs by one character gets the mismatch toast before the matching
        // pair succeeds.
        type(find, R.id.et_confirm_password, "newpass89");
        toastAfterTap(find, R.id.btn_login, "2次输入的密码不一致，请确认");
        type(find, R.id.et_confirm_password, "newpass88");
        toastAfterTap(find, R.id.btn_login, "修改密码成功，请返回进行登录");
        Screens.tap(find.findViewById(R.id.iv_back));
        assertTrue(find.isFinishing());

        // Back on the login screen, the old password is now refused and only the new one logs in.
        type(R.id.et_phone, "13800000002");
        type(R.id.et_password, "123456");
        toastAfterTap(R.id.btn_login, "手机号或密码错误");
        type(R.id.et_password, "newpass88");
        Screens.tap(login.findViewById(R.id.btn_login));
        assertEquals("小绿", loggedIn().getUsername());
    }

    @Test
    public void qqLoginMakesAnAccountThatTheNextQqLoginFindsAgain() {
        // No form is filled in: one tap completes a login, and the new account's name starts with
        // the generated-user prefix.
        Screens.tap(login.findViewById(R.id.iv_qq));
        UserProfile first = loggedIn();
        assertTrue(first.getUsername().startsWith("用户"));

        again();
        Screens.tap(login.findViewById(R.id.iv_qq));
        // After logging out, a second QQ login returns the same user id, so the third-party
        // identity maps to one account.
        assertEquals(first.getId(), loggedIn().getId());
    }

    @Test
    public void weChatAnswersThroughWxEntryActivity() throws Exception {
        // Installs a fake WeChat package whose signature is read by reflection from the SDK's
        // WX_APP_SIGNATURE constant. The SDK's package check therefore accepts it, and the auth
        // request is sent to it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        Screens.tap(login.findViewById(R.id.iv_wx));
        Intent request = Screens.next(login);
        assertEquals(weChat.packageName, request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        // the user agrees in WeChat, which answers with an auth code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code";
        // The answer copies the request's state, SDK version and package, and turns the request
        // marker in the content into a response marker.
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = request.getStringExtra("_mmessage_content").replace("sendreq", "sendresp");
        int version = request.getIntExtra("_mmessage_sdkVersion", 0);
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", weChat.packageName)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, weChat.packageName));
        // WXEntryActivity is already finishing right after setup, and the login then completes
        // with a generated user name.
        assertTrue(start(WXEntryActivity.class, answer).isFinishing());
        assertTrue(loggedIn().getUsername().startsWith("用户"));
    }

    @Test
    public void weiboAndMeetOneLogInWithTheirAccounts() {
        Screens.tap(login.findViewById(R.id.iv_sina));
        UserProfile weibo = loggedIn();

        again();
        Screens.tap(login.findViewById(R.id.iv_meet_one));
        UserProfile meetOne = loggedIn();
        assertTrue(weibo.getUsername().startsWith("用户") && meetOne.getUsername().startsWith("用户"));
        // The two providers must yield distinct users, both created with generated names.
        assertFalse(weibo.getId() == meetOne.getId());
    }
}
