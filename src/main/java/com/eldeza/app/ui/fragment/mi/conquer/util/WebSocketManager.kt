/*
 * Keeps one shared AWebSocket: initWebSocket builds one with token and teamId headers and
 * connects, and closeWebSocket closes and clears it.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util

import com.eldeza.app.util.LogUtils
import com.king.awebsocket.AWebSocket

object WebSocketManager {
    /**
     * JvmName keeps this getter apart from getWebSocket() on the JVM.
     */
    @get:JvmName("currentWebSocket") var webSocket: AWebSocket? = null
        private set
    fun getWebSocket(): AWebSocket? = webSocket

    fun initWebSocket(url: String, token: String, teamId: String) {
        LogUtils.d("WebSocketManager", "teamId:$teamId")
        webSocket = AWebSocket(url)
        webSocket?.addHeader("X-Access-Token", token)
        webSocket?.addHeader("teamId", teamId)
        webSocket?.connect()
    }

    // 关闭WebSocket的连接
    fun closeWebSocket() {
        webSocket?.close()
        webSocket = null
    }
}
