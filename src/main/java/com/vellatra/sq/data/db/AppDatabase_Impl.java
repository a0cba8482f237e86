/*
 * Supplies the Room plumbing for AppDatabase. createOpenHelper defines the schema for version 1
 * and wraps it in a RoomOpenHelper. createInvalidationTracker names the two tables whose changes
 * wake observing queries. clearAllTables empties both inside one transaction. postDao lazily
 * creates the single PostDaoImpl tied to this database.
 */
package com.vellatra.sq.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vellatra.sq.data.db.post.PostDao;
import com.vellatra.sq.data.db.post.PostDaoImpl;

/**
 * What Room's annotation processor would generate for AppDatabase (there is none in this build):
 * the open helper creating the posts and post_children tables, the invalidation tracker over them
 * and the DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile PostDao postDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 must equal the version in AppDatabase's @Database annotation.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Columns follow Post's fields, with the embedded user and tag flattened under
                // their user_ and tag_ prefixes. Those embedded columns allow NULL, so a post
                // without a user or tag can be stored.
                db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` INTEGER NOT NULL, `uuid` TEXT, `description` TEXT, `type` TEXT, `tag` TEXT, `postdate` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `shareCount` INTEGER NOT NULL, `downCount` INTEGER NOT NULL, `upCount` INTEGER NOT NULL, `isUP` INTEGER NOT NULL, `isDown` INTEGER NOT NULL, `isFollow` INTEGER NOT NULL, `shareUrl` TEXT, `user_id` INTEGER, `user_uuid` TEXT, `user_username` TEXT, `user_avatar` TEXT, `user_fansCount` INTEGER, `tag_id` INTEGER, `tag_name` TEXT, `tag_founder` TEXT, `tag_cover` TEXT, `tag_description` TEXT, `tag_designation` TEXT, `tag_postDate` INTEGER, `tag_isFollow` INTEGER, `tag_followCount` INTEGER, PRIMARY KEY(`id`))");
                // Each child row gets its own autoincrement id and points at its post through
                // post_id, which is what PostDao.findChildren filters on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `post_children` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` INTEGER NOT NULL, `url` TEXT, `cover` TEXT, `videoTime` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // RoomOpenHelper calls this when it recreates the schema, so both tables must be
                // listed here.
                db.execSQL("DROP TABLE IF EXISTS `posts`");
                db.execSQL("DROP TABLE IF EXISTS `post_children`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is stored and the invalidation tracker is set up on it
                // before any query runs, so observing queries can see table changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, "posts-post_children-1"))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only tables listed here are tracked, so a Flowable query over another table would never
        // re-emit.
        return new InvalidationTracker(this, "posts", "post_children");
    }

    @Override
    public void clearAllTables() {
        // The writable database is opened before the transaction starts. Both DELETEs then commit
        // together, or neither does when an exception skips setTransactionSuccessful.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `posts`");
            db.execSQL("DELETE FROM `post_children`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public PostDao postDao() {
        // Double-checked locking creates exactly one PostDaoImpl per database, and the volatile
        // field publishes it to other threads.
        if (postDao == null) {
            synchronized (this) {
                if (postDao == null) {
                    postDao = new PostDaoImpl(this);
                }
            }
        }
        return postDao;
    }
}
