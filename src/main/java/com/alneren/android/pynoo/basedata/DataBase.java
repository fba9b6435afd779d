/*
 * Shared database name, schema version and app-wide open helper.
 */
package com.alneren.android.pynoo.basedata;

public class DataBase {

    public static final String DBName = "data.db";
    public static final int DBVersion = 1;

    public static SQLiteHelper sqlHelper;

}
