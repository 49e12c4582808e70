package com.eldeza.app.bean.health

//尿酸
data class SyUricAcid(

    var time: String = "",
    var uricAcid: String = ""


)
