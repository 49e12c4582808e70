/*
 * Declares a mutable package-level tag string that any code in this package can read or reassign.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt

var TAG = "XlztAcPresenter"
