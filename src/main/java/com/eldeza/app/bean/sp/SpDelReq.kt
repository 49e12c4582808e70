package com.eldeza.app.bean.sp

/**
 * 运动记录删除请求-实体对象类
 */
data class SpDelReq (

    /**
     * 运动记录项实体对象集合
     */
    var dtoList: List<SpDelReqItem>?
)
