/*
 * Opens data.db at DataBase.DBVersion. When SQLiteOpenHelper first creates the file, it builds the
 * schema by going through initBaseData to MessageService.create, which makes the YC_MESSAGE table.
 */
package com.alneren.android.pynoo.basedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {


    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SQLiteHelper(Context context) {
        super(context, DataBase.DBName, null, DataBase.DBVersion);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        initBaseData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void initBaseData(SQLiteDatabase db) {
        initYCMessage(db);
    }

    public void initYCMessage(SQLiteDatabase db) {

        MessageService.create(db);

    }

}
