/*
 * Declares the reads and writes on stored posts and their children, kept in two tables linked by
 * post_id. Posts and children are written and read by separate calls, so saving or loading a full
 * post takes one call for each.
 */
package com.vellatra.sq.data.db.post;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The posts the user has opened (history) and their children. PostDaoImpl is its hand-written
 * implementation.
 */
@Dao
public interface PostDao {

    /**
     * REPLACE overwrites the row with the same id, so opening a post again updates its single
     * history entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPost(Post post);

    /**
     * Children are plain inserts with autoincrement ids, so inserting the same children twice
     * stores them twice.
     */
    @Insert
    void insertChildren(List<PostChildren> children);

    @Query("SELECT * FROM posts WHERE id = :id")
    Post findById(int id);

    /**
     * SQLite's LIMIT offset, count form. For example, offset 20 and limit 10 give the 21st to 30th
     * posts by descending id, re-emitted whenever posts changes.
     */
    @Query("SELECT * FROM posts ORDER BY id DESC LIMIT :offset, :limit")
    Flowable<List<Post>> observePage(int offset, int limit);

    @Query("SELECT * FROM post_children WHERE post_id = :postId")
    List<PostChildren> findChildren(int postId);
}
