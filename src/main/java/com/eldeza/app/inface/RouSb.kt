/*
 * Most settings come as a pair: a rouSet method taking a Boolean result and a rouGet counterpart
 * passing a value, which is a CharSequence for Yysz, Pdfs and Dwsz and a Boolean for Twlp, Wrsz
 * and FallDetection. rouCountryVersion alone has a default, empty body; every other method must be
 * overridden by each implementer.
 */
package com.eldeza.app.inface

interface RouSb {
    fun rouSetNz(value: Boolean)

    fun rouSetSbJcbd(value: Boolean)

    fun rouSetGywbJcbd()

    fun rouSetSbYysz(value: Boolean)

    fun rouGetSbYysz(yy: CharSequence)

    fun rouSetSbPdfs(pdfs: Boolean)

    fun rouGetSbPdfs(pdfs: CharSequence)

    /**
     * 设置单位设置成功/失败
     */
    fun rouSetSbDwsz(dwsz: Boolean)

    fun rouGetSbDwsz(dwsz: CharSequence)

    /**
     * 设置体温检测成功/失败
     */
    fun rouSetSbTwlp(twlp: Boolean)

    fun rouGetSbTwlp(twlp: Boolean)

    /**
     * 设置佩戴手腕成功/失败
     */
    fun rouSetSbWrsz(wrsz: Boolean)

    fun rouGetSbWrsz(wrsz: Boolean)

    /**
     * 获取电量设置成功
     */
    fun rouGetSbDl(dl: Int)

    fun rouSbCxlj()

    /**
     * 设备电量
     */
    fun rouSbDl()

    /**
     * 跌倒检测提醒
     */
    fun rouFallDetection()

    fun rouSetFallDetection(isOpen: Boolean)
    fun rouGetFallDetection(isOpen: Boolean)

    /**
     * 设置息屏成功/失败
     */
    fun rouSetXx(isOff: Boolean)

    fun rouCountryVersion(isChina: Boolean) {
        /**
         * 设置国家版本
         */
    }
}
