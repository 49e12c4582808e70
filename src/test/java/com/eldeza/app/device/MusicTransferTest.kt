package com.eldeza.app.device

import android.Manifest
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.adapter.MusicAddAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.deviceTab
import com.eldeza.app.device.DeviceTestSupport.fromTheTab
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.ota.OtaSupport
import com.eldeza.app.util.FFmpegUtil
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.annotation.Config as RoboConfig
import java.io.File
import kotlin.random.Random

/**
 * Music to the watch (Device tab → 音乐, YyAc): the screen lists the songs the user added (AddYyAc leaves them in
 * the app's wav folder), opens the phone's own hotspot; the user taps a song's send button, the app hands the watch the
 * hotspot, the watch joins it and names its FTP address, and the song is uploaded to its /music folder.
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(shadows = [PhoneHotspotShadow::class])
class MusicTransferTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn
    private lateinit var song: File
    private val bytes = Random(7).nextBytes(20_000)

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        PhoneHotspotShadow.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        OtaSupport.allFilesAccess()
        server = backend()
        signIn(server)
        watch = connectedWatch()
        File(Config.WAV).deleteRecursively()
        song = File(Config.WAV, "sea_song.wav").apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        SPUtils.getInstance().put("yy_dl", true) // as the Device tab sets it when it opens the screen
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
        PhoneHotspotShadow.reset()
    }

    private fun list(ac: android.app.Activity) = ac.findViewById<RecyclerView>(R.id.recyclerView)

    /** the list measured and laid out at phone size, so that its rows are bound */
    private fun laidOut(ac: android.app.Activity): RecyclerView = list(ac).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** the song's row once the list shows it */
    private fun row(ac: android.app.Activity): View? {
        if (list(ac).adapter?.itemCount != 1) return null
        return laidOut(ac).findViewHolderForAdapterPosition(0)?.itemView
    }

    /** on the song screen [ac] (the one the tab opens), the song's send button tapped */
    private fun sendTheSong(ac: android.app.Activity = launch("com.eldeza.app.ui.fragment.sb.man.yy.YyAc")): android.app.Activity {
        var r: View? = null
        waitFor("the song in the list and the phone's hotspot on") { row(ac)?.also { r = it } != null && PhoneHotspotShadow.on != null }
        assertEquals("sea_song.wav", r!!.findViewById<TextView>(R.id.tvName).text.toString())
        r!!.findViewById<View>(R.id.tvRetry).performClick()
        return ac
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @RoboConfig(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aSongTheUserSendsArrivesOnTheWatchThroughThePhonesHotspot() {
        assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
        val main = deviceTab(watch)
        val ac = sendTheSong(fromTheTab(main, main.getString(R.string.label_iv_dial)))

        waitFor("the song on the watch") { watch.ftp().files().containsKey("/music/sea_song.wav") }
        assertArrayEquals(bytes, watch.ftp().file("/music/sea_song.wav"))
        val announced = String(watch.stored("0a/02"), Charsets.UTF_8)
        assertTrue(announced, announced.contains("AndroidShare_"))
        // once sent, the row leaves the list, the local copy is removed and the list shows it empty
        waitFor("the row gone") { list(ac).adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.rlNoData).visibility)
        assertFalse(song.exists())
    }

    @Test
    fun aWatchOutOfReachOfThePhonesHotspotGetsTheSongThroughItsOwnHotspot() {
        PhoneHotspotShadow.watchInRange = false
        val ac = sendTheSong()

        // the watch cannot join: the app hands it the hotspot three more times, then asks it to open its own (0a/01),
        // joins that and uploads there
        waitFor("the song on the watch") { watch.ftp().files().containsKey("/music/sea_song.wav") }
        assertArrayEquals(bytes, watch.ftp().file("/music/sea_song.wav"))
        assertTrue(watch.last(0x0a, 0x01) != null)
        assertEquals(4, watch.received().count { it.cmd == 0x0a && it.key == 0x02 })
        // the screen takes the sent row off its list (a reply handled after the test would run in the next one's setup)
        waitFor("the row gone") { list(ac).adapter!!.itemCount == 0 }
    }

    /**
     * on a Meizu phone (the add screen walks the shared storage root itself and reads each mp3's tags; these have
     * none) with [songs] (name to bytes) there, the add screen opened and its list filled
     */
    private fun onAPhoneWhoseStorageTheScreenWalks(songs: Map<String, ByteArray>, then: (android.app.Activity) -> Unit) {
        ShadowBuild.setBrand("meizu")
        ShadowBuild.setManufacturer("meizu")
        val rom = RomUtils::class.java.declaredFields.first { it.type.simpleName == "RomInfo" }.apply { isAccessible = true }
        rom.set(null, null)
        val root = File("/storage/emulated/0")
        val made = !root.exists()
        val files = songs.keys.map { File(root, it) }
        try {
            root.mkdirs()
            songs.forEach { (name, data) -> File(root, name).writeBytes(data) }
            val ac = launch("com.eldeza.app.ui.fragment.sb.man.yy.AddYyAc")
            waitFor("the phone's songs listed") { (list(ac).adapter?.itemCount ?: 0) > 0 }
            then(ac)
        } finally {
            files.forEach { it.delete() }
            if (made) root.deleteRecursively()
            rom.set(null, null) // later tests read the host's own brand again
        }
    }

    @Test
    fun onAPhoneWhoseStorageTheScreenWalksEachSongWithoutATitleIsOffered() {
        onAPhoneWhoseStorageTheScreenWalks(mapOf("rain.mp3" to bytes, "wind.mp3" to bytes)) { ac ->
            val names = (list(ac).adapter as MusicAddAdapter).data.map { it.musicName }
            assertTrue(names.toString(), names.containsAll(listOf("rain.mp3", "wind.mp3")))
        }
    }

    @Test
    fun aSongWhoseTitleStartsWithABracketIsListedWithItsTitle() {
        ShadowMediaMetadataRetriever.addMetadata("/storage/emulated/0/live.mp3", MediaMetadataRetriever.METADATA_KEY_TITLE, "(Live) Sea")
        onAPhoneWhoseStorageTheScreenWalks(mapOf("live.mp3" to bytes)) { ac ->
            val rv = laidOut(ac) // binds the rows, each with its title's first letter
            val titles = (rv.adapter as MusicAddAdapter).data.map { it.title }
            assertTrue(titles.toString(), "(Live) Sea" in titles)
        }
    }

    @Test
    fun twoSongsWithTheSameTitleTheUserAddsAreBothKept() {
        val other = Random(8).nextBytes(20_000)
        // neither song has a title tag, so both are listed as the same untitled song
        onAPhoneWhoseStorageTheScreenWalks(mapOf("rain.mp3" to bytes, "wind.mp3" to other)) { ac ->
            val rv = laidOut(ac)
            (rv.adapter as MusicAddAdapter).data.forEachIndexed { i, m ->
                if (m.musicName == "rain.mp3" || m.musicName == "wind.mp3")
                    rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.ivUpdate).performClick()
            }
            ac.findViewById<View>(R.id.tvUpdate).performClick()

            // the screen converts the songs one by one into the wav folder, then goes back to the song list
            waitFor("both songs converted") { ac.isFinishing }
            val wavs = File(Config.WAV).listFiles()!!.filter { it != song }
            assertEquals(wavs.toString(), 2, wavs.size)
            assertTrue(wavs.any { it.readBytes().contentEquals(bytes) })
            assertTrue(wavs.any { it.readBytes().contentEquals(other) })
        }
    }

    @Test
    fun aSongInAFolderWithASpaceIsCutAsOnePath() {
        assertArrayEquals(arrayOf("-i", "/sdcard/My Music/sea song.mp3", "-ss", "5", "-t", "10", "/sdcard/My Music/clip.mp3"),
            FFmpegUtil.cutAudio("/sdcard/My Music/sea song.mp3", 5, 10, "/sdcard/My Music/clip.mp3"))
    }
}
