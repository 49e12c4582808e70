/*
 * Models a paged response: an envelope with code, message and success flag wraps a nullable page,
 * whose records each describe a plan with Chinese and English names, images and introductions.
 * Callers must handle a missing page.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean

data class RosecareQueryPageList(
    val code: Int,
    val data: Data?,
    val msg: String,
    val success: Boolean
) {
    /**
     * Page metadata (current page, page size, total count) sits beside the records on this page.
     */
    data class Data(
        val current: Int,
        val records: List<Record>,
        val size: Int,
        val total: Int
    ) {
        /**
         * Only proceed is mutable, starting at 0f, so it can be updated after the record is built.
         */
        data class Record(
            val i18nId: String,
            val imageUrlCn: String,
            val imageUrlEn: String,
            val planId: String, // 计划ID
            val planIndex: Int, // 计划阶数
            val planDays: Int,  // 计划天数
            val courseCount: Int, // 计划课程数
            val planNameCn: String,
            val planNameEn: String,
            val newUnLockFlag: Boolean,
            val planIntroductionCn: String,

            val planIntroductionEn: String,
            var proceed: Float = 0f,
            val status: Int

            ) {

        }
    }
}
