/*
 * Opens the app's single Room database file "shequ.db", holding the posts and post_children
 * tables. getDatabase lazily builds one shared instance, and callers reach the stored posts
 * through postDao.
 */
package com.vellatra.sq.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.vellatra.sq.data.db.post.PostDao;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;

/**
 * The app's Room database: the history posts and their children. Room builds it through the
 * hand-written AppDatabase_Impl.
 */
@Database(entities = {Post.class, PostChildren.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // volatile makes the instance built inside the synchronized block visible to threads that read
    // it in the unsynchronized first check.
    private static volatile AppDatabase instance;

    public abstract PostDao postDao();

    // The first call builds the database and later calls return the same object. The application
    // context is used so the database never holds on to an activity.
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "shequ.db")
                            .build();
                }
            }
        }
        return instance;
    }
}
