package com.eldeza.app.conquer

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.base.Config
import com.eldeza.app.ble.BleUTCObserver
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points
import com.eldeza.app.ui.fragment.mi.conquer.locus.LocusAc
import com.eldeza.app.ui.fragment.mi.conquer.teamDetail.TeamDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import com.eldeza.backend.BackendHost
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The team web socket (served by the backend stand-in): what other members do reaches the open team screen live,
 * and an adventure started with the watch opens the live map, which shows the other players where they are and the
 * marks the wearer's watch made.
 */
@RunWith(RobolectricTestRunner::class)
class LiveAdventureTest {
    private lateinit var server: BackendServer
    private lateinit var teamId: String
    private lateinit var captain: String
    private lateinit var rider: String
    private val phones = ArrayList<WebSocket>()
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        WebSocketManager.closeWebSocket()
        rider = FitnessBackend.signIn(server, "13900000072")
        captain = FitnessBackend.signIn(server, "13900000071")
        teamId = FitnessBackend.post(server, "diving-conquer/app/conquer/team/create", """{"teamName":"环湖队"}""").get("data").asString
    }

    @After
    fun tearDown() {
        phones.forEach { it.cancel() }
        WebSocketManager.closeWebSocket()
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    /** what the rider does in the app on their own phone, with their own token */
    private fun <T> asRider(block: () -> T): T {
        SPUtils.getInstance().put(Config.TOKEN, rider)
        try {
            return block()
        } finally {
            SPUtils.getInstance().put(Config.TOKEN, captain)
        }
    }

    /** the rider's phone on the team socket, as their app opens it (same URL and headers as WebSocketManager) */
    private fun ridersPhone(): Pair<WebSocket, LinkedBlockingQueue<String>> {
        val frames = LinkedBlockingQueue<String>()
        val client = OkHttpClient.Builder().addInterceptor(BackendHost()).build()
        val socket = client.newWebSocket(Request.Builder().url("wss://app.example/diving-conquer/ws-conquer")
            .header("X-Access-Token", rider).header("teamId", teamId).build(), object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { frames.add("open") }
            override fun onMessage(webSocket: WebSocket, text: String) { frames.add(text) }
        })
        phones.add(socket)
        assertEquals("open", frames.poll(20, TimeUnit.SECONDS))
        return socket to frames
    }

    private fun teamScreen(): TeamDetailAc {
        val ac = Robolectric.buildActivity(TeamDetailAc::class.java, Intent().putExtra("teamId", teamId)).setup().get()
        DialogSupport.onTop(ac)
        assertTrue(TestSupport.await { ac.findViewById<TextView>(R.id.tvTeamName).text.toString() == "环湖队" && WebSocketManager.webSocket?.isOpen == true })
        return ac
    }

    @Test
    fun membersJoiningAndLeavingShowOnTheOpenTeamScreen() {
        val ac = teamScreen()
        val members = ac.findViewById<TextView>(R.id.tvTeamMember)
        val label = ac.getString(R.string.conquer_team_members)
        assertEquals("$label(1)", members.text.toString())

        asRider { FitnessBackend.put(server, "diving-conquer/app/conquer/team/join?teamId=$teamId") }
        assertTrue(TestSupport.await { members.text.toString() == "$label(2)" })

        // the rider leaves from their own phone, over the socket
        val (phone, _) = ridersPhone()
        phone.send("""{"msgType":"leaveTeam","msg":{}}""")
        assertTrue(TestSupport.await { members.text.toString() == "$label(1)" })
    }

    @Test
    fun aTeamDisbandedByItsCaptainTellsTheMemberOnTheTeamScreen() {
        asRider { FitnessBackend.put(server, "diving-conquer/app/conquer/team/join?teamId=$teamId") }
        // the rider's app shows the team; the captain disbands it from the captain's phone
        SPUtils.getInstance().put(Config.TOKEN, rider)
        val ac = teamScreen()
        val captainsPhone = LinkedBlockingQueue<String>()
        val socket = OkHttpClient.Builder().addInterceptor(BackendHost()).build().newWebSocket(
            Request.Builder().url("wss://app.example/diving-conquer/ws-conquer").header("X-Access-Token", captain).header("teamId", teamId).build(),
            object : okhttp3.WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) { captainsPhone.add("open") }
            })
        phones.add(socket)
        assertEquals("open", captainsPhone.poll(20, TimeUnit.SECONDS))
        socket.send("""{"msgType":"disbandTeam","msg":{}}""")
        // not the rider's own doing: the notice that the captain disbanded the team; confirming it leaves the screen
        val notice = ac.getString(R.string.conquer_team_quit_sure)
        assertTrue(TestSupport.await { find(ac, R.id.tvContent1)?.text?.toString() == notice })
        assertEquals(404, FitnessBackend.get(server, "diving-conquer/app/conquer/team/detail?teamId=$teamId").get("code").asInt)
        DeviceTestSupport.find(ac.window.decorView, android.view.View::class.java).last { it.id == R.id.txBc && it.isShown }.performClick()
        assertTrue(ac.isFinishing)
    }

    /** the captain starts the adventure on the team screen: the app asks the watch to start (13/01), the watch's yes
     *  goes out on the socket, the team's answer opens the live map; @return the map's intent */
    private fun startAdventure(ac: TeamDetailAc): Intent {
        FitnessBackend.passTime(5100)
        ac.findViewById<android.view.View>(R.id.btnConfirm).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        assertTrue(TestSupport.await { started = app.nextStartedActivity; started?.component?.className == LocusAc::class.java.name })
        return started!!
    }

    /** the account's emergency contact, the watch connected and the live map of a started adventure open */
    private fun liveMapWithAContact(): LocusAc {
        DeviceTestSupport.forgetScreens() // live maps of earlier tests would answer the SOS too
        FitnessBackend.post(server, "diving-member/app/member/emergencyContact/submit",
            """{"emergencyContactName":"妈妈","phone":"13900000009","countryCode":86}""")
        asRider { FitnessBackend.put(server, "diving-conquer/app/conquer/team/join?teamId=$teamId") }
        watch = DeviceTestSupport.connectedWatch()
        return Robolectric.buildActivity(LocusAc::class.java, startAdventure(teamScreen())).setup().get()
    }

    @Test
    fun anSosFromTheWatchDuringTheAdventureTextsTheAccountsEmergencyContact() {
        liveMapWithAContact()
        val from = System.currentTimeMillis() / 1000 * 1000
        // the wearer calls for help on the watch (13/04); the app has the servers text the contacts
        assertTrue(watch!!.sos("""{"type":1,"latitude":30.25,"longitude":120.15,"time":"2026-12-16 08:30:00"}"""))
        assertTrue(TestSupport.await { server.texts("13900000009").isNotEmpty() })
        val text = server.texts("13900000009").single()
        assertEquals("妈妈", text.get("emergencyContactName").asString)
        // with where the watch was
        assertEquals(30.25, text.get("latitude").asDouble, 1e-9)
        assertEquals(120.15, text.get("longitude").asDouble, 1e-9)
        // the time of the call is the phone's clock when the SOS came in
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text.get("fallingTime").asString)!!.time
        assertTrue(at in from..System.currentTimeMillis())
    }

    @Test
    fun anSosTheAppCannotReadTextsNoOne() {
        liveMapWithAContact()
        // a payload cut short is dropped; the next SOS (handled after it) is the only one texted
        assertTrue(watch!!.sos("""{"type":1,"latitude":30.25,"longi"""))
        assertTrue(watch!!.sos("""{"type":1,"latitude":30.26,"longitude":120.16,"time":"2026-12-16 08:31:00"}"""))
        assertTrue(TestSupport.await { server.texts("13900000009").isNotEmpty() })
        FitnessBackend.settle()
        assertEquals(1, server.texts("13900000009").size)
    }

    @Test
    fun marksFiledAfterTheLiveMapIsLeftAreNotKeptToBeSentAgain() {
        val map = liveMapWithAContact()
        map.presenter.detachView() // the user has left the map when the server's reply comes
        assertTrue(watch!!.adventureMarks("""{"markers":[{"name":"瀑布","type":1,"latitude":30.26,"longitude":120.16,"time":"2026-12-16 08:00:00"}]}"""))
        // the watch is still told the marks were filed, and they are not left pending for the next upload
        assertTrue(TestSupport.await { watch!!.last(0x13, 0x05) != null && BleUTCObserver.markPointList.isEmpty() })
        assertEquals("01", String.format("%02x", watch!!.last(0x13, 0x05).value[0]))
    }

    private fun find(ac: android.app.Activity, id: Int): TextView? =
        DeviceTestSupport.find(ac.window.decorView, TextView::class.java).lastOrNull { it.id == id && it.isShown }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun anAdventureStartedWithTheWatchOpensTheLiveMapWithThePlayersAndTheWatchMarks() {
        val map = liveMapFromHome()
        val me = FitnessBackend.get(server, "diving-conquer/app/conquer/team/detail?teamId=$teamId").getAsJsonObject("data")
        assertEquals(me.get("teamMemberId").asString, map.intent.getStringExtra("teamMemberId"))
        assertEquals(1, me.get("status").asInt)

        TestSupport.waitFor("the rider on the map") { map.adventureDataList?.data?.adventureDatas?.any { it.nickName == "骑手" } == true }
        val player = map.adventureDataList!!.data!!.adventureDatas!!.single { it.nickName == "骑手" }
        assertEquals(30.25, player.latitude, 1e-9)
        assertEquals(120.15, player.longitude, 1e-9)
        TestSupport.waitFor("the team's name over the map") { map.findViewById<TextView>(R.id.tvTitle).text.toString() == "环湖队" }

        // the watch hands over the marks the wearer made; the app files them with the team and tells the watch it did
        assertTrue(watch!!.adventureMarks("""{"markers":[{"name":"瀑布","type":1,"latitude":30.26,"longitude":120.16,"time":"2026-12-16 08:00:00"}]}"""))
        assertTrue(TestSupport.await { watch!!.last(0x13, 0x05) != null })
        assertEquals("01", String.format("%02x", watch!!.last(0x13, 0x05).value[0]))
        val marks = FitnessBackend.get(server, "diving-conquer/app/conquer/adventureData/markPoint/list?teamId=$teamId").getAsJsonArray("data")
        assertEquals("瀑布", marks.single().asJsonObject.get("name").asString)
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun meetingPointsSetOnTheLiveMapListWithWhenAndByWhomTheyWereMade() {
        val map = liveMapFromHome()
        // two points set (what the point screen hands the map), then the players dialog's 集合点 tab
        for (name in listOf("东门", "瀑布")) map.locusSetPoint(Points.CollectionPointsBean().apply {
            assemblyPointName = name; assemblyTime = "2026-12-16 09:30:00"; latitude = 30.25; longitude = 120.15 })
        TestSupport.waitFor("two points") { TestSupport.records(server, "diving-conquer/app/conquer/assemblyPoint").size == 2 }
        val made = TestSupport.records(server, "diving-conquer/app/conquer/assemblyPoint")
        FitnessBackend.passTime(1100)
        map.findViewById<android.view.View>(R.id.ivPlayers).performClick()
        TestSupport.waitFor("the players dialog") { TestSupport.shown(map, map.getString(R.string.conquer_locus_point)) != null }
        TestSupport.tap(map, map.getString(R.string.conquer_locus_point))
        // each row: when the point was made (yyyy/MM/dd HH:mm) and by whom (the captain who set it)
        val times = made.map { it.get("createTime").asString.substring(0, 16).replace("-", "/") }.sorted()
        val by = made[0].get("createUserName").asString + map.getString(R.string.common_create)
        assertTrue(by.startsWith("user"))
        fun shown(id: Int) = DialogSupport.views(map).filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }
        TestSupport.waitFor("both points with when and by whom", step = java.time.Duration.ofMillis(20)) {
            TestSupport.draw(map)
            shown(R.id.tvCreateName) == listOf(by, by) && shown(R.id.tvTime).filter { it in times }.sorted() == times
        }
    }

    /** From the start with a Conquer2 watch on: Home's team card, my team list, the team, its adventure started while
     *  the rider shares where they are; the live map. */
    private fun liveMapFromHome(): LocusAc {
        asRider { FitnessBackend.put(server, "diving-conquer/app/conquer/team/join?teamId=$teamId") }
        watch = DeviceTestSupport.connectedWatch()
        val list = ConquerSupport.fromHome(R.string.label_shape_conquer_layout)
        TestSupport.waitFor("my team listed") { TestSupport.shown(list, "环湖队") != null }
        TestSupport.tap(list, "环湖队")
        val ac = DialogSupport.onTop(TestSupport.opened())
        TestSupport.waitFor("the team and its socket") { TestSupport.text(ac, R.id.tvTeamName) == "环湖队" && WebSocketManager.webSocket?.isOpen == true }
        // the rider is out already and shares where they are
        val (phone, _) = ridersPhone()
        phone.send("""{"msgType":"position","nickName":"骑手","msg":{"latitude":30.25,"longitude":120.15}}""")
        // "start the adventure": the app asks the watch to start (13/01), the watch's yes goes out on the socket, the
        // team's answer opens the live map
        FitnessBackend.passTime(5100)
        TestSupport.tap(ac, ac.getString(R.string.conquer_open_adventure))
        val map = DialogSupport.onTop(TestSupport.opened()) as LocusAc
        assertTrue(watch!!.last(0x13, 0x01) != null)
        return map
    }
}
