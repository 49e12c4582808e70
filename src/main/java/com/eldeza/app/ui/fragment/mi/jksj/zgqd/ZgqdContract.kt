/*
 * Declares the package-level log tag used by ZgqdAcPresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.zgqd

var TAG = "ZgqdAcPresenter"
