package com.eldeza.app.bean.temperature

/**
 * 体温曲线数据bean
 */
data class TemperatureListByTime(
    //返回码
    var code : Int ?,
    //返回数据
    var data : Data,
    //返回消息
    var msg : String ?,
    var success:Boolean?
){
    //曲线数据
    data class Data(
        //明细集合
        var detailList : List<Detail>,
        //最大值
        var maxValue : Float,
        //最小值
        var minValue : Float,
        //平均值
        var avgValue : Float
    ){
        //单个坐标
        data class Detail(
            //y坐标
            var yvalue: Float,
            //x坐标
            var xvalue: String
        )
    }

}
