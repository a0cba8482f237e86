/*
 * Stores chat letters in a local SQLite table and exposes them as RxJava streams. saveLetters
 * inserts a batch through toValues in one transaction. getLetters pages back through a peer's
 * letters with readLetter, and clearUnread resets the unread flag that each row gets on insert.
 * The database work runs on the io scheduler, and getLetters delivers its results on the main
 * thread. One lazily built instance owns the helper.
 */
package com.vellatra.sq.data.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.mimc.Letter;
import com.vellatra.sq.data.models.mimc.MsgContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The chat letters kept on the device (SQLite), read per peer a page at a time; a saved letter is
 * unread until its conversation is opened.
 */
public class Letters extends SQLiteOpenHelper {
    /**
     * Rows per page in getLetters: page 1 starts at offset 0 and page 3 at offset 40.
     */
    private static final int PAGE_SIZE = 20;
    private static Letters instance;

    /**
     * Synchronized so that two threads calling at once cannot each build a helper over the same
     * file.
     */
    public static synchronized Letters getInstance() {
        if (instance == null) {
            instance = new Letters(Shequ.getInstance());
        }
        return instance;
    }

    private Letters(Context context) {
        // The application context keeps the statically held helper from pinning a shorter-lived
        // context. Version 1 is the schema that onCreate builds.
        super(context.getApplicationContext(), "letters.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // toValues never sets unread, so every inserted row starts at 1 from this default. did
        // grows with each insert and gives getLetters its newest-first order.
        db.execSQL("CREATE TABLE letters (did INTEGER PRIMARY KEY AUTOINCREMENT, from_account TEXT, "
                + "to_account TEXT, is_group INTEGER, msg_id TEXT, msg_type INTEGER, timestamp INTEGER, "
                + "version INTEGER, content BLOB, width INTEGER, height INTEGER, unread INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Marks read the letters peer sent to me.
     */
    public Completable clearUnread(final String me, final String peer) {
        return Completable.fromAction(() -> getWritableDatabase().execSQL(
                "UPDATE letters SET unread = 0 WHERE from_account = ? AND to_account = ?",
                new Object[]{peer, me}))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The page-th (from 1) newest PAGE_SIZE letters sent to or by peer, oldest first.
     */
    public Flowable<List<Letter>> getLetters(final String peer, final int page) {
        return Flowable.fromCallable(() -> {
            List<Letter> letters = new ArrayList<>();
            // A row matches when peer is on either side, so both directions come back interleaved
            // by did. For page 2 the query skips (2 - 1) * 20 = 20 rows and takes the next 20.
            try (Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT * FROM letters WHERE from_account = ? OR to_account = ? ORDER BY did DESC LIMIT ? OFFSET ?",
                    new String[]{peer, peer, String.valueOf(PAGE_SIZE), String.valueOf((page - 1) * PAGE_SIZE)})) {
                while (cursor.moveToNext()) {
                    letters.add(readLetter(cursor));
                }
            }
            // The query returns the newest first; reversing the list puts the page oldest first.
            Collections.reverse(letters);
            return letters;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable saveLetters(final List<Letter> letters) {
        return Completable.fromAction(() -> {
            SQLiteDatabase db = getWritableDatabase();
            // All inserts share one transaction. If the loop throws, endTransaction runs without
            // setTransactionSuccessful and the whole batch is rolled back.
            db.beginTransaction();
            try {
                for (Letter letter : letters) {
                    db.insert("letters", null, toValues(letter));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    private static ContentValues toValues(Letter letter) {
        ContentValues values = new ContentValues();
        values.put("from_account", letter.getFromAccount());
        values.put("to_account", letter.getToAccount());
        // Only Boolean.TRUE maps to 1, so a null isGroup is stored as 0.
        values.put("is_group", Boolean.TRUE.equals(letter.getIsGroup()) ? 1 : 0);
        MsgContent content = letter.getMsgContent();
        // A letter without content leaves the payload columns NULL, which readLetter relies on.
        if (content != null) {
            values.put("msg_id", content.getMsgId());
            values.put("msg_type", content.getMsgType());
            values.put("timestamp", content.getTimestamp());
            values.put("version", content.getVersion());
            values.put("content", content.getContent());
            values.put("width", content.getWidth());
            values.put("height", content.getHeight());
        }
        return values;
    }

    private static Letter readLetter(Cursor cursor) {
        Letter letter = new Letter();
        letter.setDid(cursor.getInt(cursor.getColumnIndexOrThrow("did")));
        letter.setFromAccount(cursor.getString(cursor.getColumnIndexOrThrow("from_account")));
        letter.setToAccount(cursor.getString(cursor.getColumnIndexOrThrow("to_account")));
        letter.setIsGroup(cursor.getInt(cursor.getColumnIndexOrThrow("is_group")) == 1);
        // toValues writes msg_type whenever content exists, so a NULL here marks a letter saved
        // without content. Such a row comes back with no MsgContent.
        if (!cursor.isNull(cursor.getColumnIndexOrThrow("msg_type"))) {
            MsgContent content = new MsgContent();
            content.setMsgId(cursor.getString(cursor.getColumnIndexOrThrow("msg_id")));
            content.setMsgType(cursor.getInt(cursor.getColumnIndexOrThrow("msg_type")));
            content.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
            content.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("version")));
            content.setContent(cursor.getBlob(cursor.getColumnIndexOrThrow("content")));
            content.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
            content.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
            letter.setMsgContent(content);
        }
        return letter;
    }
}
