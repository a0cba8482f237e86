/*
 * Robolectric tests of PostRepository over an in-memory Room database made from AppDatabase. The
 * helper post builds a post with a fixed author and numbered child pictures. save waits for
 * savePost to finish, and page takes the first list that loadPostPage emits. The tests check that
 * pages are newest first, ten to a page and numbered from 1, with the author and children
 * restored. They also check that saving the same id again keeps the first copy.
 */
package com.vellatra.sq.data;

import static com.vellatra.sq.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.db.AppDatabase;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.models.PostUser;
import com.vellatra.sq.data.repository.PostRepository;

import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history list: opened posts are kept in Room with their pictures and read back by page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPostsTest {
    private PostRepository repository;

    /** A fresh database for each test, built by Room through the app's AppDatabase. */
    @Before
    public void setUp() {
        // The in-memory database exists only for this test's repository, so no saved post carries
        // over between tests.
        repository = new PostRepository(Room.inMemoryDatabaseBuilder(Shequ.getInstance(), AppDatabase.class).build());
    }

    /**
     * Every post has author 7, "author". Its children are named img-<id>-<index> and all have
     * width 640, so the reloaded values can be traced back.
     */
    private static Post post(int id, String description, int children) {
        Post post = new Post();
        post.setId(id);
        post.setDescription(description);
        PostUser user = new PostUser();
        user.setId(7);
        user.setUsername("author");
        post.setUser(user);
        ArrayList<PostChildren> list = new ArrayList<>();
        for (int i = 0; i < children; i++) {
            PostChildren child = new PostChildren();
            child.setUrl("img-" + id + "-" + i);
            child.setWidth(640);
            list.add(child);
        }
        post.setChildren(list);
        return post;
    }

    /** The repository delivers on the main thread: its looper runs until the io work arrived. */
    private void save(Post post) {
        TestObserver<Void> saved = repository.savePost(post).test();
        // The wait ends on completion or error, and then assertComplete reports which of the two
        // happened.
        waitUntil(() -> saved.completions() + saved.errorCount() > 0);
        saved.assertComplete();
    }

    private List<Post> page(int page) {
        TestSubscriber<List<Post>> loaded = repository.loadPostPage(page).test();
        // Only the first emitted list is taken, and the flowable is not waited on to complete.
        waitUntil(() -> loaded.valueCount() > 0);
        loaded.assertValueCount(1);
        // The subscription is disposed once the first list is in hand.
        loaded.dispose();
        return loaded.values().get(0);
    }

    @Test
    public void savedPostsComeBackNewestFirstTenAPageWithTheirChildren() throws Exception {
        for (int id = 1; id <= 11; id++) {
            // Eleven posts are saved with ids 1 to 11, and only post 1 gets two children.
            save(post(id, "post " + id, id == 1 ? 2 : 0));
        }

        List<Post> first = page(1);
        assertEquals(10, first.size());
        // Page 1 runs from id 11 down to id 2. In this test the save order and the id order are
        // the same.
        assertEquals(11, first.get(0).getId());
        assertEquals(2, first.get(9).getId());

        List<Post> second = page(2);
        assertEquals(1, second.size());
        Post oldest = second.get(0);
        assertEquals("post 1", oldest.getDescription());
        assertEquals("author", oldest.getUser().getUsername());
        // The oldest post comes back on page 2 with its author and both children, in order.
        assertEquals(2, oldest.getChildren().size());
        assertEquals("img-1-1", oldest.getChildren().get(1).getUrl());
        assertEquals(640, oldest.getChildren().get(0).getWidth());
        // Page 3 is past the end, so it gives an empty list.
        assertTrue(page(3).isEmpty());
    }

    @Test
    public void aPostOpenedAgainIsKeptOnceAsFirstSaved() throws Exception {
        save(post(5, "as first seen", 1));
        // The second save reuses id 5 with a new description and three children.
        save(post(5, "edited later", 3));

        List<Post> history = page(1);
        assertEquals(1, history.size());
        assertEquals("as first seen", history.get(0).getDescription());
        // Only the first save counts: one post, its first description and its one child.
        assertEquals(1, history.get(0).getChildren().size());
    }
}
