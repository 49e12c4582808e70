/*
 * Callbacks for solo private-training data: speed and training updates, plus endurance-training
 * sport samples, their finish signal and run-speed updates. Most of these updates arrive as raw
 * strings.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.rour

import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.ui.fragment.mi.fitness.bean.FitnessData

interface RouAloneFitnessData {

    /**
     * 私教 速度
     */
    fun rouAloneFitnessDataSec(data: String)

    /**
     * 私教训练数据
     */
    fun rouAloneFitnessData(data: FitnessData)

    /**
     * 重牵定位耐力训练
     */
    fun rouRouAloneUtcSportData(item: SportUtcData)

    /**
     * 重牵定位耐力训练结束
     */
    fun rouRouAloneUtcSportDataATrailRunFinish(data: String)

    /**
     * 重牵 跑速更新
     */
    fun rouRouAloneUtcSportDataATrailRunSec(data: String)

}
