/*
 * Holds the eight scorecard rows as nullable lists of the same per-hole entry type, all null by
 * default. Being Serializable lets the whole card be passed between Android components.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.bean

import com.eldeza.app.bean.sp.golf.GolfStatistics.EntityBean.ScorecardDTOSBean
import java.io.Serializable

class GolfScoreCardBean(
    var holeList: List<ScorecardDTOSBean>? = null,//洞编号
    var parList: List<ScorecardDTOSBean>? = null,// 标准杆
    var golfScoreList: List<ScorecardDTOSBean>? = null,//满洞杆数
    var strokeDifferenceList: List<ScorecardDTOSBean>? = null,//杆差
    var pushStrokesList: List<ScorecardDTOSBean>? = null,//推杆杆数
    var penaltyStrokesList: List<ScorecardDTOSBean>? = null,//罚杆杆数
    var teeShotDirectionList: List<ScorecardDTOSBean>? = null,//开球方向
    var onFairwayList: List<ScorecardDTOSBean>? = null//GIR
) : Serializable
