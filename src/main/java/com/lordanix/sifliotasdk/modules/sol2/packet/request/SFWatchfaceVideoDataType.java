/*
 * Slice-type values 0 to 3 accepted by SFWatchfaceVideoDataRequest: a whole file in one slice, or
 * the first, middle or last of several slices.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.request;

public class SFWatchfaceVideoDataType {
    /**
     * 单个文件片段
     */
    public static final int SINGLE = 0;
    /**
     * 多个文件片段的第一个
     */
    public static final int FIRST = 1;
    /**
     * 多个文件片段的中间片段
     */
    public static final int CONTINUE = 2;
    /**
     * 多个文件片段的最后一个
     */
    public static final int LAST = 3;
}
