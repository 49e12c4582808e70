package com.eldeza.app.bean.sp

import java.math.BigInteger

/**
 * 运动记录删除-项实体对象类
 */
class SpDelReqItem (

    /**
     * 记录ID
     */
    var countId: BigInteger?,

    /**
     * 运动类型
     */
    var sportType: String
)
