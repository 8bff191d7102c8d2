/*
 * Persists queued request payloads in a SQLite table and merges small ones of the same type into
 * larger rows. getDatabase lazily opens the writable database in WAL mode with a size cap.
 * drainRequests closes the connection when it finishes, so each drain reopens it. drainRequests
 * works inside one transaction: it reads small rows of a type in id order and deletes them. It
 * then joins their payloads with CRLF and inserts the merged text as new rows, repeating until
 * fewer than two small rows remain.
 */
package com.ralnevan.android.network.queue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ralnevan.android.utils.Logger;

public class RequestStore extends SQLiteOpenHelper {

    /**
     * Cached connection, reopened by getDatabase whenever it is null or has been closed.
     */
    private SQLiteDatabase db;
    private int batchCount = 0;
    SQLiteStatement appendStatement;

    public RequestStore(Context context) {
        super(context, "requests", null, 1);
        // Opening the database here runs onCreate on first use and compiles the append statement,
        // after which the connection is closed until the next getDatabase.
        this.appendStatement = this.getDatabase().compileStatement("UPDATE requests SET payload=payload||? WHERE type=? AND length(payload) < ?");
        this.getDatabase().close();
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (this.db == null || !this.db.isOpen()) {
            db = getWritableDatabase();
            // The cap is 104857600 bytes, i.e. 100 MiB.
            db.setMaximumSize(104857600L);
            db.rawQuery("PRAGMA journal_mode = WAL", null).close();
        }
        return this.db;
    }


    /**
     * Returns true when the merge completes; on an exception the transaction is rolled back, the
     * database closed, and the exception propagates.
     */
    public synchronized boolean drainRequests(String queue) {
        boolean success;
        SQLiteDatabase db_ = getDatabase();
        try
        {
            db_.beginTransaction();
            boolean loop = true;
            while (loop)
            {
                // The single column string is inlined into the SELECT, so cursor columns 0 to 2
                // are id, priority and payload; at most 512 rows under 32768 characters are read
                // per pass.
                Cursor cursor = db_.query("requests", new String[] {"id, priority, payload"}, "length(payload) < 32768 AND type=?", new String[] {queue}, null, null, "id ASC LIMIT 512");
                try
                {
                    // Zero or one small row leaves nothing to merge, so the outer loop ends.
                    if (cursor.getCount() < 2)
                    {
                        loop = false;
                    }
                    else
                    {
                        int metricSize = 0;
                        String batchedRequest = "";
                        boolean cursorHasNext = cursor.moveToNext();
                        while (cursorHasNext)
                        {
                            int id = cursor.getInt(0);
                            int priority = cursor.getInt(1);
                            int rows = db_.delete("requests", "id=" + id, new String[0]);
                            if (rows == 1)
                                Logger.info("RequestDatabaseHelper", "Removed id: " + id);
                            else
                                Logger.error("RequestDatabaseHelper", "Couldn't remove id " + id);
                            // Payloads in a merged row are separated by CRLF.
                            batchedRequest += cursor.getString(2) + "\r\n";
                            cursorHasNext = cursor.moveToNext();
                            // metricSize sums the running batch length after each append, e.g.
                            // three 100-character payloads give 102+204+306=612 while the batch
                            // itself is 306.
                            metricSize += batchedRequest.length();
                            // A batch is written once it exceeds 32768 characters or the cursor
                            // runs out; rows over that size are excluded from later passes, while
                            // smaller merged rows can be merged again.
                            if (batchedRequest.length() > 32768 || !cursorHasNext)
                            {
                                ContentValues cv = new ContentValues();
                                // The merged row takes the priority of the last source row added
                                // to it.
                                cv.put("priority", priority);
                                cv.put("type", queue);
                                cv.put("payload", batchedRequest);
                                long newId = db_.insert("requests", null, cv);
                                Logger.info("RequestDatabaseHelper", "Inserted id: " + newId);
                                batchedRequest = "";
                                // Reaching 786432 stops reading this cursor early; the outer loop
                                // then queries again.
                                if (metricSize >= 786432) //upper bound is 768k
                                    cursorHasNext = false;
                            }
                        }
                    }
                }
                finally
                {
                    cursor.close();
                }
            }
            // Reached only without an exception, so endTransaction commits; otherwise it rolls
            // back.
            db_.setTransactionSuccessful();
            success = true;
        }
        finally
        {
            db_.endTransaction();
            // Closing here means the next getDatabase call reopens the connection.
            db_.close();
        }
        return success;
    }

    @Override
    synchronized public void onCreate(SQLiteDatabase db_)
    {
        // The schema stores each queued request with an autoincrement id that fixes drain order, a
        // priority, a queue type and a text payload.
        db_.execSQL("CREATE TABLE requests (id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER, type TEXT, payload TEXT);");
        db_.execSQL("CREATE INDEX idx1 ON requests(id, priority);");
    }

    @Override
    synchronized public void onUpgrade(SQLiteDatabase db_, int oldV, int newV) {
    }
}
