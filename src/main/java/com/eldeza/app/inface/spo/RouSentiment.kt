/*
 * Callback contract passing one HealthData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouSentiment {

    fun rouAloneSentiment(w: HealthData)
    fun rouAloneSentimentErr(v: String)
    fun rouAloneSentimentSec(v: String)
}
