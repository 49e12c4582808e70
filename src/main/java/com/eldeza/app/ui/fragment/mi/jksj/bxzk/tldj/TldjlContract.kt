/*
 * Declares a mutable top-level log tag visible across this package.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj

var TAG:String = "TnnlAcPresenter"
