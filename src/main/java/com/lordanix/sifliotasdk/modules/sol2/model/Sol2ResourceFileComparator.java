/*
 * Orders resource files by total size, largest first, so sorting puts the biggest files at the
 * front.
 */
package com.lordanix.sifliotasdk.modules.sol2.model;

import java.util.Comparator;

public class Sol2ResourceFileComparator implements Comparator<Sol2ResourceFile> {

    @Override
    public int compare(Sol2ResourceFile o1, Sol2ResourceFile o2) {
        // 按总长度从大到小排序
        return Long.compare(o2.getTotalBytes(), o1.getTotalBytes());
    }
}
