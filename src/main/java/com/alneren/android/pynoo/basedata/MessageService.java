/*
 * Creates, drops and edits rows of the YC_MESSAGE table. Each operation comes in a pair. One
 * overload works on a caller-supplied SQLiteDatabase. The other fetches the writable database from
 * the static DataBase.sqlHelper, which must already be assigned. It wraps the first overload in a
 * transaction and commits only when that call reports a positive value. Delete-by-type and status
 * updates are limited to the member id read from Member.getInstance(context).
 */
package com.alneren.android.pynoo.basedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alneren.android.pynoo.models.Member;

/**
 * 消息表操作业务层
 */
public class MessageService {

    /**
     * Builds the CREATE TABLE statement by concatenation. YC_MESSAGE_ID is an autoincrement
     * integer key, and every other column is text that defaults to NULL. Returns 1 once execSQL
     * completes; a failure surfaces as an exception rather than a 0.
     */
    public static int create(SQLiteDatabase db) {
        String sql = "";
        sql += "create table YC_MESSAGE(";
        sql += "YC_MESSAGE_ID integer PRIMARY KEY autoincrement, ";
        sql += "YC_MESSAGE_TYPE varchar(20) DEFAULT NULL,";
        sql += "YC_MESSAGE_MEMBER_ID varchar(20) DEFAULT NULL,";
        sql += "YC_MESSAGE_TITLE varchar(100) DEFAULT NULL,";
        sql += "YC_MESSAGE_DESC varchar(400) DEFAULT NULL,";
        sql += "YC_MESSAGE_MESSAGE varchar(800) DEFAULT NULL,";
        sql += "YC_MESSAGE_STATUS varchar(20) DEFAULT NULL,";
        sql += "YC_MESSAGE_URL varchar(100) DEFAULT NULL,";
        sql += "YC_MESSAGE_TIME varchar(100) DEFAULT NULL";
        sql += ");";

        db.execSQL(sql.toString());
        return 1;
    }

    /**
     * The transaction is committed only when create(db) returns a positive value, which it does
     * whenever it returns normally.
     */
    public static int create() {
        SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();
        db.beginTransaction();
        int i = 0;
        i = create(db);
        if (i > 0)
            db.setTransactionSuccessful();
        db.endTransaction();
        return i;
    }

    /**
     * Drops YC_MESSAGE outright. Errors from execSQL, such as the table not existing, are rethrown
     * to the caller.
     */
    public static int drop(SQLiteDatabase db) throws Exception {
        try {
            String sql = "";
            sql += "drop table ";
            sql += "YC_MESSAGE ";
            db.execSQL(sql.toString());
            return 1;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * endTransaction sits in finally, so the transaction is closed even when the drop throws.
     * Without setTransactionSuccessful it rolls back.
     */
    public static int drop() throws Exception {
        try {
            SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();
            int i = 0;
            try {
                db.beginTransaction();
                i = drop(db);
                if (i > 0)
                    db.setTransactionSuccessful();
            } catch (Exception e) {
                throw e;
            } finally {
                db.endTransaction();
            }
            return i;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The row id comes from the autoincrement key, so it is not set among these values. Returns
     * the new row id from SQLiteDatabase.insert narrowed to int, or -1 if the insert fails.
     * YC_MESSAGE_ID is passed as the null-column hack so that a row whose values are all null can
     * still be inserted.
     */
    public static int insert(SQLiteDatabase db, String messageID,
                             String messageType, String memberId, String messageTitle,
                             String desc, String message, String status, String url,
                             String time) {
        ContentValues values = null;
        values = new ContentValues();

        values.put("YC_MESSAGE_TYPE", messageType);
        values.put("YC_MESSAGE_MEMBER_ID", memberId);
        values.put("YC_MESSAGE_TITLE", messageTitle);
        values.put("YC_MESSAGE_DESC", desc);
        values.put("YC_MESSAGE_MESSAGE", message);
        values.put("YC_MESSAGE_STATUS", status);
        values.put("YC_MESSAGE_URL", url);
        values.put("YC_MESSAGE_TIME", time);

        int id = (int) db.insert("YC_MESSAGE", "YC_MESSAGE_ID", values);
        return id;
    }

    /**
     * Commits only when the returned row id is positive, so a -1 failure leaves the transaction
     * uncommitted.
     */
    public static int insert(String messageID, String messageType,
                             String memberId, String messageTitle, String desc,
                             String message, String status, String url, String time) {
        SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();

        db.beginTransaction();
        int i = 0;
        i = insert(db, messageID, messageType, memberId, messageTitle, desc,
                message, status, url, time);
        if (i > 0)
            db.setTransactionSuccessful();
        db.endTransaction();
        return i;
    }

    /**
     * Deletes the row whose key equals messageId, bound as a selection argument. Returns the
     * number of rows removed, which is 0 when nothing matches.
     */
    public static int deleteByID(SQLiteDatabase db, String messageId)
            throws Exception {
        try {
            String where;
            String[] whereValue;

            where = "YC_MESSAGE_ID=?";
            whereValue = new String[]{messageId};
            int i = db.delete("YC_MESSAGE", where, whereValue);
            return i;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A zero count leaves the transaction uncommitted, which has no effect for a delete that
     * removed nothing; finally always ends the transaction.
     */
    public static int deleteByID(String messageId) throws Exception {
        try {
            SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();
            int i = 0;
            try {
                db.beginTransaction();
                i = deleteByID(db, messageId);
                if (i > 0)
                    db.setTransactionSuccessful();
            } catch (Exception e) {
                throw e;
            } finally {
                db.endTransaction();
            }
            return i;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Removes every message of the given type that belongs to the current member. memberId is
     * converted with String.valueOf, so a numeric id of 42 is bound as "42" alongside the type.
     */
    public static int deleteByAll(Context context, SQLiteDatabase db,
                                  String messageType) {
        String where;
        String[] whereValue;

        where = "YC_MESSAGE_TYPE=? and YC_MESSAGE_MEMBER_ID=?";
        whereValue = new String[]{messageType,
                String.valueOf(Member.getInstance(context).memberId)};
        int i = db.delete("YC_MESSAGE", where, whereValue);
        return i;
    }

    public static int deleteByAll(Context context, String messageType) {

        SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();
        db.beginTransaction();
        int i = 0;
        i = deleteByAll(context, db, messageType);
        if (i > 0)
            db.setTransactionSuccessful();
        db.endTransaction();
        return i;

    }

    /**
     * Runs the db-level updateByID inside a transaction that is closed in finally. A positive
     * result commits, so the early return of 1 for a null messageId commits an empty transaction.
     */
    public static int updateByID(Context context, String messageId, String status)
            throws Exception {
        int i = 0;
        SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            i = updateByID(context, db, messageId, status);
            if (i > 0)
                db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return i;
    }

    /**
     * A null messageId returns 1 without touching the table, and a null status returns 0, so only
     * a non-null status is ever written. Otherwise it sets YC_MESSAGE_STATUS on rows matching both
     * the id and the current member's id, and returns the updated row count.
     */
    public static int updateByID(Context context, SQLiteDatabase db,
                                 String messageId, String status) throws Exception {
        int i = 0;
        if (messageId == null)
            return 1;
        ContentValues values = null;
        String where;
        String[] whereValue;

        values = new ContentValues();
        if (status != null)
            values.put("YC_MESSAGE_STATUS", status);
        else
            return i;

        where = "YC_MESSAGE_ID = ?" + "and YC_MESSAGE_MEMBER_ID = ?";
        whereValue = new String[]{messageId,
                String.valueOf(Member.getInstance(context).memberId)};
        i = db.update("YC_MESSAGE", values, where, whereValue);
        return i;
    }

}
