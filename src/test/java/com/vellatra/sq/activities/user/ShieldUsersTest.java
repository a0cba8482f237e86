/*
 * Robolectric tests of the shielded-users screen, run against the server inherited from
 * ServerScreenTest. The helper shielding logs in as the first seeded account, blocks user 2 and
 * any given ids through RemoteRepository, then opens the screen and hands back its RecyclerView.
 * The tests scroll the list until the end footer shows, and confirm the dialog on one row or on
 * two rows in quick succession. They then check the adapter, the visible rows and the server's own
 * shield list. The last test makes the first page fail with a replaced token and reloads it by
 * tapping the retry text.
 */
package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.models.go.ShieldUser;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.others.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Shielded users (ShieldUsersActivity, declared, no route): the list in pages, unshield after confirming. */
@RunWith(RobolectricTestRunner.class)
public class ShieldUsersTest extends ServerScreenTest {
    /** The first seeded user shields 小绿 (2) and these users, then opens the screen: its list. */
    private RecyclerView shielding(List<Integer> ids) {
        // The blocks below are made by whoever is logged in, so this login comes first. It also
        // matters because the test's own logIn calls switch the session to other accounts.
        Screens.logIn(server, "13800000001");
        // User 2 is blocked before the others. The first test expects 小绿 as row 0 and the rest in
        // blocking order, so the screen lists users in the order they were shielded.
        Screens.await(RemoteRepository.blockUser(2));
        for (int id : ids) {
            Screens.await(RemoteRepository.blockUser(id));
        }
        // The caller gets only the list, so it reads state through the adapter and the laid-out
        // rows.
        return open(ShieldUsersActivity.class, ShieldUsersActivity::start).findViewById(R.id.recycler_view);
    }

    @Test
    public void shieldedUsersComeInPagesAndOneIsUnshieldedAfterConfirming() throws Exception {
        // The loop runs i from 10 to 20, which gives eleven accounts, 13900000010 to 13900000020.
        // Their ids are kept in login order to compare with the server at the end.
        List<Integer> others = new ArrayList<>();
        for (int i = 10; i < 21; i++) {
            others.add(Screens.logIn(server, "139000000" + i).getId());
        }
        RecyclerView list = shielding(others);
        Screens.waitUntil(() -> shows(list, "小绿"));
        Screens.waitUntil(() -> {
            // Each round scrolls to the last item so the next page gets requested. The loop stops
            // once the "没有更多了" footer is on screen.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, "没有更多了");
        });
        // The 13 items are 小绿, the eleven others and the footer row.
        assertEquals(13, list.getAdapter().getItemCount());

        // findViewByPosition returns null for rows that are not laid out, so row 0 is scrolled
        // back into view first.
        list.scrollToPosition(0);
        Screens.waitUntil(() -> shows(list, "小绿"));
        Screens.tap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_shield));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count drops to 12, which is the eleven others plus the footer, once the removal has
        // gone through.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        Screens.settle();
        assertFalse(shows(list, "小绿"));
        // Pages 1 and 2 are joined so every remaining entry is read. They have to equal the eleven
        // ids in their original order, with 小绿 gone on the server too.
        List<ShieldUser> left = new ArrayList<>(Screens.await(RemoteRepository.getShieldUsers(1)));
        left.addAll(Screens.await(RemoteRepository.getShieldUsers(2)));
        assertEquals(others, left.stream().map(u -> u.getShield_user().getId()).collect(Collectors.toList()));
    }

    @Test
    public void twoRowsUnshieldedOneRightAfterTheOtherLeaveTheThird() throws Exception {
        List<String> names = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int i = 10; i < 12; i++) {
            UserProfile user = Screens.logIn(server, "139000000" + i);
            names.add(user.getUsername());
            ids.add(user.getId());
        }
        RecyclerView list = shielding(ids);
        // Three rows and the footer fit on screen, so no scrolling is needed before the footer
        // shows.
        Screens.waitUntil(() -> shows(list, "没有更多了"));
        // the second row confirmed before the first one's answer came
        for (int row = 0; row < 2; row++) {
            // Both clicks use the row indices as first laid out, so they hit 小绿 (row 0) and
            // names[0] (row 1).
            list.getLayoutManager().findViewByPosition(row).findViewById(R.id.tv_shield).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The 2 items are the one surviving row and the footer. names[1] has to be the survivor,
        // both on screen and on the server.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        Screens.settle();
        assertTrue(shows(list, names.get(1)));
        assertFalse(shows(list, names.get(0)));
        assertEquals(ids.subList(1, 2), Screens.await(RemoteRepository.getShieldUsers(1)).stream()
                .map(u -> u.getShield_user().getId()).collect(Collectors.toList()));
    }

    @Test
    public void aFailedFirstPageIsLoadedAgainOnRetry() throws Exception {
        // A single shielded user is enough to prove that the first page arrived after the retry.
        Screens.logIn(server, "13800000001");
        Screens.await(RemoteRepository.blockUser(2));
        UserToken kept = UserSession.getInstance().getToken();
        // The token is replaced with "expired" but keeps the real uuid, so only the token makes
        // the first page request fail.
        UserSession.getInstance().setToken(new Gson().fromJson("{\"token\":\"expired\",\"uuid\":\"" + kept.getUuid() + "\"}", UserToken.class));
        ShieldUsersActivity activity = open(ShieldUsersActivity.class, ShieldUsersActivity::start);
        View screen = activity.getWindow().getDecorView();
        Screens.waitUntil(() -> shows(screen, "加载失败，点击重试"));
        // The real token is back before the retry tap, so the second load can succeed.
        UserSession.getInstance().setToken(kept);
        ArrayList<View> retry = new ArrayList<>();
        screen.findViewsWithText(retry, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
        Screens.tap(retry.get(0));
        // Seeing 小绿 in the list proves that the retry loaded the first page.
        Screens.waitUntil(() -> shows(activity.findViewById(R.id.recycler_view), "小绿"));
    }
}
