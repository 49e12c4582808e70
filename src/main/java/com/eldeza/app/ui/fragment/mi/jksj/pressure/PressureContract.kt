/*
 * Package-wide mutable log tag that every presenter callback passes to LogUtils.
 */
package com.eldeza.app.ui.fragment.mi.jksj.pressure

var TAG = "PressureAcPresenter"
