/*
 * Stores and reads posts and their child media rows in a Room database, using SQL written out
 * against the posts and post_children tables. The constructor builds two insertion adapters, each
 * holding its INSERT statement and copying model fields into numbered placeholders, and insertPost
 * and insertChildren run those adapters inside a transaction. A post's nested user and tag objects
 * are flattened into prefixed user_* and tag_* columns on write and rebuilt from the same columns
 * on read, where an all-NULL group means the nested object is absent. findById and findChildren
 * query once on the calling thread, while observePage returns a Flowable that re-runs its query
 * whenever the posts table changes.
 */
package com.vellatra.sq.data.db.post;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.models.PostUser;
import com.vellatra.sq.data.models.Tag;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PostDao over a RoomDatabase supplied by the caller; besides that database it holds
 * only the two insertion adapters, so every read goes straight to SQLite.
 */
public final class PostDaoImpl implements PostDao {
    /**
     * Database that every adapter, transaction and query in this class goes through; both adapters
     * are built against this same instance.
     */
    private final RoomDatabase db;
    /**
     * Writes Post rows with INSERT OR REPLACE, so a row that conflicts with an existing one on a
     * key or unique constraint replaces it instead of failing.
     */
    private final EntityInsertionAdapter<Post> postInsertionAdapter;
    /**
     * Writes PostChildren rows with INSERT OR ABORT, so a conflicting row makes the insert throw
     * rather than overwrite anything.
     */
    private final EntityInsertionAdapter<PostChildren> childrenInsertionAdapter;

    /**
     * Both adapters are created once here and reused for every insert; each supplies its SQL
     * through createQuery and fills the placeholders per entity in bind.
     */
    public PostDaoImpl(RoomDatabase db) {
        this.db = db;
        this.postInsertionAdapter = new EntityInsertionAdapter<Post>(db) {
            @Override
            public String createQuery() {
                // The 28 column names and the 28 placeholders are in the same order, and bind
                // fills placeholder N with column N, so adding or moving a column means changing
                // this list, the placeholder count and every bind index together.
                return "INSERT OR REPLACE INTO `posts`(`id`,`uuid`,`description`,`type`,`tag`,`postdate`,`commentCount`,`shareCount`,`downCount`,`upCount`,`isUP`,`isDown`,`isFollow`,`shareUrl`,`user_id`,`user_uuid`,`user_username`,`user_avatar`,`user_fansCount`,`tag_id`,`tag_name`,`tag_founder`,`tag_cover`,`tag_description`,`tag_designation`,`tag_postDate`,`tag_isFollow`,`tag_followCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder indexes are 1-based. Each nullable string is checked first and bound as
            // SQL NULL through bindNull when absent, while numeric fields go through bindLong with
            // no null check, so a numeric 0 is stored as 0, not NULL.
            @Override
            public void bind(SupportSQLiteStatement stmt, Post value) {
                stmt.bindLong(1, value.getId());
                if (value.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUuid());
                }

                if (value.getDescription() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescription());
                }

                if (value.getType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getType());
                }

                if (value.getTag() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTag());
                }

                // Placeholders 6 to 13 take postdate, the four counters and the three flags as
                // integers, following the column order in createQuery.
                stmt.bindLong(6, value.getPostdate());
                stmt.bindLong(7, value.getCommentCount());
                stmt.bindLong(8, value.getShareCount());
                stmt.bindLong(9, value.getDownCount());
                stmt.bindLong(10, value.getUpCount());
                stmt.bindLong(11, value.getIsUP());
                stmt.bindLong(12, value.getIsDown());
                stmt.bindLong(13, value.getIsFollow());
                if (value.getShareUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getShareUrl());
                }

                // The user object fills columns 15 to 19, user_id through user_fansCount. With no
                // user, all five are bound NULL, which is exactly the case findById and
                // observePage test for when they rebuild a null user.
                PostUser _tmpUser = value.getUser();
                if (_tmpUser != null) {
                    stmt.bindLong(15, _tmpUser.getId());
                    if (_tmpUser.getUuid() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpUser.getUuid());
                    }

                    if (_tmpUser.getUsername() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpUser.getUsername());
                    }

                    if (_tmpUser.getAvatar() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpUser.getAvatar());
                    }

                    stmt.bindLong(19, _tmpUser.getFansCount());
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                }

                // The tag object from getCategories fills columns 20 to 28, tag_id through
                // tag_followCount, and a null tag binds NULL to all nine. The string column 5,
                // tag, is bound from getTag and is separate from these nine.
                Tag _tmpCategories = value.getCategories();
                if (_tmpCategories != null) {
                    stmt.bindLong(20, _tmpCategories.getId());
                    if (_tmpCategories.getName() == null) {
                        stmt.bindNull(21);
                    } else {
                        stmt.bindString(21, _tmpCategories.getName());
                    }

                    if (_tmpCategories.getFounder() == null) {
                        stmt.bindNull(22);
                    } else {
                        stmt.bindString(22, _tmpCategories.getFounder());
                    }

                    if (_tmpCategories.getCover() == null) {
                        stmt.bindNull(23);
                    } else {
                        stmt.bindString(23, _tmpCategories.getCover());
                    }

                    if (_tmpCategories.getDescription() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindString(24, _tmpCategories.getDescription());
                    }

                    if (_tmpCategories.getDesignation() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindString(25, _tmpCategories.getDesignation());
                    }

                    // Example: a tag whose strings are all null but whose id, postDate, isFollow
                    // and followCount are 0 is written as zeros rather than NULL, so on read the
                    // all-NULL check fails and a Tag object is still rebuilt.
                    stmt.bindLong(26, _tmpCategories.getPostDate());
                    stmt.bindLong(27, _tmpCategories.getIsFollow());
                    stmt.bindLong(28, _tmpCategories.getFollowCount());
                } else {
                    stmt.bindNull(20);
                    stmt.bindNull(21);
                    stmt.bindNull(22);
                    stmt.bindNull(23);
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                }

            }
        };
        this.childrenInsertionAdapter = new EntityInsertionAdapter<PostChildren>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL and passes any other id through
                // unchanged, for example 0 becomes NULL and 7 stays 7. OR ABORT makes a constraint
                // conflict throw from the insert.
                return "INSERT OR ABORT INTO `post_children`(`id`,`post_id`,`url`,`cover`,`videoTime`,`width`,`height`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PostChildren value) {
                // Placeholder 1 receives the raw id, including 0; the nullif in the SQL, not this
                // method, decides whether the column gets NULL.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getPostId());
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }

                if (value.getCover() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCover());
                }

                // Video length and the two dimensions are bound as integers with no null handling.
                stmt.bindLong(5, value.getVideoTime());
                stmt.bindLong(6, value.getWidth());
                stmt.bindLong(7, value.getHeight());
            }
        };
    }

    /**
     * Runs the single insert in its own transaction: setTransactionSuccessful is reached only if
     * insert returns, and endTransaction in finally then commits, or rolls back if insert threw,
     * letting the exception propagate to the caller.
     */
    @Override
    public void insertPost(Post post) {
        this.db.beginTransaction();

        try {
            this.postInsertionAdapter.insert(post);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * All rows in the list go in under one transaction, so if any row hits a conflict under OR
     * ABORT the adapter throws, setTransactionSuccessful is skipped, and endTransaction rolls back
     * the rows already inserted from the same list. An empty list commits an empty transaction.
     */
    @Override
    public void insertChildren(List<PostChildren> children) {
        this.db.beginTransaction();

        try {
            this.childrenInsertionAdapter.insert(children);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * Returns the post with the given id, or null when no row matches; the query runs on the
     * calling thread.
     */
    @Override
    public Post findById(int id) {
        // The statement is taken from Room's pool with one argument slot and has to be handed back
        // with release, which the finally block does after closing the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM posts WHERE id = ?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = DBUtil.query(this.db, _statement, false);

        Post _post;
        try {
            // All 28 column indexes are looked up before any row is read, and
            // getColumnIndexOrThrow throws if the result lacks one of these names, even when no
            // row matches.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
            int _cursorIndexOfPostdate = _cursor.getColumnIndexOrThrow("postdate");
            int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            int _cursorIndexOfShareCount = _cursor.getColumnIndexOrThrow("shareCount");
            int _cursorIndexOfDownCount = _cursor.getColumnIndexOrThrow("downCount");
            int _cursorIndexOfUpCount = _cursor.getColumnIndexOrThrow("upCount");
            int _cursorIndexOfIsUP = _cursor.getColumnIndexOrThrow("isUP");
            int _cursorIndexOfIsDown = _cursor.getColumnIndexOrThrow("isDown");
            int _cursorIndexOfIsFollow = _cursor.getColumnIndexOrThrow("isFollow");
            int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("shareUrl");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            int _cursorIndexOfUserUuid = _cursor.getColumnIndexOrThrow("user_uuid");
            int _cursorIndexOfUserUsername = _cursor.getColumnIndexOrThrow("user_username");
            int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
            int _cursorIndexOfUserFansCount = _cursor.getColumnIndexOrThrow("user_fansCount");
            int _cursorIndexOfCategoriesId = _cursor.getColumnIndexOrThrow("tag_id");
            int _cursorIndexOfCategoriesName = _cursor.getColumnIndexOrThrow("tag_name");
            int _cursorIndexOfCategoriesFounder = _cursor.getColumnIndexOrThrow("tag_founder");
            int _cursorIndexOfCategoriesCover = _cursor.getColumnIndexOrThrow("tag_cover");
            int _cursorIndexOfCategoriesDescription = _cursor.getColumnIndexOrThrow("tag_description");
            int _cursorIndexOfCategoriesDesignation = _cursor.getColumnIndexOrThrow("tag_designation");
            int _cursorIndexOfCategoriesPostDate = _cursor.getColumnIndexOrThrow("tag_postDate");
            int _cursorIndexOfCategoriesIsFollow = _cursor.getColumnIndexOrThrow("tag_isFollow");
            int _cursorIndexOfCategoriesFollowCount = _cursor.getColumnIndexOrThrow("tag_followCount");
            Post _result;
            // Only the first row is mapped; any further rows are ignored, and an empty cursor
            // leads to a null result.
            if (_cursor.moveToFirst()) {
                PostUser _tmpUser;
                // The user is rebuilt only when at least one of its five columns is non-NULL; when
                // all five are NULL, as bind writes for a post with no user, the post gets a null
                // user.
                if (_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfUserUuid) && _cursor.isNull(_cursorIndexOfUserUsername) && _cursor.isNull(_cursorIndexOfUserAvatar) && _cursor.isNull(_cursorIndexOfUserFansCount)) {
                    _tmpUser = null;
                } else {
                    _tmpUser = new PostUser();
                    _tmpUser.setId(_cursor.getInt(_cursorIndexOfUserId));
                    _tmpUser.setUuid(_cursor.getString(_cursorIndexOfUserUuid));
                    _tmpUser.setUsername(_cursor.getString(_cursorIndexOfUserUsername));
                    _tmpUser.setAvatar(_cursor.getString(_cursorIndexOfUserAvatar));
                    _tmpUser.setFansCount(_cursor.getInt(_cursorIndexOfUserFansCount));
                }

                Tag _tmpCategories;
                // Same rule for the tag: if all nine tag_* columns are NULL the post gets null
                // categories, otherwise a Tag is built from them.
                if (_cursor.isNull(_cursorIndexOfCategoriesId) && _cursor.isNull(_cursorIndexOfCategoriesName) && _cursor.isNull(_cursorIndexOfCategoriesFounder) && _cursor.isNull(_cursorIndexOfCategoriesCover) && _cursor.isNull(_cursorIndexOfCategoriesDescription) && _cursor.isNull(_cursorIndexOfCategoriesDesignation) && _cursor.isNull(_cursorIndexOfCategoriesPostDate) && _cursor.isNull(_cursorIndexOfCategoriesIsFollow) && _cursor.isNull(_cursorIndexOfCategoriesFollowCount)) {
                    _tmpCategories = null;
                } else {
                    _tmpCategories = new Tag();
                    _tmpCategories.setId(_cursor.getInt(_cursorIndexOfCategoriesId));
                    _tmpCategories.setName(_cursor.getString(_cursorIndexOfCategoriesName));
                    _tmpCategories.setFounder(_cursor.getString(_cursorIndexOfCategoriesFounder));
                    _tmpCategories.setCover(_cursor.getString(_cursorIndexOfCategoriesCover));
                    _tmpCategories.setDescription(_cursor.getString(_cursorIndexOfCategoriesDescription));
                    _tmpCategories.setDesignation(_cursor.getString(_cursorIndexOfCategoriesDesignation));
                    _tmpCategories.setPostDate(_cursor.getInt(_cursorIndexOfCategoriesPostDate));
                    _tmpCategories.setIsFollow(_cursor.getInt(_cursorIndexOfCategoriesIsFollow));
                    _tmpCategories.setFollowCount(_cursor.getInt(_cursorIndexOfCategoriesFollowCount));
                }

                // Scalar columns are copied onto a fresh Post, and the nested user and tag built
                // above are attached last.
                Post _tmpResult = new Post();
                _tmpResult.setId(_cursor.getInt(_cursorIndexOfId));
                _tmpResult.setUuid(_cursor.getString(_cursorIndexOfUuid));
                _tmpResult.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _tmpResult.setType(_cursor.getString(_cursorIndexOfType));
                _tmpResult.setTag(_cursor.getString(_cursorIndexOfTag));
                _tmpResult.setPostdate(_cursor.getInt(_cursorIndexOfPostdate));
                _tmpResult.setCommentCount(_cursor.getInt(_cursorIndexOfCommentCount));
                _tmpResult.setShareCount(_cursor.getInt(_cursorIndexOfShareCount));
                _tmpResult.setDownCount(_cursor.getInt(_cursorIndexOfDownCount));
                _tmpResult.setUpCount(_cursor.getInt(_cursorIndexOfUpCount));
                _tmpResult.setIsUP(_cursor.getInt(_cursorIndexOfIsUP));
                _tmpResult.setIsDown(_cursor.getInt(_cursorIndexOfIsDown));
                _tmpResult.setIsFollow(_cursor.getInt(_cursorIndexOfIsFollow));
                _tmpResult.setShareUrl(_cursor.getString(_cursorIndexOfShareUrl));
                _tmpResult.setUser(_tmpUser);
                _tmpResult.setCategories(_tmpCategories);
                _result = _tmpResult;
            } else {
                // No matching row leaves the result null, and findById returns that null to its
                // caller.
                _result = null;
            }

            _post = _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, and both steps run
            // even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }

        return _post;
    }

    /**
     * Returns a Flowable that emits the requested page of posts at once and again each time Room
     * reports that the posts table changed.
     */
    @Override
    public Flowable<List<Post>> observePage(int offset, int limit) {
        // SQLite's LIMIT a, b form treats a as the offset and b as the row count, so placeholder 1
        // is the offset and placeholder 2 the limit; for example offset 20, limit 10 returns the
        // 21st to 30th posts by descending id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM posts ORDER BY id DESC LIMIT ?, ?", 2);
        _statement.bindLong(1, offset);
        _statement.bindLong(2, limit);
        // The one acquired statement is shared by every re-run of the query, so it is not released
        // after each run. Only the posts table is watched, so a change to post_children alone
        // triggers no new emission.
        return RxRoom.createFlowable(this.db, new String[]{"posts"}, new Callable<List<Post>>() {
            // Releases the shared statement back to the pool once this callable is garbage
            // collected, since no single query run owns it.
            @Override
            protected void finalize() {
                _statement.release();
            }

            // Maps every row of the cursor into a Post in the order SQLite returned them; an empty
            // result gives an empty list, not null.
            public List<Post> queryPosts() throws Exception {
                // Runs on whatever thread the Flowable queries on, not on the caller of
                // observePage, and reuses the statement bound with offset and limit.
                Cursor _cursor = DBUtil.query(PostDaoImpl.this.db, _statement, false);
                List<Post> _posts;
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
                    int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
                    int _cursorIndexOfPostdate = _cursor.getColumnIndexOrThrow("postdate");
                    int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
                    int _cursorIndexOfShareCount = _cursor.getColumnIndexOrThrow("shareCount");
                    int _cursorIndexOfDownCount = _cursor.getColumnIndexOrThrow("downCount");
                    int _cursorIndexOfUpCount = _cursor.getColumnIndexOrThrow("upCount");
                    int _cursorIndexOfIsUP = _cursor.getColumnIndexOrThrow("isUP");
                    int _cursorIndexOfIsDown = _cursor.getColumnIndexOrThrow("isDown");
                    int _cursorIndexOfIsFollow = _cursor.getColumnIndexOrThrow("isFollow");
                    int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("shareUrl");
                    int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
                    int _cursorIndexOfUserUuid = _cursor.getColumnIndexOrThrow("user_uuid");
                    int _cursorIndexOfUserUsername = _cursor.getColumnIndexOrThrow("user_username");
                    int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
                    int _cursorIndexOfUserFansCount = _cursor.getColumnIndexOrThrow("user_fansCount");
                    int _cursorIndexOfCategoriesId = _cursor.getColumnIndexOrThrow("tag_id");
                    int _cursorIndexOfCategoriesName = _cursor.getColumnIndexOrThrow("tag_name");
                    int _cursorIndexOfCategoriesFounder = _cursor.getColumnIndexOrThrow("tag_founder");
                    int _cursorIndexOfCategoriesCover = _cursor.getColumnIndexOrThrow("tag_cover");
                    int _cursorIndexOfCategoriesDescription = _cursor.getColumnIndexOrThrow("tag_description");
                    int _cursorIndexOfCategoriesDesignation = _cursor.getColumnIndexOrThrow("tag_designation");
                    int _cursorIndexOfCategoriesPostDate = _cursor.getColumnIndexOrThrow("tag_postDate");
                    int _cursorIndexOfCategoriesIsFollow = _cursor.getColumnIndexOrThrow("tag_isFollow");
                    int _cursorIndexOfCategoriesFollowCount = _cursor.getColumnIndexOrThrow("tag_followCount");
                    // getCount sizes the list's capacity up front so it does not have to grow
                    // while rows are added.
                    ArrayList<Post> _result = new ArrayList<>(_cursor.getCount());

                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // one and the loop stops after the last row.
                    while(_cursor.moveToNext()) {
                        PostUser _tmpUser;
                        // Same all-NULL rule as in findById: five NULL user columns mean the item
                        // gets a null user.
                        if (_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfUserUuid) && _cursor.isNull(_cursorIndexOfUserUsername) && _cursor.isNull(_cursorIndexOfUserAvatar) && _cursor.isNull(_cursorIndexOfUserFansCount)) {
                            _tmpUser = null;
                        } else {
                            _tmpUser = new PostUser();
                            _tmpUser.setId(_cursor.getInt(_cursorIndexOfUserId));
                            _tmpUser.setUuid(_cursor.getString(_cursorIndexOfUserUuid));
                            _tmpUser.setUsername(_cursor.getString(_cursorIndexOfUserUsername));
                            _tmpUser.setAvatar(_cursor.getString(_cursorIndexOfUserAvatar));
                            _tmpUser.setFansCount(_cursor.getInt(_cursorIndexOfUserFansCount));
                        }

                        Tag _tmpCategories;
                        if (_cursor.isNull(_cursorIndexOfCategoriesId) && _cursor.isNull(_cursorIndexOfCategoriesName) && _cursor.isNull(_cursorIndexOfCategoriesFounder) && _cursor.isNull(_cursorIndexOfCategoriesCover) && _cursor.isNull(_cursorIndexOfCategoriesDescription) && _cursor.isNull(_cursorIndexOfCategoriesDesignation) && _cursor.isNull(_cursorIndexOfCategoriesPostDate) && _cursor.isNull(_cursorIndexOfCategoriesIsFollow) && _cursor.isNull(_cursorIndexOfCategoriesFollowCount)) {
                            _tmpCategories = null;
                        } else {
                            _tmpCategories = new Tag();
                            _tmpCategories.setId(_cursor.getInt(_cursorIndexOfCategoriesId));
                            _tmpCategories.setName(_cursor.getString(_cursorIndexOfCategoriesName));
                            _tmpCategories.setFounder(_cursor.getString(_cursorIndexOfCategoriesFounder));
                            _tmpCategories.setCover(_cursor.getString(_cursorIndexOfCategoriesCover));
                            _tmpCategories.setDescription(_cursor.getString(_cursorIndexOfCategoriesDescription));
                            _tmpCategories.setDesignation(_cursor.getString(_cursorIndexOfCategoriesDesignation));
                            _tmpCategories.setPostDate(_cursor.getInt(_cursorIndexOfCategoriesPostDate));
                            _tmpCategories.setIsFollow(_cursor.getInt(_cursorIndexOfCategoriesIsFollow));
                            _tmpCategories.setFollowCount(_cursor.getInt(_cursorIndexOfCategoriesFollowCount));
                        }

                        Post _item = new Post();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
                        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        _item.setType(_cursor.getString(_cursorIndexOfType));
                        _item.setTag(_cursor.getString(_cursorIndexOfTag));
                        _item.setPostdate(_cursor.getInt(_cursorIndexOfPostdate));
                        _item.setCommentCount(_cursor.getInt(_cursorIndexOfCommentCount));
                        _item.setShareCount(_cursor.getInt(_cursorIndexOfShareCount));
                        _item.setDownCount(_cursor.getInt(_cursorIndexOfDownCount));
                        _item.setUpCount(_cursor.getInt(_cursorIndexOfUpCount));
                        _item.setIsUP(_cursor.getInt(_cursorIndexOfIsUP));
                        _item.setIsDown(_cursor.getInt(_cursorIndexOfIsDown));
                        _item.setIsFollow(_cursor.getInt(_cursorIndexOfIsFollow));
                        _item.setShareUrl(_cursor.getString(_cursorIndexOfShareUrl));
                        _item.setUser(_tmpUser);
                        _item.setCategories(_tmpCategories);
                        _result.add(_item);
                    }

                    _posts = _result;
                } finally {
                    // Only the cursor is closed here; the statement stays acquired because the
                    // next re-run binds through it again.
                    _cursor.close();
                }

                return _posts;
            }

            // Room's Flowable invokes call for each emission, and it only delegates to queryPosts.
            @Override
            public List<Post> call() throws Exception {
                return this.queryPosts();
            }
        });
    }

    /**
     * Returns every child row whose post_id matches, read on the calling thread; no match yields
     * an empty list rather than null.
     */
    @Override
    public List<PostChildren> findChildren(int postId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM post_children WHERE post_id = ?", 1);
        _statement.bindLong(1, postId);
        // Same pooled-statement pattern as findById: the cursor is closed and the statement
        // released in the finally block.
        Cursor _cursor = DBUtil.query(this.db, _statement, false);

        List<PostChildren> _children;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfPostId = _cursor.getColumnIndexOrThrow("post_id");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
            int _cursorIndexOfVideoTime = _cursor.getColumnIndexOrThrow("videoTime");
            int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            // The list is sized to the row count up front, so a post with no children returns a
            // list of size 0.
            ArrayList<PostChildren> _result = new ArrayList<>(_cursor.getCount());

            // Each row becomes a new PostChildren with columns mapped one to one, and url or cover
            // may come back null.
            while(_cursor.moveToNext()) {
                PostChildren _item = new PostChildren();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setPostId(_cursor.getInt(_cursorIndexOfPostId));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setCover(_cursor.getString(_cursorIndexOfCover));
                _item.setVideoTime(_cursor.getInt(_cursorIndexOfVideoTime));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.add(_item);
            }

            _children = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _children;
    }
}
