/*
 * Declares a mutable package-level log tag string for this package.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl

var TAG = "TnnlAcPresenter"
