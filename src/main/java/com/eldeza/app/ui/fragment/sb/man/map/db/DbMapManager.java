/*
 * Static front over the DbMapTable singleton for upserting and reading map download rows. Each
 * method passes straight through, so locking and connection handling happen in DbMapTable.
 */
package com.eldeza.app.ui.fragment.sb.man.map.db;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;

import java.util.List;

public class DbMapManager {


    public static boolean insertData(DownloadInfo info) {
        return DbMapTable.getInstance().insert(info);
    }

    public static long updateData(DownloadInfo info) {
        return DbMapTable.getInstance().update(info);
    }

    public static List<DownloadInfo> queryAllData() {
        return DbMapTable.getInstance().queryAllData();
    }


    /**
     * Matches on the map_code column, not the table's autoincrement id.
     */
    public static boolean isExistData(String id) {
        return DbMapTable.getInstance().isExits(id);
    }


}
