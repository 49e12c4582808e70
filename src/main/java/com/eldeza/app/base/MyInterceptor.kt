package com.eldeza.app.base

import com.blankj.utilcode.util.SPUtils
import com.zhouyou.http.model.HttpHeaders
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Header interceptor for EasyHttp: every request gets the headers handed in at start-up and, once
 * logged in, the stored token as X-Access-Token (the header the backend's other clients send:
 * UpdateFilesApi, the team WebSocket). A header the request already carries is left as it is.
 */
class MyInterceptor(private val headers: HttpHeaders) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val request = chain.request()
        for (name in headers.names) {
            if (request.header(name) == null) {
                builder.header(name, headers.get(name))
            }
        }
        val token = SPUtils.getInstance().getString(Config.TOKEN)
        if (token.isNotEmpty() && request.header(TOKEN_HEADER) == null) {
            builder.header(TOKEN_HEADER, token)
        }
        return chain.proceed(builder.build())
    }

    companion object {
        private const val TOKEN_HEADER = "X-Access-Token"
    }
}
