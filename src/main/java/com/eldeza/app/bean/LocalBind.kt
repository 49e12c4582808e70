package com.eldeza.app.bean

/**
 * A watch binding made while offline, kept as JSON under "BINDID" until it can be sent.
 */
class LocalBind {
    var mac: String? = null
    var deviceModelName: String? = null
    var firmwareVersion: String? = null
    var sn: String? = null
}
