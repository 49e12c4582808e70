package com.eldeza.app.shell

import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.backend.BackendServer
import com.king.app.updater.service.DownloadService
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * App update (MainActivity's update prompt): on mobile data the app warns first (UpdateNetworkWarningView); going on
 * downloads the new version with its progress ring (the updater's download service) filled to 100 %, then says it is done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class UpdateProgressTest {
    private lateinit var server: BackendServer

    @After
    fun tearDown() = server.stop()

    @Test
    fun onMobileDataTheUpdateAsksFirstThenShowsItsDownloadProgress() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = DeviceTestSupport.backend()
        DeviceTestSupport.signIn(server, "13800000413")
        SPUtils.getInstance().put("CHECKBOX", true)
        val app = RuntimeEnvironment.getApplication()
        // the updater downloads in its bound service
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(Intent()))
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("TYPE", "SP")).setup().get()
        DeviceTestSupport.idle()
        DialogSupport.onTop(main)

        val url = server.publish("eldeza-2.apk", ByteArray(64 * 1024) { it.toByte() })
        main.appUpdateVersion(AppUpdateVersion(200, AppUpdateVersion.Data(9, null, null, null, null, null, null, null, null, 1,
            null, "2.0", 2, null, 1, "修复问题", "64K", url), null, true))
        waitFor("the update prompt") { DialogSupport.newest(main, R.id.txSj)?.isShown == true }
        DialogSupport.newest(main, R.id.txSj)!!.performClick()
        waitFor("the mobile data warning") {
            (DialogSupport.newest(main, R.id.tvMsg) as TextView?)?.text?.toString() == main.getString(R.string.IDS_update_net_environment)
        }
        DialogSupport.newest(main, R.id.tvGh)!!.performClick()
        waitFor("the download at 100 %") { main.progressBar?.value == 100f }
        // done: the progress ring makes way for the success notice
        waitFor("the success notice") {
            DialogSupport.views(main).any { it is TextView && it.text.toString() == main.getString(R.string.common_update_success) }
        }
    }
}
