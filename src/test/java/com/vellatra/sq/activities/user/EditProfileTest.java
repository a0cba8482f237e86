/*
 * Exercises EditProfileActivity against the server that the base class starts. Each test logs in
 * as the first user and opens the edit screen. It then changes a field through the screen or a
 * child screen, and checks the result in three places: the server's stored profile, the
 * UserSession copy and the text shown. Child screens started for a result are built from the
 * recorded intent, and the tests pass their results back with receiveResult. The last test swaps
 * in a token the server rejects, to show that a failed save puts the previous value back on
 * screen.
 */
package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.others.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the own profile (EditProfileActivity) and the screens it opens for each field. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends ServerScreenTest {
    private EditProfileActivity edit;

    @Before
    public void openAsTheFirstUser() {
        // Logging in first means the edit screen loads this user's profile when it opens.
        Screens.logIn(server, "13800000001");
        edit = open(EditProfileActivity.class, EditProfileActivity::start);
    }

    private static UserProfile onServer() {
        // Reads the profile from the server and blocks until it arrives, so assertions see what
        // was stored, not what the screen shows.
        return Screens.await(ContentRepository.getCurrentUser());
    }

    /** The screen the caller started for a result, opened, with its request code checked. */
    private static <T extends Activity> T forResult(Activity caller, Class<T> type, int requestCode) {
        // Consumes the next for-result start on the caller's shadow. The test fails if the
        // component or the request code differs, and only then is the child built from that
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void avatarIsPickedAfterThePermissionCroppedSquareUploadedAndSaved() throws Exception {
        Screens.tap(edit.findViewById(R.id.iv_avatar));
        // Without storage permission, the first tap only requests it, with request code 123.
        assertEquals(123, shadowOf(edit).getLastRequestedPermission().requestCode);
        shadowOf(edit).getNextStartedActivity();
        // The permission is granted on the application, so the second tap goes straight to the
        // picker.
        shadowOf(Shequ.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.tap(edit.findViewById(R.id.iv_avatar));
        // A 40x20 picture comes back from the crop as 20x20: a square whose side is the shorter
        // edge.
        Intent cropped = pickAndCrop(edit, 40, 20);
        assertEquals(20, cropped.getIntExtra("com.yalantis.ucrop.ImageWidth", 0));
        assertEquals(20, cropped.getIntExtra("com.yalantis.ucrop.ImageHeight", 0));
        Screens.waitUntil(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = onServer().getAvatar();
        // The URL must point at the local test server and must not end in /a1.png, so a new upload
        // replaced the avatar.
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:") && !avatar.endsWith("/a1.png"));
        assertEquals(avatar, UserSession.getInstance().getProfile().getAvatar());
    }

    @Test
    public void usernameAndSignatureAreSavedAndShownBack() throws Exception {
        Screens.tap(edit.findViewById(R.id.tv_username));
        // The name screen is started with request code 300; the signature screen later uses 301.
        UpdateUserNameActivity name = forResult(edit, UpdateUserNameActivity.class, 300);
        EditText nameField = name.findViewById(R.id.et_username);
        assertEquals("阿橙", nameField.getText().toString());
        // Each value is typed and confirmed. After each one the screen must stay open, and the
        // toast checked after the loop comes from the second value.
        for (String refused : new String[]{"阿 橙", "小绿"}) {
            nameField.setText(refused);
            Screens.tap(name.findViewById(R.id.btn_confirm));
            // Lets the check or the request finish before testing that the screen did not close.
            Screens.settle();
            assertFalse(name.isFinishing());
        }
        assertEquals("用户名已被占用", ShadowToast.getTextOfLatestToast());
        nameField.setText("橙子");
        Screens.tap(name.findViewById(R.id.btn_confirm));
        Screens.waitUntil(name::isFinishing);
        assertEquals("橙子", onServer().getUsername());
        // Delivers the child's result code and intent to the edit screen's onActivityResult, which
        // must refresh the username shown.
        shadowOf(edit).receiveResult(new Intent(edit, UpdateUserNameActivity.class), shadowOf(name).getResultCode(),
                shadowOf(name).getResultIntent());
        assertEquals("橙子", text(edit, R.id.tv_username));

        Screens.tap(edit.findViewById(R.id.tv_signature));
        UpdateSignatureActivity signature = forResult(edit, UpdateSignatureActivity.class, 301);
        ((EditText) signature.findViewById(R.id.et_signature)).setText("明天也要开心");
        Screens.tap(signature.findViewById(R.id.btn_confirm));
        Screens.waitUntil(signature::isFinishing);
        assertEquals("明天也要开心", onServer().getSignature());
        assertEquals("明天也要开心", UserSession.getInstance().getProfile().getSignature());
        shadowOf(edit).receiveResult(new Intent(edit, UpdateSignatureActivity.class), shadowOf(signature).getResultCode(),
                shadowOf(signature).getResultIntent());
        assertEquals("明天也要开心", text(edit, R.id.tv_signature));
    }

    private static void check(RadioButton button) {
        // Clicking the button checks it and fires the listener that saves the sex; settle runs the
        // work this starts.
        button.performClick();
        Screens.settle();
    }

    @Test
    public void sexAndBirthdayAreSavedAndAFailedSavePutsTheOldValueBack() throws Exception {
        RadioButton male = edit.findViewById(R.id.rb_male);
        RadioButton female = edit.findViewById(R.id.rb_female);
        check(male);
        // As these waits show, male is stored as 0 and female as 1.
        Screens.waitUntil(() -> onServer().getSex() == 0);
        check(female);
        Screens.waitUntil(() -> onServer().getSex() == 1);
        assertEquals(1, UserSession.getInstance().getProfile().getSex());

        Screens.tap(edit.findViewById(R.id.tv_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePicker month is zero-based, so (2000, 0, 5) is 5 January, stored and shown as
        // "2000-1-5" without zero padding.
        picker.updateDate(2000, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> "2000-1-5".equals(onServer().getBirthday()));
        assertEquals("2000-1-5", text(edit, R.id.tv_birthday));

        // the session's token no longer valid: each save fails and the screen shows the old value again
        UserToken kept = UserSession.getInstance().getToken();
        // Keeps the uuid but replaces the token string, so each save is sent and the server
        // refuses it.
        UserSession.getInstance().setToken(new Gson().fromJson("{\"token\":\"expired\",\"uuid\":\"" + kept.getUuid() + "\"}", UserToken.class));
        check(male);
        Screens.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the screen put the old value back after the failed save before the buttons are
        // checked.
        Screens.settle();
        assertTrue(female.isChecked());
        assertFalse(male.isChecked());
        Screens.tap(edit.findViewById(R.id.tv_birthday));
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 31 December 1999. The failed save must leave "2000-1-5" on screen.
        picker.updateDate(1999, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> text(edit, R.id.tv_birthday).equals("2000-1-5"));
        // Puts the real token back so onServer can read. These reads show that neither failed save
        // reached the server.
        UserSession.getInstance().setToken(kept);
        assertEquals(1, onServer().getSex());
        assertEquals("2000-1-5", onServer().getBirthday());
    }
}
