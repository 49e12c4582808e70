package com.eldeza.app.device

import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import com.eldeza.watch.WatchStandIn
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWifiManager
import kotlin.random.Random

/**
 * The phone's local-only hotspot, which Robolectric's Wi-Fi shadow leaves out (its callback never comes): as Android
 * does, the system picks a name and a WPA2 password, starts the hotspot and hands the app a reservation carrying
 * them (onStarted, on the caller's handler); a second request while one is active is refused (IllegalStateException);
 * closing the reservation stops it. While it is on, a watch stand-in is in its range
 * ([WatchStandIn.hotspotsInRange]) and joins it when the app sends it the name and password.
 * Everything else is Robolectric's own Wi-Fi shadow (the watch's hotspot the phone joins, scan results…).
 * Apply with `@Config(shadows = [PhoneHotspotShadow::class])`.
 */
@Implements(WifiManager::class)
class PhoneHotspotShadow : ShadowWifiManager() {

    @field:RealObject
    private lateinit var real: WifiManager

    @Implementation
    protected fun startLocalOnlyHotspot(callback: WifiManager.LocalOnlyHotspotCallback, handler: Handler?) {
        check(on == null) { "Caller already has an active LocalOnlyHotspot request" }
        val ssid = "AndroidShare_" + Random.nextInt(1000, 10000)
        val pwd = (1..12).map { "abcdefghjkmnpqrstuvwxyz23456789"[Random.nextInt(31)] }.joinToString("")
        val config = SoftApConfiguration.Builder()
            .setSsid(ssid)
            .setPassphrase(pwd, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
            .build()
        val reservation = real.LocalOnlyHotspotReservation(config)
        on = ssid
        if (watchInRange) WatchStandIn.hotspotsInRange[ssid] = pwd
        (handler ?: Handler(Looper.getMainLooper())).post { callback.onStarted(reservation) }
    }

    /** what LocalOnlyHotspotReservation.close() calls */
    @Implementation
    protected fun stopLocalOnlyHotspot() {
        on?.let { WatchStandIn.hotspotsInRange.remove(it) }
        on = null
    }

    @Implementation
    protected fun cancelLocalOnlyHotspotRequest() = stopLocalOnlyHotspot()

    companion object {
        /** the name of the phone's hotspot while it is on (one per phone, as the system keeps it) */
        @JvmStatic
        var on: String? = null
            private set

        /** false: the watch is out of the range of the phone's hotspot (it cannot join it) */
        @JvmStatic
        var watchInRange = true

        /** a test's phone starts with its hotspot off, the watch near it (the shadow's state outlives a test) */
        @JvmStatic
        fun reset() {
            on?.let { WatchStandIn.hotspotsInRange.remove(it) }
            on = null
            watchInRange = true
        }
    }
}
