/*
 * Holds the package-level log tag that SmAcPresenter's unqualified TAG uses.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm

var TAG: String = "SmAcPresenter"
