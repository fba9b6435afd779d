/*
 * Reads and drops the YC_CConfig table, where rows are selected by their YC_Type and carry their
 * data in YC_Value. Every method goes through the shared DataBase.sqlHelper, so that helper must
 * be set before any call.
 */
package com.alneren.android.pynoo.basedata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class OldConfig {

    /**
     * Rethrows any execSQL failure, such as a missing table, to the caller.
     */
    public static int drop(SQLiteDatabase db) throws Exception {
        try {
            String sql = "";
            sql += "drop table ";
            sql += "YC_CConfig ";
            db.execSQL(sql.toString());
            return 1;
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * The transaction ends in finally and is committed only after the drop returns 1.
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
     * 查找会员名
     */
    public static String findUserName() {
        // Scans every row whose YC_Type equals the member-name key and keeps the last row's
        // YC_Value. Returns an empty string when no row matches.
        SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();
        Cursor cur = db.query("YC_CConfig", null, "YC_Type = ?",
                new String[]{"会员名"}, null, null, null);
        String result = "";
        if (cur != null) {
            while (cur.moveToNext()) {
                result = cur.getString(cur.getColumnIndex("YC_Value"));
            }
        }
        return result;
    }

    /**
     * 查找会员密码
     */
    public static String findUserPass() {
        // Same scan as findUserName, but for the password key: the last matching row wins, and no
        // match yields an empty string.
        SQLiteDatabase db = DataBase.sqlHelper.getWritableDatabase();
        Cursor cur = db.query("YC_CConfig", null, "YC_Type=?",
                new String[]{"会员密码"}, null, null, null);
        String result = "";
        if (cur != null) {
            while (cur.moveToNext()) {
                result = cur.getString(cur.getColumnIndex("YC_Value"));
            }
        }
        return result;
    }


}
