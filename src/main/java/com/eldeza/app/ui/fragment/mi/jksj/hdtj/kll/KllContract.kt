/*
 * Declares the mutable package-level TAG that KllAcPresenter passes to every log call.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll

var TAG = "KllAcPresenter"
