/*
 * Orders resource files by total byte size, largest first; Long.compare with its arguments swapped
 * gives descending order, so sizes 10 and 30 sort as 30, 10.
 */
package com.lordanix.sifliotasdk.modules.sol2.prepare;

import com.lordanix.sifliotasdk.modules.sol2.model.Sol2ResourceFile;

import java.util.Comparator;

/**
 * sort by bytes size.
 * big -> small
 */
public class SFFileComparator implements Comparator<Sol2ResourceFile> {
    @Override
    public int compare(Sol2ResourceFile o1, Sol2ResourceFile o2) {
        Long v1=o1.getTotalBytes();
        Long v2=o2.getTotalBytes();
        return Long.compare(v2, v1);
    }
}
