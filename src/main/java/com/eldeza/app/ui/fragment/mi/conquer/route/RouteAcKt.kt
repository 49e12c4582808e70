/*
 * Package-level mutable state: a file flag, a GPX adapter and a position.
 */
@file:JvmName("RouteAcKt")

package com.eldeza.app.ui.fragment.mi.conquer.route

import com.eldeza.app.ui.fragment.mi.conquer.adapter.GpxAdapter

var isGetFile: Boolean = false
var gpxAdapter: GpxAdapter? = null
var position: Int = 0
