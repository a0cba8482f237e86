/*
 * Covers the topic square, which has one tab per category with a topic list each, and the
 * create-topic screen the square links to. shownList finds the selected tab's list through its
 * visible fragment. names collects only the tv_name texts of the laid-out children, so other texts
 * in a row are left out. The tests cover the tabs and their topics, paging and a fresh view of a
 * tab, a failed load with its retry, and the full create flow with picking and cropping a cover.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.CreateTagActivity;
import com.vellatra.sq.activities.CropActivity;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.TopicSquareActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.backend.BackendServer;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.data.repository.ContentRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The topic square, a tab of topics per category, and creating a topic from it. */
@RunWith(RobolectricTestRunner.class)
public class TopicSquareTest extends ServerScreenTest {
    /** The list of the shown tab. */
    private static RecyclerView shownList(TopicSquareActivity square) {
        for (Fragment f : square.getSupportFragmentManager().getFragments()) {
            // Unselected tab fragments stay attached with the hint false, so the hint picks the
            // selected tab.
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab shown");
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only the children laid out now are read, so names reflects what is on screen, not the
        // whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) names.addAll(Rows.texts(list.getChildAt(i).findViewById(R.id.tv_name)));
        return names;
    }

    @Test
    public void eachCategoryTabListsItsTopicsWhichOpen() {
        Screens.logIn(server, "13800000001");
        TopicSquareActivity square = open(TopicSquareActivity.class, TopicSquareActivity::start);
        TabLayout tabs = square.findViewById(R.id.tab_layout);
        // Two tabs are expected, one per category, and the first is 生活.
        Screens.waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("生活", tabs.getTabAt(0).getText().toString());
        Screens.waitUntil(() -> names(shownList(square)).equals(Arrays.asList("美食", "旅行")));
        tabs.getTabAt(1).select();
        Screens.waitUntil(() -> names(shownList(square)).equals(Arrays.asList("短片", "音乐")));

        Screens.tap(Rows.row(shownList(square), "音乐"));
        Intent topic = Screens.next(square);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(22, ((Tag) topic.getParcelableExtra("extra_tag")).getId());
        // Logged in, the create link opens the create screen directly, unlike the logged-out case
        // in the third test.
        Screens.tap(square.findViewById(R.id.tv_create));
        assertEquals(CreateTagActivity.class.getName(), Screens.next(square).getComponent().getClassName());
    }

    @Test
    public void aSecondPageGoesInAfterTheFirstAndANewViewOfTheTabStartsAtTheFirstAgain() {
        Screens.logIn(server, "13800000001");
        for (int i = 1; i <= 11; i++) {
            // Eleven more topics in category 1 push the 生活 tab past one page.
            Screens.await(ApiClient.getUserApi().createTag("@/files/c1.png", "话题" + i, 1, null, null));
        }
        TopicSquareActivity square = open(TopicSquareActivity.class, TopicSquareActivity::start);
        Screens.waitUntil(() -> names(shownList(square)).contains("美食"));
        RecyclerView list = shownList(square);
        List<Integer> inserts = Rows.inserts(list);
        Rows.toEnd(list);
        // A single insert at position 10 means the second page went in right after the first ten
        // rows.
        assertEquals(Collections.singletonList(10), inserts);

        // The fragment that owns this list is found so that its view can be recreated.
        for (Fragment f : square.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.recycler_view) == list) {
                // A new view of the tab must load from the start again, with 美食 back among its
                // names.
                RecyclerView again = Rows.anew(f);
                Screens.waitUntil(() -> names(again).contains("美食"));
            }
        }
    }

    @Test
    public void aFailedLoadOffersARetryAndCreatingNeedsALogin() throws Exception {
        // Nothing answers on port 9 of the loopback address, so the first load fails.
        ApiClient.setBaseUrls("http://127.0.0.1:9/api/", "http://127.0.0.1:9/v1/"); // nothing answers there
        TopicSquareActivity square = open(TopicSquareActivity.class, TopicSquareActivity::start);
        Screens.waitUntil(() -> Rows.texts(square.getWindow().getDecorView()).contains("加载失败，点击重试"));
        // A fresh server replaces the stopped one in the shared field, and the retry passes only
        // if requests now reach it.
        server.stop();
        server = BackendServer.start();
        // Tapping the failure text reloads the categories.
        Screens.tap(Rows.find(square.getWindow().getDecorView(), "加载失败，点击重试"));
        TabLayout tabs = square.findViewById(R.id.tab_layout);
        Screens.waitUntil(() -> tabs.getTabCount() == 2);
        Screens.tap(square.findViewById(R.id.tv_create));
        // With no login in this test, creating leads to the login screen.
        assertEquals(LoginActivity.class.getName(), Screens.next(square).getComponent().getClassName());
    }

    @Test
    public void aTopicIsCreatedWithItsCroppedCoverAndOpens() throws Exception {
        Screens.logIn(server, "13800000001");
        CreateTagActivity create = open(CreateTagActivity.class, CreateTagActivity::start);
        Screens.tap(create.findViewById(R.id.tv_create_toolbar));
        // An empty name is rejected first, before the cover is checked.
        assertEquals("请输入话题名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText("烘焙");
        ((EditText) create.findViewById(R.id.et_designation)).setText("面包师");
        ((EditText) create.findViewById(R.id.et_content)).setText("面包和蛋糕");
        Screens.tap(create.findViewById(R.id.tv_create_toolbar));
        // With every text field filled, the missing cover is the next thing refused.
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());

        // With the read permission granted, the image tap goes straight to the picker.
        shadowOf(Shequ.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.tap(create.findViewById(R.id.iv_add_image));
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        // 66 is the request code of the image picker.
        assertEquals(66, pick.requestCode);
        File picture = new File(create.getCacheDir(), "cover.png");
        // A real 80 by 60 PNG is written so that the crop screen has an image to decode.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The picker's answer is faked with the file's Uri under extra_result_selection.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Collections.singletonList(Uri.fromFile(picture)))));
        // Receiving the pick starts the crop screen for a result, and its intent is taken next.
        ShadowActivity.IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        Screens.tap(cropper.findViewById(R.id.tv_crop));
        // Cropping finishes asynchronously, so the test waits for the cropper to close.
        Screens.waitUntil(cropper::isFinishing);
        // The cropper's result is handed back by hand, since Robolectric does not route it to the
        // create screen.
        shadowOf(create).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Clearing drops the intents started so far, so next returns the detail screen opened
        // after creating.
        shadowOf(create).clearNextStartedActivities();

        Screens.tap(create.findViewById(R.id.tv_create_toolbar));
        Intent opened = Screens.next(create);
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        Tag created = opened.getParcelableExtra("extra_tag");
        assertEquals("烘焙", created.getName());
        assertTrue(create.isFinishing());
        // The server search confirms the topic was stored with its description.
        Tag found = Screens.await(ContentRepository.searchTags("烘焙", 1)).get(0);
        assertEquals(created.getId(), found.getId());
        assertEquals("面包和蛋糕", found.getDescription());
    }
}
