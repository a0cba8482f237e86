/*
 * Stores posts and their child entries in the local database and reads them back a page at a time,
 * delivering results on the Android main thread. getInstance lazily builds one shared repository
 * over the app database. loadPostPage watches a page of ten posts and fills in each post's
 * children with one extra query per post. savePost inserts a post and its children only when no
 * post with that id is stored yet.
 */
package com.vellatra.sq.data.repository;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.db.AppDatabase;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

public class PostRepository {
    /**
     * Set once by getInstance. The constructor stays public, so callers can still build other
     * instances with their own database.
     */
    private static PostRepository instance = null;

    private final AppDatabase database;

    public PostRepository(final AppDatabase database) {
        this.database = database;
    }

    public static PostRepository getInstance() {
        if (instance == null) {
            synchronized (PostRepository.class) {
                if (instance == null) {
                    instance = new PostRepository(AppDatabase.getDatabase(Shequ.getInstance().getApplicationContext()));
                }
            }
        }
        return instance;
    }

    public Flowable<List<Post>> loadPostPage(int page) {
        // Pages start at 1, and each page holds 10 rows. Page 1 reads offset 0; page 3 reads
        // offset (3-1)*10 = 20 with limit 10.
        return database.postDao().observePage((page - 1) * 10, 10)
                .flatMap(new Function<List<Post>, Publisher<List<Post>>>() {
                    @Override
                    public Publisher<List<Post>> apply(List<Post> entities) throws Exception {
                        for (Post entity : entities) {
                            // Children are fetched again for every post each time the observed
                            // page emits, so a post in the list always carries its current child
                            // rows.
                            entity.setChildren(new ArrayList<>(database.postDao().findChildren(entity.getId())));
                        }
                        return Flowable.just(entities);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable savePost(Post post) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // An existing post is left untouched, so saving the same id twice neither updates
                // nor duplicates it.
                if (database.postDao().findById(post.getId()) == null) {
                    List<PostChildren> children = post.getChildren();
                    if (children.size() > 0) {
                        for (PostChildren entity : children) {
                            // Each child gets the post's id before insertion so that findChildren
                            // can later find it by that id.
                            entity.setPostId(post.getId());
                        }
                        // Children are inserted before the post row itself.
                        database.postDao().insertChildren(children);
                    }
                    database.postDao().insertPost(post);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
