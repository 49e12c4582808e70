/*
 * Acts as both request client and request API for EasyHttp, giving requests an OkHttp client whose
 * read, write and connect timeouts are 20 seconds each.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.hjq.http.EasyConfig
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestClient
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class GjApi : IRequestClient, IRequestApi {
    override fun getOkHttpClient(): OkHttpClient {
        // newBuilder starts from the globally configured client, so it keeps that client's other
        // settings and only the timeouts change.
        val builder: OkHttpClient.Builder = EasyConfig.getInstance().client.newBuilder()
        builder.readTimeout(20000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS)
        return builder.build()
    }

    override fun getApi(): String {
        return ""
    }
}
