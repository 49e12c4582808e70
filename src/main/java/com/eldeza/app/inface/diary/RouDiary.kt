/*
 * Callbacks for record results, diary lists, configuration and GPS. Only rouFileList and
 * rouLogProgress have empty default bodies, so an implementer may skip those two.
 */
package com.eldeza.app.inface.diary

import com.eldeza.app.bean.diary.Diary

interface RouDiary {
    fun rouRecordSuc()

    fun rouRecordFail()

    fun rouNoRecord()

    fun rouError()

    fun rouDiaryList(diary: Diary)

    fun rouDiaryBytes()

    fun rouDiaryConfiguration(v: Boolean)

    fun rouGpsSuc()

    fun rouFileList() {

    }

    /**
     * 日志拉取的进度
     */
    fun rouLogProgress(size:Int,finish:Boolean){}

}
