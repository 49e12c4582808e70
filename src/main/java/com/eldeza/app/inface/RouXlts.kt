/*
 * Declares three abstract methods: rouGetXlts passes a flag, two strings and an Int; rouGetSm a
 * flag and four Ints; rouGetSentiment two flags and two strings.
 */
package com.eldeza.app.inface

interface RouXlts {
    fun rouGetXlts(isOp: Boolean, jcms: String, jcpl: String, xlbj: Int)

    fun rouGetSm(isOp: Boolean, start1: Int, start1F: Int, end1: Int, end1F: Int)
    fun rouGetSentiment(sentimentCheckSwitch: Boolean,
                        sentimentModelStr: String,
                        sentimentFrequencyStr: String,
                        switchSentimentWarning: Boolean,)
}
