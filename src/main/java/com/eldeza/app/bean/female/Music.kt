package com.eldeza.app.bean.female

/**
 * 本地歌曲（推送到手表）。status 为推送页面记的传输状态, schedule 为传输进度(0-100)
 */
data class Music(
    var title: String? = null,
    var uri: String? = null,
    var musicName: String? = null,
    var album: String? = null,
    var artist: String? = null,
    var duration: Long = 0,
    var date: Long = 0,
    // 4: in the list, not being sent (YyAc sends only such a song; cancelling puts it back to 4)
    var status: Int = 4,
    var schedule: Int = 0,
    var isSelect: Boolean = false
)
