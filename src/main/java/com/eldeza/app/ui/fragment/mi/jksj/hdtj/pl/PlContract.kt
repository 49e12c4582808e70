/*
 * Declares a top-level mutable log tag that any code in this package can read or reassign.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl

var TAG = "PlAcPresenter"
