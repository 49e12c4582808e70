/*
 * Opens the map_local_info.db SQLite file at version 1 and creates its single table of map
 * download records. Rows are keyed by an autoincrement id, and map_code is a plain text column
 * with no uniqueness rule. getInstance builds one helper on first use and returns it after that.
 */
package com.eldeza.app.ui.fragment.sb.man.map.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MapDatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "map_local_info.db";
    public static final int DB_VERSION = 1;
    public static final String MAP_LOCAL_TABLE_NAME = "map_local_info";
    public static final String DB_CREATE_SQL = "create table if not exists " + MAP_LOCAL_TABLE_NAME
            + "(id integer primary key autoincrement,map_code text,province_name text,city_name text,file_name text,"
            +"file_size double,version text,status Integer,progress Long,file_url text,path text)";

    public static final String DB_DROP_SQL = "drop table if exists " + MAP_LOCAL_TABLE_NAME;
    private static MapDatabaseHelper helper;

    public static MapDatabaseHelper getInstance(Context context) {
        if (helper == null) {
            helper = new MapDatabaseHelper(context);
        }
        return helper;
    }


    private MapDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and creates it again, which discards every stored map
        // record, including download status and paths.
        db.execSQL(DB_DROP_SQL);
        db.execSQL(DB_CREATE_SQL);
    }

}
