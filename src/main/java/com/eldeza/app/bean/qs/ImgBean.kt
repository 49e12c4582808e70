package com.eldeza.app.bean.qs

import java.io.Serializable

/**
 * 图片对象
 */
class ImgBean(
    var filePath: String? = "",// 图片路径
    var fileName: String? = "",// 图片名字
    var fileUrl: String? = "",
    var icon: Int? = 0
) : Serializable
