/*
 * Holds the package-level log tag shared by all of RsyzAcPresenter's callbacks.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz

var TAG: String = "RsyzAcPresenter"
