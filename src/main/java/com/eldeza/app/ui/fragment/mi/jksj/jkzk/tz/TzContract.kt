/*
 * Declares a top-level log tag string for the weight presenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

var TAG = "TzAcPresenter"
