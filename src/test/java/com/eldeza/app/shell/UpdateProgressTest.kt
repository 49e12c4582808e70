/*
 * Robolectric tests drive the app update from the prompt to the installer. setUp signs an account
 * in against a local backend, then binds the updater's DownloadService to an in-process instance.
 * The Wi-Fi test reaches the prompt from the normal start, after the backend publishes a newer
 * release. The mobile-data test keeps Robolectric's default network, feeds MainActivity a version
 * record directly through upgrade(), and expects the warning first. Both tests then run the same
 * checks in downloadedAndSaidSo on the shared main field.
 */
package com.eldeza.app.shell

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.backend.BackendServer
import com.king.app.updater.service.DownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * App update (MainActivity's update prompt → "upgrade"): the new version downloads in the updater's service with its
 * progress ring filled to 100 %, then the app says it is done and hands the package to the installer; on mobile data it
 * warns first (UpdateNetworkWarningView).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class UpdateProgressTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown, so no records carry over
     * between tests.
     */
    private lateinit var server: BackendServer
    /**
     * Set by upgrade() or by the Wi-Fi test. downloadedAndSaidSo reads it, so one of them must run
     * first.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = DeviceTestSupport.backend()
        DeviceTestSupport.signIn(server, "13800000413")
        SPUtils.getInstance().put("CHECKBOX", true)
        val app = RuntimeEnvironment.getApplication()
        // the updater downloads in its bound service
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Any bindService call for this component now receives this instance's binder, so the
        // download runs inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() = server.stop()

    /** the backend offers version 2.0 to MainActivity as SplAc routes to it; the user taps "upgrade" */
    private fun upgrade() {
        val app = RuntimeEnvironment.getApplication()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("TYPE", "SP")).setup().get()
        DeviceTestSupport.idle()
        DialogSupport.onTop(main)
        // A 64 KiB payload whose bytes repeat 0..255, because toByte wraps (index 256 gives 0).
        // Its size matches the "64K" in the version record.
        val url = server.publish("eldeza-2.apk", ByteArray(64 * 1024) { it.toByte() })
        main.appUpdateVersion(AppUpdateVersion(200, AppUpdateVersion.Data(9, null, null, null, null, null, null, null, null, 1,
            null, "2.0", 2, null, 1, "修复问题", "64K", url), null, true))
        // The prompt appears asynchronously, so the test waits until the newest dialog's txSj view
        // is shown before clicking it.
        waitFor("the update prompt") { DialogSupport.newest(main, R.id.txSj)?.isShown == true }
        DialogSupport.newest(main, R.id.txSj)!!.performClick()
    }

    private fun downloadedAndSaidSo() {
        // progressBar is nullable until the download starts. The check needs the value to equal
        // exactly 100f.
        waitFor("the download at 100 %") { main.progressBar?.value == 100f }
        waitFor("the success notice") {
            DialogSupport.views(main).any { it is TextView && it.text.toString() == main.getString(R.string.common_update_success) }
        }
        // the package goes to the installer through the updater's file provider
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Consumes the started activities in order until it reaches the first ACTION_VIEW intent.
        // first throws if the queue empties without one.
        val install = generateSequence { app.nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("com.eldeza.app.AppUpdaterFileProvider", install.data!!.authority)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun onWifiTheUpdateDownloadsWithItsProgressRing() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // An active, connected Wi-Fi network means the mobile-data warning should not appear
        // before the download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // the backend offers a release newer than this app; the start asks for it
        server.publishApp("99.0.0", "修复问题", false)
        main = TestSupport.startMain() as MainActivity
        val upgrade = main.getString(R.string.label_tx_sj)
        waitFor("the update prompt") { TestSupport.shown(main, upgrade) != null }
        TestSupport.tap(main, upgrade)
        downloadedAndSaidSo()
        // On this path the progress shown must be the circleProgress ring.
        assertEquals(R.id.circleProgress, main.progressBar!!.id)
    }

    @Test
    fun onMobileDataTheUpdateAsksFirst() {
        upgrade()
        waitFor("the mobile data warning") {
            (DialogSupport.newest(main, R.id.tvMsg) as TextView?)?.text?.toString() == main.getString(R.string.IDS_update_net_environment)
        }
        // Tapping tvGh in the warning lets the download go ahead. The same completion and
        // installer checks as on Wi-Fi then follow.
        DialogSupport.newest(main, R.id.tvGh)!!.performClick()
        downloadedAndSaidSo()
    }
}
