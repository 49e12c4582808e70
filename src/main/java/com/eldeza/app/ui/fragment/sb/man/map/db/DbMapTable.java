/*
 * Stores and reads DownloadInfo rows in the map_local_info SQLite table. All four operations hold
 * the shared OBJECT lock, so work from different threads runs one operation at a time on the
 * shared helper. Only the columns named by the constants are written and read; the DownloadInfo id
 * and update time are not saved. insert, update and isExits close the database when they finish,
 * and the next call reopens it through the helper. Callers keep one row per map code by checking
 * isExits before they insert.
 */
package com.eldeza.app.ui.fragment.sb.man.map.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.app.base.App;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DbMapTable {

    /**
     * Public monitor that guards every database operation in this class.
     */
    public final static Object OBJECT = new Object();
    private MapDatabaseHelper dbHelper;
    private static DbMapTable mInstance;

    public static final String MAP_CODE = "map_code";
    public static final String PROVINCE_NAME = "province_name";
    public static final String CITY_NAME = "city_name";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_SIZE = "file_size";
    public static final String VERSION = "version";
    public static final String STATUS = "status";
    public static final String FILE_URL = "file_url";
    public static final String PROGRESS = "progress";
    public static final String PATH = "path";

    /**
     * Uses App.context, so the application context must be set before the first getInstance call.
     */
    private DbMapTable() {
        dbHelper = MapDatabaseHelper.getInstance(App.context);
    }

    public static synchronized DbMapTable getInstance() {
        if (mInstance == null) {
            mInstance = new DbMapTable();
        }
        return mInstance;
    }


    public boolean insert(DownloadInfo info) {
        synchronized (OBJECT) {
            long rowId = -1;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(MAP_CODE, info.getMapCode());
            cv.put(PROVINCE_NAME, info.getProvinceName());
            cv.put(CITY_NAME, info.getCityName());
            cv.put(FILE_NAME, info.getFileName());
            cv.put(STATUS, info.getStatus());
            cv.put(PROGRESS, info.getProgress());
            cv.put(FILE_SIZE, info.getFileSize());
            cv.put(VERSION, info.getVersion());
            cv.put(FILE_URL, info.getFileUrl());
            cv.put(PATH, info.getPath());
            rowId = db.insert(MapDatabaseHelper.MAP_LOCAL_TABLE_NAME, null, cv);
            db.close();
            // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
            return rowId != -1;
        }
    }

    public long update(DownloadInfo info) {
        synchronized (OBJECT) {
            long rows = -1;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(MAP_CODE, info.getMapCode());
            cv.put(PROVINCE_NAME, info.getProvinceName());
            cv.put(CITY_NAME, info.getCityName());
            cv.put(FILE_NAME, info.getFileName());
            cv.put(STATUS, info.getStatus());
            cv.put(PROGRESS, info.getProgress());
            cv.put(FILE_SIZE, info.getFileSize());
            cv.put(VERSION, info.getVersion());
            cv.put(FILE_URL, info.getFileUrl());
            cv.put(PATH, info.getPath());
            // update returns the number of rows it affected, so in practice the body runs once. A
            // result of 0 means no row holds this map code.
            do {
                // Every row sharing the map code gets the same values, including status, progress
                // and path.
                rows = db.update(MapDatabaseHelper.MAP_LOCAL_TABLE_NAME, cv, MAP_CODE + " = ?", new String[]{info.getMapCode()});
            } while (rows < 0);
            db.close();

            return rows;
        }
    }

    public List<DownloadInfo> queryAllData() {
        synchronized (OBJECT) {
            List<DownloadInfo> downloadInfos = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Reads every row and every column, with no filter or ordering.
            Cursor cursor = db.query(MapDatabaseHelper.MAP_LOCAL_TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                addInfoToList(downloadInfos, cursor);
            }
            cursor.close();
            return downloadInfos;
        }
    }

    public boolean isExits(String mapCode) {
        synchronized (OBJECT) {
            boolean exists = false;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select * from " + MapDatabaseHelper.MAP_LOCAL_TABLE_NAME + " where " + MAP_CODE + " = ?";
            // Concatenating with "" turns a null code into the text "null", which matches only
            // rows that store that literal text.
            Cursor cursor = db.rawQuery(sql, new String[]{"" + mapCode});
            // True as soon as at least one row matches.
            exists = cursor.moveToNext();
            cursor.close();
            db.close();
            return exists;
        }
    }


    /**
     * Builds one DownloadInfo from the cursor's current row but sets no id; callers that need an
     * id copy the map code into it, as compareCloudDeviceVersion2 does.
     */
    private void addInfoToList(List<DownloadInfo> downloadInfos, Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.setMapCode(cursor.getString(cursor.getColumnIndex(MAP_CODE)));
        info.setProvinceName(cursor.getString(cursor.getColumnIndex(PROVINCE_NAME)));
        info.setCityName(cursor.getString(cursor.getColumnIndex(CITY_NAME)));
        info.setFileName(cursor.getString(cursor.getColumnIndex(FILE_NAME)));
        info.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
        info.setProgress(cursor.getInt(cursor.getColumnIndex(PROGRESS)));
        info.setFileSize(cursor.getDouble(cursor.getColumnIndex(FILE_SIZE)));
        info.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
        info.setFileUrl(cursor.getString(cursor.getColumnIndex(FILE_URL)));
        info.setPath(cursor.getString(cursor.getColumnIndex(PATH)));
        downloadInfos.add(info);
    }

}
