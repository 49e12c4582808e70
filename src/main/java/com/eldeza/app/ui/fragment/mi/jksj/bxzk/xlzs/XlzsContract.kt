/*
 * Declares a package-level, mutable log tag shared across this package.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs

var TAG: String = "XlzsAcPresenter"
