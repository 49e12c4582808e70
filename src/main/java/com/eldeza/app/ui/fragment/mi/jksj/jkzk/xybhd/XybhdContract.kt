/*
 * Holds the mutable log tag used by most presenter log lines.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd

var TAG = "XybhdAcPresenter"
