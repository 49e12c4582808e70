/*
 * Passes a flag and four Ints; RouXlts.rouGetSm has the same parameter list.
 */
package com.eldeza.app.inface

interface RouWrsz {

    /**
     * 获取抬腕设置信息成功/失败
     */
    fun rouGetSbWrsz(wrsz: Boolean, start1: Int, start1F: Int, end1: Int, end1F: Int)
}
