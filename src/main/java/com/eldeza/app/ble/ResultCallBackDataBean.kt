package com.eldeza.app.ble

/**
 * @Des: 异步回调 Bean
 */

class ResultCallBackDataBean(
    var commandId: String,
    var key: String,
    var value_Leng:Int,
    var value:Any
)
