/*
 * Checks the path in which PhotoPickerActivity lists media from the fake store, hands the picked
 * items to PublishKtActivity, and the send creates a post on the test backend. The first test
 * walks the refusals in order: nothing picked, no topic, then no text. It then sends a post that
 * starts MainActivity with CLEAR_TOP, publishes one PostPublishedEvent on RxBus and stores a post
 * holding both pictures. The second test switches the spinner to the video filter and checks that
 * a picked video shows the video label instead of the picture grid.
 */
package com.vellatra.sq.activities.publish;

import static com.vellatra.sq.Screens.await;
import static com.vellatra.sq.Screens.tap;
import static com.vellatra.sq.Screens.waitUntil;
import static com.vellatra.sq.activities.publish.PublishPostTest.pickTopic;
import static com.vellatra.sq.activities.publish.PublishPostTest.png;
import static com.vellatra.sq.activities.publish.PublishPostTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.PostPublishedEvent;
import com.vellatra.sq.fragments.PhotoPickerFragment;
import com.vellatra.sq.util.RxBus;

import io.reactivex.observers.TestObserver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The other version's flow: PhotoPickerActivity (Boxing) -> PublishKtActivity -> PublishDialog. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerPublishTest extends ServerScreenTest {
    @Before
    public void setUp() throws Exception {
        // Every send needs a logged-in user on the server inherited from ServerScreenTest.
        Screens.logIn(server, "13800000001");
        shadowOf(Shequ.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedPicturesWithACategoryArePublishedThroughThePublishDialog() throws Exception {
        // Each test installs its own provider, so the two tests list different media.
        MediaStoreProvider media = MediaStoreProvider.install();
        media.add(png("left", 40, 30), "image/png", "Camera", 40, 30, 0);
        media.add(png("right", 30, 40), "image/png", "Camera", 30, 40, 0);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        // The album fragment is added asynchronously under the tag filter-album, so the test waits
        // for it before reading its grid.
        waitUntil(() -> picker.getSupportFragmentManager().findFragmentByTag("filter-album") != null);
        PhotoPickerFragment album = (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentByTag("filter-album");
        RecyclerView grid = (RecyclerView) album.getView();
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        // Tapping next before anything is picked is refused with a toast.
        tap(picker.findViewById(R.id.tv_next));
        assertEquals("请选择内容", ShadowToast.getTextOfLatestToast());
        // Here the cells themselves are tapped to select them, and both pictures go forward.
        tap(row(grid, 0).itemView);
        tap(row(grid, 1).itemView);
        tap(picker.findViewById(R.id.tv_next));
        // The intent the picker starts next is the one PublishKtActivity is built from.
        Intent next = Screens.next(picker);

        PublishKtActivity publish = Robolectric.buildActivity(PublishKtActivity.class, next).setup().get();
        RecyclerView previews = publish.findViewById(R.id.recycler_view);
        assertEquals(2, previews.getAdapter().getItemCount());
        tap(publish.findViewById(R.id.tv_send));
        // Send checks the topic first and the text second, and each refusal is shown as a toast.
        assertEquals("请选择一个话题副本", ShadowToast.getTextOfLatestToast());
        // tv_choose_category opens the topic list. pickTopic hands its result back, and
        // tv_category then shows the choice.
        pickTopic(publish, publish.findViewById(R.id.tv_choose_category), "旅行");
        assertEquals("旅行", ((TextView) publish.findViewById(R.id.tv_category)).getText().toString());
        tap(publish.findViewById(R.id.tv_send));
        assertEquals("请写点有意思的话吧~", ShadowToast.getTextOfLatestToast());

        // The subscription starts before the send so that the event fired on success is counted;
        // exactly one is expected.
        TestObserver<PostPublishedEvent> published = RxBus.toObservable(PostPublishedEvent.class).test();
        ((EditText) publish.findViewById(R.id.et_content)).setText("两张");
        tap(publish.findViewById(R.id.tv_send));
        Intent main = Screens.next(publish);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent that returns to MainActivity must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1, published.valueCount());

        // The user's newest post, read back from the backend, must carry the text, the topic and
        // two children, one for each picture.
        Post post = await(ContentRepository.getUserPosts(null, null, 1)).get(0);
        assertEquals(Arrays.asList("两张", "旅行", 2), Arrays.asList(post.getDescription(),
                post.getCategories().getName(), post.getChildren().size()));
    }

    @Test
    public void theVideoFilterPicksOneVideoThatPreviewsAlone() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        media.add(png("still", 40, 30), "image/png", "Camera", 40, 30, 0);
        media.add(PublishPostTest.mp4("clip"), "video/mp4", "Camera", 640, 360, 3600);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        ((Spinner) picker.findViewById(R.id.spinner_filter)).setSelection(1);
        waitUntil(() -> picker.getSupportFragmentManager().findFragmentByTag("filter-video") != null);
        RecyclerView grid = (RecyclerView) picker.getSupportFragmentManager().findFragmentByTag("filter-video").getView();
        // Only the clip is listed under the video filter, though the store also holds a still
        // image.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        tap(row(grid, 0).itemView);
        tap(picker.findViewById(R.id.tv_next));

        PublishKtActivity publish = Robolectric.buildActivity(PublishKtActivity.class, Screens.next(picker)).setup().get();
        // A picked video shows the video label and hides the picture grid.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.tv_is_video).getVisibility());
        assertEquals(View.GONE, publish.findViewById(R.id.recycler_view).getVisibility());
    }
}
