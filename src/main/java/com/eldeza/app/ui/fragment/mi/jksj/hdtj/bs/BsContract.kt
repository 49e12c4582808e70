/*
 * Holds the package-level TAG, a mutable var, used by the presenter's log calls.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs

var TAG = "BsAcPresenter"
